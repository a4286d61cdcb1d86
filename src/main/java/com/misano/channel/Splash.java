/*
 * Launch screen that walks through four runtime permissions in a fixed order, storage, microphone,
 * phone state, then camera, asking for one at a time under request codes 1 to 4. onCreate requests
 * the first permission not yet granted, and each result in onRequestPermissionsResult shows a
 * toast on denial and moves on to the next missing one, so a denial never stops the chain. Once
 * the camera step is answered or every permission is already held, showApp opens MainActivity
 * after a two-second delay and closes the splash.
 */
package com.misano.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.widget.Toast;

public class Splash extends Activity {

    /**
     * Delay in milliseconds before MainActivity opens.
     */
    private static int SPLASH_TIME_OUT = 2000;
    GPSTracker gps;
    WifiManager mainWifi;
    final Handler handler = new Handler();
    Boolean allPermissionsChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which is why this comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);

        // Example: storage and microphone held but phone state not gives a request with code 3;
        // with all four held no dialog appears and showApp runs at once.
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED ) {

            if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED ) {

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED )
                       showApp();
                    else
                       ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},4);

                } else{
                    ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_PHONE_STATE},3);
                }
            }else {
                ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.RECORD_AUDIO},2);
            }


        }else{
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each case re-checks only the permissions after its own, so one answer from the user
        // leads to at most one new request.
        switch (requestCode) {
            case 1: {
                // An empty result array, as when the dialog is cancelled, is treated like a denial
                // and only adds a toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "دسترسی به Storage وجود ندارد.", Toast.LENGTH_LONG).show();
                }


                // Permissions already granted are skipped, so the next dialog is for the first one
                // still missing.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED ) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED )
                            showApp();
                        else
                            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},4);
                    } else{
                        ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_PHONE_STATE},3);
                    }
                }else {
                    ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.RECORD_AUDIO},2);
                }

                break;
            }case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "دسترسی به Microphone وجود ندارد.", Toast.LENGTH_LONG).show();
                }

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED )
                        showApp();
                    else
                        ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},4);

                } else{
                    ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.READ_PHONE_STATE},3);
                }

                break;
            }case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //fine 
                } else {
                    Toast.makeText(this, "دسترسی به اطلاعات گوشی وجود ندارد.", Toast.LENGTH_LONG).show();
                }

                // Camera is the last permission left after the phone state answer, so either the
                // app opens or the camera is requested.
                if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
                    showApp();
                else
                    ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},4);

                break;
            }case 4: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //fine
                } else {
                    Toast.makeText(this, "دسترسی به camera وجود ندارد.", Toast.LENGTH_LONG).show();
                }
            }


        }
        // Camera is the final step, so after its answer the app opens whether it was granted or
        // not.
        if (requestCode == 4) {
            showApp();
        }
    }

    public void showApp(){

        // The Handler is created on the main thread, so run executes there after SPLASH_TIME_OUT.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Both branches start MainActivity and finish the splash, so the outcome is the
                // same with or without a network.
                if (isConnected()) {
                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    // finish removes the splash from the back stack, so Back in MainActivity does
                    // not return here.
                    finish();
                }else {

                    Intent i = new Intent(Splash.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }

            }
        }, SPLASH_TIME_OUT);
    }

    private boolean isConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Activity.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as not connected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Builds a dialog offering to connect; "No" only closes it and "Yes" turns Wi-Fi on if it is
     * off.
     */
    protected Dialog onCreateDialog(Context context) {
        return new AlertDialog.Builder(this)
                .setMessage("آیا مایلید به شبکه متصل شوید، اتصال شبکه برقرار نیست ")
                .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @SuppressLint("ShowToast")
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mainWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Wi-Fi is enabled only when it is currently disabled.
                        if (!mainWifi.isWifiEnabled()) {
                            mainWifi.setWifiEnabled(true);
                            isConnected();
                        }

                    }
                })
                .create();
    }

}
