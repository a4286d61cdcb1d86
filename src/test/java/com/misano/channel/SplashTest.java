/*
 * Checks the launch screen's permission flow and connection dialog under Robolectric. Splash asks
 * for each missing permission in the order of ALL, one request at a time, with request code index
 * + 1, and shows a toast for each refusal. It opens MainActivity 2 s after the last answer or,
 * when nothing is missing, 2 s after its start.
 */
package com.misano.channel;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The order matters: request code n must ask for ALL[n - 1].
     */
    static final String[] ALL = {permission.WRITE_EXTERNAL_STORAGE, permission.RECORD_AUDIO,
            permission.READ_PHONE_STATE, permission.CAMERA};

    /**
     * Checks that nothing opens before 2 s have passed since the start, and that then
     * MainActivity opens and Splash finishes.
     */
    static void assertMainActivityOpensAfterTwoSeconds(Splash splash, long start) {
        // Idles to 1 ms before the 2-s mark. With start 1000 and now 1200, it idles 1799 ms, up to
        // 2999.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
        assertFalse(splash.isFinishing());
        // The last 1 ms reaches 3000, the 2-s mark, where MainActivity must open.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Answers Splash's pending permission request as the system does, checks that it asked for
     * the expected permission, and returns when it answered.
     */
    static long answer(Splash splash, int requestCode, boolean granted) {
        // Robolectric records a permission request as an intent started for result, carrying the
        // permission names.
        IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{ALL[requestCode - 1]}, names);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Taken before the result is delivered, since the 2-s wait starts when Splash handles the
        // answer.
        long answered = SystemClock.uptimeMillis();
        // receiveResult passes the names and grant codes back as the system's permission answer.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        return answered;
    }

    @Test
    public void allGrantedOpensMainActivityAfterTwoSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        long start = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertMainActivityOpensAfterTwoSeconds(splash, start);
    }

    @Test
    public void missingPermissionsAreAskedOneAtATime() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Nothing is granted, so all four permissions are asked in order, and each refusal shows a
        // toast.
        answer(splash, 1, false);
        assertEquals("دسترسی به Storage وجود ندارد.", ShadowToast.getTextOfLatestToast());
        // RECORD_AUDIO is granted; no toast is checked after it.
        answer(splash, 2, true);
        answer(splash, 3, false);
        assertEquals("دسترسی به اطلاعات گوشی وجود ندارد.", ShadowToast.getTextOfLatestToast());
        // The 2-s delay counts from this last answer.
        long start = answer(splash, 4, false);
        assertEquals("دسترسی به camera وجود ندارد.", ShadowToast.getTextOfLatestToast());
        assertMainActivityOpensAfterTwoSeconds(splash, start);
    }

    @Test
    public void storageAnswerAsksForMissingCamera() {
        // Only storage and camera are missing, so after storage (code 1) the next request is
        // camera (code 4), skipping what is already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.RECORD_AUDIO, permission.READ_PHONE_STATE);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        answer(splash, 1, true);
        long start = answer(splash, 4, true);
        assertMainActivityOpensAfterTwoSeconds(splash, start);
    }

    @Test
    public void connectDialogSwitchesWifiOnOnlyOnYes() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        WifiManager wifi = (WifiManager) splash.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the Yes button's effect can be seen.
        wifi.setWifiEnabled(false);

        // A fresh dialog is built for each try.
        AlertDialog dialog = (AlertDialog) splash.onCreateDialog(splash);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idle runs anything the click posted before Wi-Fi is checked.
        shadowOf(splash.getMainLooper()).idle();
        assertFalse(wifi.isWifiEnabled());

        dialog = (AlertDialog) splash.onCreateDialog(splash);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(wifi.isWifiEnabled());
    }
}
