/*
 * Runs a one-second broadcast loop driven by message 3 on MainHandler. Each tick takes per-core
 * usage from a CPUUtility made in onCreate, and frequencies when McoLayout.freqEnabled is set,
 * packs them into a CpuStatus and sends it as a STATUS_UPDATE broadcast. Starting or binding
 * queues a tick, message 2 sends a last status and stops the service, and onDestroy drops every
 * pending message. LocalBinder hands bound clients the service object itself.
 */
package com.mediatek.multicoreobserver;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mediatek.ngin3d.BroadcastSender;
import com.mediatek.ngin3d.CpuStatus;
import com.mediatek.ngin3d.LogHelper;
import com.mediatek.ngin3d.McoLayout;

import java.lang.ref.WeakReference;

public class MCOService extends Service {
    private static int[] logTags = { 0 } ;
    private LogHelper logger = new LogHelper("mco.service", logTags) ;

    /**
     * Last values from cpuUtility. Frequencies keep their previous contents, or stay null, while
     * frequency display is off.
     */
    private float[] usage ;
    private int[] frequencies;

    private LocalBinder binder = new LocalBinder(this);
    private CPUUtility cpuUtility = null ;
    private int coreCount =  0 ;

    private Handler handler = new MainHandler(this)  ;

    public MCOService() {
      logger.nextLogIndex(logTags) ;
      logger.log('d', "new " + this.getClass().getSimpleName() + "() ") ;

    }

    @Override
    public IBinder onBind(Intent intent) { //must be implemented
        logger.log('i', "onBind()") ;
        // Queues a tick 10 ms after binding, so a bound client gets a status without a start
        // command.
        handler.sendEmptyMessageDelayed(3, 10) ;
        return binder ;
    }

   /*
    * client leaves
    */
    @Override
    public boolean onUnbind(Intent intent) {
        logger.log('i', "onUnbind()") ; 
        // Returning false means the system won't call onRebind when a client binds again.
        return false ;
    }

    /**
     * Handles message 2. It sends one final status, drops pending ticks so none fires after stop,
     * then stops the service.
     */
    public void shutdown() {
        logger.log('i', "handleMessage() 2") ;
        broadcastStatus() ;
        if(handler.hasMessages(3))
            handler.removeMessages(3);
        stopSelf() ;
    }

    public void sendStatusAndReschedule() {
        broadcastStatus() ;
        // A start or bind on top of a running loop queues another tick: only one stays pending.
        handler.removeMessages(3) ;
        handler.sendEmptyMessageDelayed(3, 1000) ;
    }

    public void handleDefaultMessage(Message msg) {
        logger.log('i', "handleMessage() default:"+msg.what) ;
    }

    @Override
    public void onCreate() {
        super.onCreate() ;
        logger.log('i', "onCreate()") ;
        cpuUtility = new CPUUtility() ;
        coreCount = CPUUtility.getCoreCount() ; 
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
         logger.log('i', "onStartCommand()") ;
         handler.sendEmptyMessage(3) ;
         // START_STICKY asks the system to recreate the service after it is killed, and the next
         // onStartCommand restarts the loop.
         return START_STICKY ;
    }

    @Override
    public void onDestroy() {
         super.onDestroy() ;
         logger.log('i', "onDestroy()") ;
         if(handler != null) {
             // Removes every queued tick. The null handler also stops showNotification-free paths
             // from rescheduling through this reference.
             handler.removeCallbacksAndMessages(null) ;
             handler = null ;
             stopSelf() ;
         }
         stopForeground(true) ;
     }


    private void broadcastStatus() {
        CpuStatus status = buildStatus() ;
        Intent intent = new Intent("com.mediatek.multicoreobserver.MCOStatus.STATUS_UPDATE") ;
        intent.putExtra("mco", status) ;
        BroadcastSender.getInstance(this).sendBroadcast(intent) ;
    }
 
    /**
     * getUsage is called on every tick and advances the stored baseline, so each status covers the
     * interval since the previous tick.
     */
    private CpuStatus buildStatus() {
        CpuStatus status =  new CpuStatus() ;
        usage = cpuUtility.getUsage(coreCount);
        if(McoLayout.freqEnabled)
            frequencies = cpuUtility.getFrequencies() ; 
        status.update(coreCount, frequencies, usage) ;
        CpuStatus.getCpuInfo() ;
        return status ;
    }

    public void showNotification(String title, String content) {
        logger.log('i', "showNotifyOnStatusBar()") ;
        Notification.Builder builder = new Notification.Builder(this) ;

        // Lollipop and later get the white icon; older releases keep the full icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.whiteicon) ;
        } else {
            builder.setSmallIcon(R.drawable.icon) ;
        }

        builder.setContentTitle(title) ;
        builder.setContentText(content) ;
        builder.setAutoCancel(false) ;
        builder.setPriority(Notification.PRIORITY_MAX) ;
        builder.setTicker(title.trim()) ;

        Intent activIntent = new Intent(this, MainActivity.class) ;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activIntent, 0) ;
        builder.setContentIntent(pendingIntent) ;
        Notification notification = builder.build() ;
        // The flags keep the notification in place. startForeground with id 1 keeps the service in
        // the foreground until onDestroy calls stopForeground.
        notification.flags |= Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR ;
        startForeground(1, notification);
    }

    /**
     * Gives clients in the same process direct access to the service instance through getService.
     */
    public static class LocalBinder extends Binder {
        final MCOService service ;
        public LocalBinder(MCOService srv) { 
            service = srv;
        }
        public MCOService getService() {
            // Return this service instance so clients can call public methods
            return service;
        }
    }

    static class MainHandler extends Handler {
        /**
         * Held weakly so queued messages don't keep the service object reachable.
         */
        private final WeakReference<MCOService> serviceRef;
        public MainHandler(MCOService service) {
            super();
            serviceRef = new WeakReference<MCOService>(service) ;
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 3 is a tick that rescheduls itself, message 2 is shutdown, and any other
            // code is only logged.
            switch (msg.what) {
                case 3:
                    serviceRef.get().sendStatusAndReschedule();
                    break; 
                case 2:
                    serviceRef.get().shutdown();
                    break; 
                default :
                    serviceRef.get().handleDefaultMessage(msg);
            }
        }
    }
}
