/*
 * Keeps a context for the Adjust bridge in a static field.
 */
package com.misano.channel.AdjustBridge;

import android.content.Context;

/**
 * Bridge between the app's web pages and Adjust. It keeps the application context for them.
 */
public class AdjustBridge {

    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        // The application context is kept rather than the passed one, so a passed activity is not
        // held past its life.
        applicationContext = context.getApplicationContext();
    }
}
