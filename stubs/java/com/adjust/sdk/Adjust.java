package com.adjust.sdk;

/**
 * Stand-in for the Adjust attribution SDK: it sends nothing and only keeps whether an activity
 * of the app is in front, as the app's resume and pause calls tell it.
 */
public class Adjust {

    private static boolean resumed;

    /**
     * Does nothing here; the real one starts Adjust.
     */
    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
