/*
 * Passes permission-to-op lookups and proxy op notes straight to the platform AppOpsManager, with
 * no logic of its own.
 */
package com.mediatek.ngin3d;

import android.app.AppOpsManager;
import android.content.Context;

class AppOpsUtil {
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * Fetches the AppOpsManager service from the given context on each call and returns its result
     * code unchanged.
     */
    public static int noteProxyOp(Context context, String op, String packageName) {
        return context.getSystemService(AppOpsManager.class).noteProxyOp(op, packageName);
    }
}
