/*
 * Plays one video chosen by intent extras, optionally after an advertisement, and records how far
 * the viewer got when leaving with Back. "url" is the main video, "location" says whether it is a
 * local file ("local") or a URI, "alternative" is an online fallback and "url_Advertise" an
 * optional ad. Without an ad, playVideo sets up the view directly; with one, playVideo_Queue plays
 * the ad and on completion loads the main video into the same view. A failing local file is
 * deleted and the activity restarts itself on the fallback, and the watched percentage goes into
 * the "com.misano.channel" preferences.
 */
package com.misano.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayer extends Activity {

    ProgressBar progressBar;
    public VideoView v;
    public VideoView v2;
    String url;
    String alternative;
    /**
     * Empty means no ad, which selects single mode in onCreate.
     */
    String url_Advertise = "";
    /**
     * Tells onKeyDown which view to read progress from.
     */
    boolean isSingleMode = true;
    /**
     * "local" means url is a file path; any other value means it is parsed as a URI.
     */
    String loadLocation = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        // Check if the Intent contains an advertisement URL
        if (getIntent().hasExtra("url_Advertise")) {
            // The URL was found. Extract it from the Bundle
            url_Advertise = getIntent().getExtras().getString("url_Advertise");
        }
        // The extras bundle and "location" must be present: loadLocation.equals is called later
        // and a missing extra leaves it null.
        url = getIntent().getExtras().getString("url");
        loadLocation = getIntent().getExtras().getString("location");
        if (getIntent().hasExtra("alternative")) {
            alternative = getIntent().getExtras().getString("alternative");
        }
        if (url_Advertise.equals("")) {
            playVideo();

        } else {
            isSingleMode = false;
            playVideo_Queue();
        }
    }
    private void playVideo() {
        progressBar = findViewById(R.id.progressBar1);
        v = findViewById(R.id.videoView1);
        if(loadLocation.equals("local")) {
            v.setVideoPath(url);
        } else {

            Uri vidUri = Uri.parse(url);
            v.setVideoURI(vidUri);
            Log.d("url2", url);
        }


        try {
            // init controller
            MediaController vidControl = new MediaController(this);
            // set anchor view
            vidControl.setAnchorView(v);
            // set video media controller
            v.setMediaController(vidControl);
            v.requestFocus();

        } catch (Exception e) {

            // display media controller exception here
            e.printStackTrace();
            showDialog("Error", "" + e.getMessage());

        }

        // The progress bar hides and playback starts only once the source is prepared, so the
        // spinner stays up while a stream buffers.
        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {

                progressBar.setVisibility(View.GONE); //set visibility state of progress bar = gone after video is prepared

                try {
                    v.start();
                } catch (Exception e) {
                    // display video load exception here
                    e.printStackTrace();
                    showDialog("Error", "" + e.getMessage());
                }
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and no completion callback follows.
        v.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                // A local file that fails is deleted and, when online, replaced by streaming the
                // alternative URL; every other case just leaves the player.
                if(loadLocation.equals("local")) {
                    File file = new File(url);
                    file.delete();

                    if(isConnectedToInternet()) {
                        // The copy keeps the original extras; if the streamed fallback fails too,
                        // this listener goes back, because location is now "online".
                        Intent intent = new Intent(getIntent());
                        intent.putExtra("location", "online");
                        intent.putExtra("url", alternative);
                        intent.putExtra("alternative", alternative);
                        // The failing instance finishes as the replacement starts, so only the new
                        // player remains.
                        finish();
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }


                return true;
            }
        });
    }
    private void playVideo_Queue() {

        progressBar = findViewById(R.id.progressBar1);
        v = findViewById(R.id.videoView1);
        Uri vidUri = Uri.parse(url_Advertise);
        v.setVideoURI(vidUri);
        // start may be called before preparation; VideoView begins playback once the source is
        // ready.
        v.start();


        // init controller
        MediaController vidControl = new MediaController(this);
        // set anchor video
        vidControl.setAnchorView(v);
        // set video media controller
        v.setMediaController(vidControl);

        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            public void onPrepared(MediaPlayer mp) {

                progressBar.setVisibility(View.GONE); //set visibility state of progress bar = gone after video is prepared
            }
        });

        // When the ad ends, the same view is switched to the main video, using the same
        // local-or-URI rule as playVideo.
        v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

            /* close the present video view */
                v.stopPlayback();
                v.setOnCompletionListener(null); //the main video's end must not load it again


            /* Load the next video i.e. the second video*/

                v2 = findViewById(R.id.videoView1); //reuse the same view for the main video

                // Shows the spinner again while the main video prepares; the prepared listener set
                // above hides it.
                progressBar.setVisibility(View.VISIBLE); //set visibility state of progress bar = visible when video is preparing

                if(loadLocation.equals("local")) {
                    v2.setVideoPath(url);
                } else {
                    Uri vidUri = Uri.parse(url);
                    v2.setVideoURI(vidUri);
                }

                v2.start();

                MediaController vidControl = new MediaController(VideoPlayer.this);

                vidControl.setAnchorView(v2);

                v2.setMediaController(vidControl);

            }
        });

        v.requestFocus();


    }

    @SuppressLint("ShowToast")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays 0 when Back is pressed while the ad is still playing, since v2 is set only after
        // the ad completes.
        float percent = 0;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Text after the last '/', e.g. "/sdcard/v/clip.mp4" gives "clip.mp4"; it is used only
            // for logging.
            String fileName = url.subSequence(url.lastIndexOf("/") + 1, url.length()).toString();

            if(isSingleMode) {
                int currentPosition = v.getCurrentPosition(); //in millisecond
                int duration = v.getDuration();
                // Position over duration as a percentage: 30000 ms of 120000 ms gives 25.0.
                percent = (float) (((double) currentPosition / duration) * 100 );
            }
            else {
                // v2 is the same VideoView as v, assigned when the ad completes.
                if (v2 != null) {
                    int currentPosition = v2.getCurrentPosition(); //in millisecond
                    int duration = v2.getDuration();
                    percent = (float) (((double) currentPosition / duration) * 100);
                }
            }
            // Saved as a string even when 0, replacing the previous value.
            setSharePreferences("videoSeenPercent", String.valueOf(percent));

            Log.d("fileName", String.valueOf(fileName));
            Log.d("percent", String.valueOf(percent));
        }

        // Passing the key on keeps Back closing the activity after the progress is saved.
        return super.onKeyDown(keyCode, event);
    }


    public void setSharePreferences(String key, String value) {

        SharedPreferences sharedpreferences = getSharedPreferences("com.misano.channel", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Same rule as the splash screen: no active network means not connected.
     */
    public Boolean isConnectedToInternet() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected()) ? true : false;
    }

    /**
     * Any failure while building or showing the dialog is only printed.
     */
    public void showDialog(String title, String text) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle(title);

            // set detail message
            alertDialogBuilder
                    .setMessage(text)
                    .setCancelable(true);

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
