/*
 * Checks the video player as the main page starts it. It covers single videos from a path or a
 * URI, deletion of a failing local file with a fall back to the stream, an advert played before
 * the main video, and the watched share stored on back. Robolectric's VideoView plays nothing, so
 * the tests fire its prepared, error and completion listeners by hand.
 */
package com.misano.channel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * Opens the player the way the main screen's page does.
     */
    static VideoPlayer play(String url, String location, String alternative, String advertise) {
        // Builds a main screen, calls the page's Android.playVideo on it, and builds the player
        // from the intent it started, so the extras are exactly those the page sends.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainActivity.VideoInterface) shadowOf(MainActivity.webView).getJavascriptInterface("Android"))
                .playVideo(url, location, alternative, advertise);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
    }

    static ProgressBar progressBar(VideoPlayer player) {
        return player.findViewById(R.id.progressBar1);
    }

    /**
     * Back stores the watched share as text under videoSeenPercent, which is then read.
     */
    static String storedPercent(VideoPlayer player) {
        player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return player.getSharedPreferences("com.misano.channel", 0).getString("videoSeenPercent", null);
    }

    @Test
    public void singleVideoPlaysPathOrUriWhenPrepared() {
        // Location "local" takes a file path, and "online" takes a URI.
        VideoPlayer player = play("/sdcard/a.mp4", "local", "http://example.com/a.mp4", "");
        ShadowVideoView video = shadowOf(player.v);
        assertEquals("/sdcard/a.mp4", video.getVideoPath());
        // The spinner shows until the video is prepared, then hides as playback starts.
        assertEquals(View.VISIBLE, progressBar(player).getVisibility());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progressBar(player).getVisibility());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        player = play("http://example.com/b.mp4", "online", null, "");
        assertEquals("http://example.com/b.mp4", shadowOf(player.v).getVideoURIString());
    }

    @Test
    public void failedLocalFileIsDeletedAndStreamsAlternativeOnceWhenOnline() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        VideoPlayer player = play(file.getPath(), "local", "http://example.com/a.mp4", "");
        // An error on a local file deletes it and, while a network is up, restarts the player
        // online on the alternative URL.
        shadowOf(player.v).getOnErrorListener().onError(null, 1, 0);
        assertFalse(file.exists());
        assertTrue(player.isFinishing());
        Intent restart = shadowOf(player).getNextStartedActivity();
        assertEquals("online", restart.getStringExtra("location"));
        assertEquals("http://example.com/a.mp4", restart.getStringExtra("url"));

        player = Robolectric.buildActivity(VideoPlayer.class, restart).setup().get();
        assertEquals("http://example.com/a.mp4", shadowOf(player.v).getVideoURIString());
        // An online error ends the player without another restart, so the fall back happens only
        // once.
        shadowOf(player.v).getOnErrorListener().onError(null, 1, 0);
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void failedLocalFileClosesWhenOffline() throws Exception {
        File file = File.createTempFile("video", ".mp4");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the failing file is deleted and nothing is restarted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        VideoPlayer player = play(file.getPath(), "local", "http://example.com/a.mp4", "");
        shadowOf(player.v).getOnErrorListener().onError(null, 1, 0);
        assertFalse(file.exists());
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void advertPlaysFirstThenMainVideoInSameView() {
        // The advert streams first, in the same view that v2 also points to.
        VideoPlayer player = play("/sdcard/a.mp4", "local", null, "http://example.com/ad.mp4");
        ShadowVideoView video = shadowOf(player.v);
        assertEquals("http://example.com/ad.mp4", video.getVideoURIString());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progressBar(player).getVisibility());

        // When the advert ends, the main video loads in that view, with the spinner back until it
        // is prepared.
        video.getOnCompletionListener().onCompletion(null);
        assertSame(player.v, player.v2);
        assertEquals("/sdcard/a.mp4", video.getVideoPath());
        assertEquals(View.VISIBLE, progressBar(player).getVisibility());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, progressBar(player).getVisibility());
        assertNull(video.getOnCompletionListener()); // the main video's end does not load it again
    }

    @Test
    public void backKeyStoresWatchedShare() {
        VideoPlayer player = play("http://example.com/b.mp4", "online", null, "");
        // 30000 of 120000 ms seen gives 30000 / 120000 × 100 = 25.0.
        shadowOf(player.v).setDuration(120000);
        player.v.seekTo(30000);
        assertEquals("25.0", storedPercent(player));

        // With an advert, the same position stores 0.0.
        player = play("http://example.com/b.mp4", "online", null, "http://example.com/ad.mp4");
        shadowOf(player.v).setDuration(120000);
        player.v.seekTo(30000);
        assertEquals("0.0", storedPercent(player));
    }
}
