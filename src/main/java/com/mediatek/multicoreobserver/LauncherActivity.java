/*
 * Entry activity that fires the configure action and closes itself at once, so it never shows its
 * own screen.
 */
package com.mediatek.multicoreobserver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/*
 * Entry activity that opens the configure screen and closes itself
 */
public class LauncherActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchConfigure() ;   
        // Finishes even when no activity handles the action, since launchConfigure only logs that
        // failure.
        finish() ;
    }

   /*
    *   open the configure activity
    */
    private void launchConfigure() {
        // An implicit intent by action string; any activity declaring this action can receive it.
        final Intent intent = new Intent("com.mediatek.multicoreobserver.configure") ;
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace() ;
        } 
    }

}
