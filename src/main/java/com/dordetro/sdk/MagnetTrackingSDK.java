/*
 * Records an install event once and an open event on each initialization into private preferences,
 * then resends them from a background Timer. initialize is the only entry point: it builds
 * TrackingEvent strings, saves them, and schedules a task that turns each saved string into a
 * TrackingTask and sends it with a fresh listener. All state is static, so one process holds one
 * schedule and one preferences handle.
 */
package com.dordetro.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class MagnetTrackingSDK {

    /**
     * Kept statically so the timer task, which runs long after initialize returns, can still build
     * TrackingTask objects.
     */
    private static Context context;
    static SharedPreferences preferences;
    static Timer scheduler;
    static String trackingGroup = "event_tracking_group";
    static String installEventKey = "install_tracking_event";
    static String installSentKey = "is_install_sent";
    static String openEventKey = "open_event";
    static String separator = ":";
    static TrackingServiceListener installListener, openListener;
    private static boolean initialized = false;
    static final Object installLock = new Object(), openLock = new Object();

    private MagnetTrackingSDK() { }

    public static void initialize(final Context context, final String applicationId) {

        // Below API level 10 the call returns silently, storing and scheduling nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            return;
        }

        // The flag is set only after the open event is committed, so a call that throws earlier
        // leaves it false and a later call tries again.
        if (initialized) {
            return;
        }

        try {
            MagnetTrackingSDK.context = context;

            if (preferences == null) {
                preferences = MagnetTrackingSDK.context.getSharedPreferences(trackingGroup, Context.MODE_PRIVATE);
            }

            String savedInstallEvent = preferences.getString(installEventKey, null);
            // A saved install event is never replaced, so its random id stays the same across
            // launches; the false sent flag marks it as pending for the timer task.
            if (savedInstallEvent == null) {
                TrackingEvent installTrackingEvent = new TrackingEvent(MagnetTrackingSDK.context, applicationId, UUID.randomUUID().toString(), EventKind.install.toString(), ActionType.Install);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(installEventKey, installTrackingEvent.toString());
                editor.putBoolean(installSentKey, false);
                editor.apply();
            }

            String openValue = preferences.getString(openEventKey, "");
            TrackingEvent openTrackingEvent = new TrackingEvent(MagnetTrackingSDK.context, applicationId, UUID.randomUUID().toString(), EventKind.open.toString(), ActionType.Custom);
            String openEvent = openTrackingEvent.toString();
            String newOpenValue;
            // Open events pile up in one string joined by the separator: with "A" already saved, a
            // new event "B" gives "A:B".
            if (openValue.equals("")) {
                newOpenValue = openEvent;
            } else {
                newOpenValue = openValue + separator + openEvent;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(openEventKey, newOpenValue);
            // commit writes synchronously, unlike the apply used for the install event.
            editor.commit();

            initialized = true;

            if (scheduler != null) {
                scheduler.cancel();
            }
            scheduler = new Timer();
            TimerTask timerTask = new TimerTask() {
                public final void run() {
                    try {
                        installListener = new InstallTrackingListener();
                        // install
                        if (!preferences.getBoolean(installSentKey, false)) {
                            // The install event is resent on every tick while the sent flag stays
                            // false.
                            TrackingTask installTrackingTask = new TrackingTask(MagnetTrackingSDK.context, preferences.getString(installEventKey, ""));
                            installTrackingTask.send(installListener);
                        }

                        openListener = new OpenTrackingListener();
                        // open
                        String savedLargeValue = preferences.getString(openEventKey, "");
                        if (!savedLargeValue.equals("")) {
                            // Each separator-delimited piece becomes its own TrackingTask, so
                            // every stored open event is sent on every tick.
                            List<String> values = Arrays.asList(savedLargeValue.split(separator));
                            for (String value : values) {
                                TrackingTask openTrackingTask = new TrackingTask(MagnetTrackingSDK.context, value);
                                openTrackingTask.send(openListener);
                            }
                        }
                    } catch (Exception ignored) { }
                }
            };
            // First run immediately, then every 300000 ms, which is every five minutes.
            scheduler.scheduleAtFixedRate(timerTask, 0, 300000);
        } catch (Exception ignored) { }
    }

    /**
     * Constant names double as event names through toString, giving "install" and "open".
     */
    enum EventKind {
        install,
        open
    }
}
