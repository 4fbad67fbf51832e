package com.mediatek.ngin3d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers intents to receivers registered in this process. There is one instance per process,
 * so the service's broadcasts reach receivers registered from any context. Delivery is a direct
 * call on the sender's thread, and the intent and its extras are never parcelled.
 */
public class BroadcastSender {
    private static BroadcastSender instance = null;

    private final Context appContext;
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers =
            new LinkedHashMap<BroadcastReceiver, List<IntentFilter>>();

    private BroadcastSender(Context context) {
        appContext = context;
    }

    public static synchronized BroadcastSender getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastSender(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<IntentFilter>();
            receivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * Returns true if at least one receiver's filter holds the intent's action. The matching
     * receivers are collected first, so a receiver may register or unregister while it runs.
     */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> targets = new ArrayList<BroadcastReceiver>();
        synchronized (this) {
            for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    if (filter.hasAction(intent.getAction())) {
                        targets.add(entry.getKey());
                        break;
                    }
                }
            }
        }
        for (BroadcastReceiver receiver : targets) {
            receiver.onReceive(appContext, intent);
        }
        return !targets.isEmpty();
    }
}
