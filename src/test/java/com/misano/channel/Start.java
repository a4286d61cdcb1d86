/*
 * Walks through the app's normal launch once under Robolectric, printing each step instead of
 * asserting it. Permissions are granted first, so the launch screen asks for nothing and opens the
 * main screen after its 2-s delay. The main screen is then built from that same intent, and the
 * bundled page is printed.
 */
package com.misano.channel;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here, and prints what shows: the application, the
 * launch screen with every permission granted, then the main screen. Not one of the tests: the
 * README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getSimpleName() + " started: " + app.getString(R.string.app_name));
        // With every permission held, Splash makes no request and starts its 2-s wait at once.
        shadowOf(app).grantPermissions(SplashTest.ALL);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Launch screen " + splash.getLocalClassName() + " shown, all permissions granted");
        // Advances the main looper past the 2-s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("After 2 s it opens " + next.getComponent().getShortClassName()
                + (splash.isFinishing() ? " and finishes" : ""));
        // Robolectric does not start the next activity by itself, so it is built by hand from the
        // recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Main screen shows " + shadowOf(MainActivity.webView).getLastLoadedUrl() + ":");
        // The page is read from the assets, since Robolectric's web view does not render it.
        try (InputStream page = main.getAssets().open("main.html")) {
            System.out.println(new String(page.readAllBytes(), UTF_8));
        }
    }
}
