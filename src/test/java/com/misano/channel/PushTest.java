/*
 * Follows push actions from delivery to the main screen's page, with the OneSignal stub delivering
 * and tapping pushes. Actions are stored in NOTIFICATION_DATA while no main screen is up, and go
 * straight to the page through reloadSupportBox while it is.
 */
package com.misano.channel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The app's preferences file, where the push action is kept.
     */
    SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("com.misano.channel", 0);

    @Before
    public void noMainScreen() {
        // webView is static and would survive from an earlier test, making the handlers act as if
        // a screen were up.
        MainActivity.webView = null;
    }

    static JSONObject push(String action) throws Exception {
        return new JSONObject().put("action", action);
    }

    /**
     * Opens the main screen from this intent, lets its page load, and returns its web view.
     */
    static ShadowWebView openMainScreen(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowWebView page = shadowOf(MainActivity.webView);
        // Robolectric loads no pages, so the page-finished callback is fired by hand.
        page.getWebViewClient().onPageFinished(MainActivity.webView, page.getLastLoadedUrl());
        // Runs the script that reloadSupportBox posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void mainScreenLoadsItsPageAndTakesStoredActionOnce() {
        preferences.edit().putString("NOTIFICATION_DATA", "news").commit();
        ShadowWebView page = openMainScreen(null);
        assertEquals("file:///android_asset/main.html", page.getLastLoadedUrl());
        assertEquals("reloadSupportBox(\"news\")", page.getLastEvaluatedJavascript());
        assertEquals("-1", preferences.getString("NOTIFICATION_DATA", null));

        // A second screen finds "-1" and so evaluates no script.
        page = openMainScreen(null);
        assertNull(page.getLastEvaluatedJavascript());
    }

    @Test
    public void pushReceivedIsStoredOrShown() throws Exception {
        // A push without an action key stores nothing.
        OneSignal.deliverPush(new JSONObject().put("other", "x"));
        assertFalse(preferences.contains("NOTIFICATION_DATA"));

        OneSignal.deliverPush(push("offer"));
        assertEquals("offer", preferences.getString("NOTIFICATION_DATA", null));

        ShadowWebView page = openMainScreen(null);
        // With the screen up the action is shown at once; quote escapes the inner quotes, giving
        // "it's \"new\"" inside the call.
        OneSignal.deliverPush(push("it's \"new\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reloadSupportBox(\"it's \\\"new\\\"\")", page.getLastEvaluatedJavascript());
        // "-1" was left when the screen took "offer", and the shown push was not stored.
        assertEquals("-1", preferences.getString("NOTIFICATION_DATA", null));
    }

    @Test
    public void pushOpenedBringsUpMainScreenWithItsAction() throws Exception {
        // With no screen up, the tap stores the action and starts MainActivity as a new task.
        OneSignal.tapPush(OneSignal.deliverPush(push("offer")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ShadowWebView page = openMainScreen(started);
        assertEquals("reloadSupportBox(\"offer\")", page.getLastEvaluatedJavascript());
        assertEquals("-1", preferences.getString("NOTIFICATION_DATA", null));

        // With the screen up, the tap shows the action directly and starts no activity.
        OneSignal.tapPush(OneSignal.deliverPush(push("sale")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("reloadSupportBox(\"sale\")", page.getLastEvaluatedJavascript());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
