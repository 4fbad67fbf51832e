package com.mediatek.ngin3d;

import android.app.Notification;
import android.content.Context;

/**
 * Builds the service's "running" notification; Notification.Builder does the work. The app
 * targets SDK 25, so no channel is set.
 */
public class NotificationBuilder extends Notification.Builder {
    public NotificationBuilder(Context context) {
        super(context);
    }
}
