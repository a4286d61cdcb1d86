/*
 * Application subclass that starts third-party services once per process: OneSignal push with its
 * handlers, Crashlytics through Fabric, Google Analytics, a font override and Adjust attribution.
 * It holds the application context statically for getContext and stores OneSignal ids in the
 * "com.misano.channel" preferences, with a flag telling whether the registration still has to
 * reach a server. Google Analytics trackers, one per XML config, are created on first request and
 * cached in static fields, so their getters rely on onCreate having run first.
 */
package com.misano.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;
import com.misano.channel.AdjustBridge.AdjustBridge;
import com.misano.channel.OneSignalHandler.NotificationOpened;
import com.misano.channel.OneSignalHandler.NotificationReceived;

import io.fabric.sdk.android.Fabric;

public class ApplicationBase extends Application {
    /**
     * Set in onCreate; each tracker getter calls newTracker on it, so a getter called before
     * onCreate throws NullPointerException.
     */
    private static GoogleAnalytics sAnalytics;

    private static Tracker sTracker_40tike;
    private static Tracker sTracker_victor;
    private static Tracker sTracker_brands;
    private static Tracker sTracker_festival;
    private static Tracker sTracker_mifit;
    private static Tracker sTracker_tours;
    private static Tracker sTracker_tablighatchiazar;

    SharedPreferences sharedpreferences;
    /**
     * Null until onCreate runs.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any service starts, so getContext returns a value from here on.
        mContext = getApplicationContext();

        initOneSignal();

        //Set up Crashlytics
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics())
                .debuggable(true)
                .build();
        // Crashlytics is installed with debuggable(true).
        Fabric.with(fabric);


        sAnalytics = GoogleAnalytics.getInstance(this);

        // Override the default monospace font
        fontsOverides.setDefaultFont(this, "MONOSPACE", "fonts/IRANSansMobile.ttf");

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        // Events go to Adjust's sandbox environment rather than production.
        String environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        AdjustConfig config = new AdjustConfig(this, appToken, environment);
        Adjust.onCreate(config);
        // Adjust needs onResume and onPause from every activity; these callbacks forward them for
        // all activities of the app.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        AdjustBridge.setApplicationContext(this);

    }


    public static Context getContext(){
        return mContext;
    }

    public void initOneSignal(){

        // Location is prompted for automatically, notifications arriving while the app is in front
        // are not shown, and no prompt appears when Google Play services are missing.
        OneSignal.startInit(this)
                                .autoPromptLocation(true)
                                .setNotificationReceivedHandler(new NotificationReceived(this))
                                .setNotificationOpenedHandler(new NotificationOpened(this))
                                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                                .disableGmsMissingPrompt(true)
                                .init();


            // Runs with the OneSignal user id and the push registration id once they are
            // available.
            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

                    @Override
                    public void idsAvailable(String userId, String registrationId) {
                        Log.d("debug", "User:" + userId);
                            // With a null registration id nothing is stored and the sent flag is
                            // left as it was.
                            if (registrationId != null){
                                                        // Missing keys read as "-1", so the first call
                                                        // always counts as new: saved "-1" against id "abc"
                                                        // stores both ids and sets NotificationSentToServer
                                                        // to "-1", while a later call with "abc" again sets
                                                        // it to "1".
                                                        if (!registrationId.equals(getSharePreferences("NOTIFICATION_GCM"))) {
                                                            setSharePreferences("NOTIFICATION_ONESIGNAL_ID", userId);
                                                            setSharePreferences("NOTIFICATION_GCM", registrationId);
                                                            setSharePreferences("NotificationSentToServer", "-1");
                                                        } else {
                                                            setSharePreferences("NotificationSentToServer", "1");
                                                        }
                                                    }
                    }
                });



    }

    /**
     * Reopens the preferences file on every call and commits synchronously, so the value is on
     * disk when this returns.
     */
    public void setSharePreferences(String key, String value) {

        sharedpreferences = getSharedPreferences("com.misano.channel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Returns "-1" for a key never written.
     */
    public String getSharePreferences(String key) {
        sharedpreferences = getSharedPreferences("com.misano.channel", Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "-1");
    }

    /**
     * synchronized keeps two threads from creating two trackers for the same config; the first one
     * created is then cached for the process.
     */
    synchronized public Tracker getDefaultTracker_40tike() {
        if (sTracker_40tike == null) {
            sTracker_40tike = sAnalytics.newTracker(R.xml.global_tracker_40tike);
        }
        return sTracker_40tike;
    }

    synchronized public Tracker getDefaultTracker_victor() {
        if (sTracker_victor == null) {
            sTracker_victor = sAnalytics.newTracker(R.xml.global_tracker_victor);
        }
        return sTracker_victor;
    }

    synchronized public Tracker getDefaultTracker_brands() {
        if (sTracker_brands == null) {
            sTracker_brands = sAnalytics.newTracker(R.xml.global_tracker_brands);
        }
        return sTracker_brands;
    }

    synchronized public Tracker getDefaultTracker_festival() {
        if (sTracker_festival == null) {
            sTracker_festival = sAnalytics.newTracker(R.xml.global_tracker_festival);
        }
        return sTracker_festival;
    }

    synchronized public Tracker getDefaultTracker_mifit() {
        if (sTracker_mifit == null) {
            sTracker_mifit = sAnalytics.newTracker(R.xml.global_tracker_mifit);
        }
        return sTracker_mifit;
    }

    synchronized public Tracker getDefaultTracker_tours() {
        if (sTracker_tours == null) {
            sTracker_tours = sAnalytics.newTracker(R.xml.global_tracker_tours);
        }
        return sTracker_tours;
    }

    synchronized public Tracker getDefaultTracker_sTracker_tablighatchiazar() {
        if(sTracker_tablighatchiazar == null){
            sTracker_tablighatchiazar = sAnalytics.newTracker(R.xml.global_tracker_tablighatchiazar);
        }
        return sTracker_tablighatchiazar;
    }


    /**
     * Forwards resume and pause of every activity to Adjust; the other lifecycle events are
     * ignored.
     */
    private static final class AdjustLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        // Unused methods

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }
    }

}
