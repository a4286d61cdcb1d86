/*
 * Runs the tracking SDK against a local TrackingServer under Robolectric and checks what reaches
 * the server and what stays in the SDK's preferences. Each test starts a server and points
 * TrackingTask at it through the system property. The @After step cancels the timer and resets the
 * SDK's static state, so the next initialize acts as a fresh process.
 */
package com.dordetro.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MagnetTrackingSDKTest {

    Context context = RuntimeEnvironment.getApplication();
    /**
     * This must be the SDK's own preferences file, since the tests read its keys directly.
     */
    SharedPreferences preferences = context.getSharedPreferences("event_tracking_group", 0);
    TrackingServer server;

    @Before
    public void startServer() throws Exception {
        server = new TrackingServer();
        System.setProperty(TrackingTask.SERVER_SETTING, server.address());
    }

    /**
     * Ends the SDK's timer and forgets its state, as a new start of the app would.
     */
    @After
    public void newProcess() throws Exception {
        server.stop();
        // A cancelled Timer cannot take new tasks, so the next initialize has to get a new one.
        MagnetTrackingSDK.scheduler.cancel();
        MagnetTrackingSDK.preferences = null;
        // initialized is not reachable directly, so it is reset through reflection.
        Field initialized = MagnetTrackingSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
    }

    /**
     * Initializes the SDK and waits until its timer's first run has ended.
     */
    static void initializeAndSend(Context context) throws Exception {
        MagnetTrackingSDK.initialize(context, "app:1");
        CountDownLatch firstRunEnded = new CountDownLatch(1);
        // Timer runs its tasks one at a time on one thread, so this task, queued after initialize,
        // runs once the SDK's first run has ended.
        MagnetTrackingSDK.scheduler.schedule(new TimerTask() {
            public void run() {
                firstRunEnded.countDown();
            }
        }, 0);
        // Waits at most 20 s, so a stuck run fails the test instead of hanging.
        assertTrue(firstRunEnded.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void installAndOpenAreDeliveredOnce() throws Exception {
        initializeAndSend(context);
        // Install comes first, then one open event.
        assertEquals(2, server.events.size());
        Map<String, String> install = server.events.get(0);
        assertEquals("install", install.get("kind"));
        assertEquals("Install", install.get("actionType"));
        assertEquals("app:1", install.get("applicationId"));
        assertEquals("com.misano.channel", install.get("packageName"));
        assertEquals("open", server.events.get(1).get("kind"));
        assertTrue(preferences.getBoolean("is_install_sent", false));
        // The open list is "" once its only event was taken.
        assertEquals("", preferences.getString("open_event", null));
    }

    @Test
    public void nothingIsLostWhileServerIsDown() throws Exception {
        // With the server stopped, every connection fails, so nothing counts as taken.
        server.stop();
        initializeAndSend(context);
        String install = preferences.getString("install_tracking_event", null);
        assertFalse(preferences.getBoolean("is_install_sent", true));
        assertEquals(1, preferences.getString("open_event", "").split(":").length);

        // A second process start: the install keeps its same stored string and is still unsent,
        // and a second open event joins the first.
        newProcess();
        initializeAndSend(context);
        assertEquals(install, preferences.getString("install_tracking_event", null));
        assertFalse(preferences.getBoolean("is_install_sent", true));
        assertEquals(2, preferences.getString("open_event", "").split(":").length);
    }
}
