/*
 * Makes a tapped push go through the same store-or-show path as a received one, then starts the
 * main screen if it is not up.
 */
package com.misano.channel.OneSignalHandler;

import android.content.Context;
import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.misano.channel.MainActivity;

/**
 * Handles a tap on a push: its action is handled as on receipt, and the main screen is brought up
 * when it is not, which then takes the stored action.
 */
public class NotificationOpened extends NotificationReceived implements OneSignal.NotificationOpenedHandler {

    public NotificationOpened(Context context) {
        super(context);
    }

    @Override
    public void notificationOpened(OSNotification notification) {
        notificationReceived(notification);
        // A null webView means no main screen; once started, it takes the stored action in
        // onCreate.
        if (MainActivity.webView == null) {
            Intent intent = new Intent(contextOBJ, MainActivity.class);
            // Android requires this flag when an activity is started from a context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextOBJ.startActivity(intent);
        }
    }
}
