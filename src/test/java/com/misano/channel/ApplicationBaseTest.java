/*
 * Checks the application's start-up work under Robolectric: the static context and replaced
 * monospace font, resume and pause reaching the Adjust stub, how push ids are saved, and that each
 * analytics tracker is built once.
 */
package com.misano.channel;

import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.adjust.sdk.Adjust;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationBaseTest {

    ApplicationBase app = (ApplicationBase) RuntimeEnvironment.getApplication();

    @Test
    public void startUpSetsContextFontAndForwardsResumeAndPause() {
        // The application is created before the test runs, so its start-up has already happened.
        assertSame(app, ApplicationBase.getContext());
        assertEquals("fonts/IRANSansMobile.ttf", shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());

        // setup runs create, start and resume, so the resume reaches Adjust; pause must then clear
        // it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Adjust.isResumed());
        screen.pause();
        assertFalse(Adjust.isResumed());
    }

    @Test
    public void pushIdsAreSavedWhenNewOrChanged() {
        SharedPreferences preferences = app.getSharedPreferences("com.misano.channel", 0);
        // The first ids are saved and NotificationSentToServer is set to "-1".
        OneSignal.deliverIds("user1", "reg1");
        assertEquals("user1", preferences.getString("NOTIFICATION_ONESIGNAL_ID", null));
        assertEquals("reg1", preferences.getString("NOTIFICATION_GCM", null));
        assertEquals("-1", preferences.getString("NotificationSentToServer", null));

        // The same pair again keeps the ids and sets the flag to "1".
        OneSignal.deliverIds("user1", "reg1");
        assertEquals("1", preferences.getString("NotificationSentToServer", null));

        // A null registration id is ignored: nothing is saved and the flag stays "1".
        OneSignal.deliverIds("user2", null);
        assertEquals("user1", preferences.getString("NOTIFICATION_ONESIGNAL_ID", null));
        assertEquals("1", preferences.getString("NotificationSentToServer", null));

        // A changed pair is saved and resets the flag to "-1".
        OneSignal.deliverIds("user2", "reg2");
        assertEquals("user2", preferences.getString("NOTIFICATION_ONESIGNAL_ID", null));
        assertEquals("reg2", preferences.getString("NOTIFICATION_GCM", null));
        assertEquals("-1", preferences.getString("NotificationSentToServer", null));
    }

    @Test
    public void eachTrackerIsBuiltOnceFromItsOwnConfiguration() {
        List<Supplier<Tracker>> getters = List.of(app::getDefaultTracker_40tike, app::getDefaultTracker_victor,
                app::getDefaultTracker_brands, app::getDefaultTracker_festival, app::getDefaultTracker_mifit,
                app::getDefaultTracker_tours, app::getDefaultTracker_sTracker_tablighatchiazar);
        // Getter i must use the configuration whose id ends in i + 1. For example, the third,
        // getDefaultTracker_brands, gives UA-00000000-3. A second call must return the same cached
        // Tracker.
        for (int i = 0; i < getters.size(); i++) {
            Tracker tracker = getters.get(i).get();
            assertEquals("UA-00000000-" + (i + 1), tracker.trackingId);
            assertSame(tracker, getters.get(i).get());
        }
    }
}
