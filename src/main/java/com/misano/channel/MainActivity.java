/*
 * Hosts the channel's page in a web view and links it both ways. Push handlers reach the page
 * through the static webView, and the page calls back through the "Android" object to open the
 * player. A push action stored while no screen was up is taken once in onCreate and shown after
 * the page finishes loading.
 */
package com.misano.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * Main screen: the channel's page in a web view. It shows push actions in the page's support box
 * and lets the page open the video player.
 */
public class MainActivity extends Activity {

    /**
     * The screen's web view while the screen is up, else null.
     */
    public static WebView webView;
    /**
     * Action text waiting for the page to load; null once shown or when none was stored.
     */
    String pendingAction;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A push action stored while the screen was not up is taken once, and shown when the page
        // has loaded.
        ApplicationBase application = (ApplicationBase) getApplication();
        String action = application.getSharePreferences("NOTIFICATION_DATA");
        // "-1" means no action is stored; it is written back at once, so a second onCreate shows
        // nothing.
        if (!action.equals("-1")) {
            pendingAction = action;
            application.setSharePreferences("NOTIFICATION_DATA", "-1");
        }

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new VideoInterface(), "Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (pendingAction != null) {
                    reloadSupportBox(pendingAction);
                    // Cleared so that later loads in the same view do not show the action again.
                    pendingAction = null;
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getString(R.string.main_page));
    }

    @Override
    protected void onDestroy() {
        // Null tells push handlers the screen is gone, so they store the action or start the
        // screen.
        webView = null;
        super.onDestroy();
    }

    /**
     * Shows the action in the page's support box. Push handlers call it from other threads, so the
     * script runs on the web view's own thread.
     */
    public static void reloadSupportBox(final String action) {
        // Call only while the screen is up: the view is read once from the static field, and the
        // runnable uses that same view.
        final WebView view = webView;
        view.post(new Runnable() {
            @Override
            public void run() {
                // quote makes the action a quoted, escaped script string, so it is passed as data
                // and cannot end the call early.
                view.evaluateJavascript("reloadSupportBox(" + JSONObject.quote(action) + ")", null);
            }
        });
    }

    /**
     * The page's way to play a video: Android.playVideo(url, location, alternative, urlAdvertise),
     * with "" as urlAdvertise when no ad plays first.
     */
    public class VideoInterface {

        @JavascriptInterface
        public void playVideo(String url, String location, String alternative, String urlAdvertise) {
            // The extra names must match what VideoPlayer reads.
            Intent intent = new Intent(MainActivity.this, VideoPlayer.class);
            intent.putExtra("url", url);
            intent.putExtra("location", location);
            intent.putExtra("alternative", alternative);
            intent.putExtra("url_Advertise", urlAdvertise);
            startActivity(intent);
        }
    }
}
