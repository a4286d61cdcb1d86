/*
 * Handles incoming OneSignal notifications by reading the "action" value from their additional
 * data. When MainActivity's web view exists, the action is passed to reloadSupportBox and the
 * stored NOTIFICATION_DATA is reset to "-1"; otherwise the action is saved under that key for
 * getSharePreferences to read later.
 */
package com.misano.channel.OneSignalHandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.misano.channel.MainActivity;

import org.json.JSONObject;

public class NotificationReceived implements OneSignal.NotificationReceivedHandler {
    SharedPreferences sharedpreferences;
    Context contextOBJ;
    /**
     * Static, so shared by all instances; set true when an action goes straight to a live web
     * view.
     */
    static Boolean isAppOpened = false;
    static MediaPlayer mPlayer;

    public NotificationReceived(Context context) {
        this.contextOBJ = context;
    }

    @Override
    public void notificationReceived(OSNotification notification) {

        JSONObject data = notification.payload.additionalData;

            if (data != null) {
                // The null fallback makes absent keys return null, so payloads without an action
                // are skipped.
                String customKey = data.optString("action", null);

                if (customKey != null) {
                    try{
                        // If the web view is already up, handle the action now; otherwise store it for later
                        if(MainActivity.webView != null) {
                            setSharePreferences("NOTIFICATION_DATA","-1");
                            isAppOpened = true;
                            MainActivity.reloadSupportBox(customKey);
                        }
                        else
                        {
                            setSharePreferences("NOTIFICATION_DATA",customKey);
                        }

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }


                }
            }
        }

    public void setSharePreferences(String key,String value)
    {
        sharedpreferences = contextOBJ.getSharedPreferences("com.misano.channel", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key,value);
        // commit writes synchronously, so the value is stored before the handler returns.
        editor.commit();
    }
    public String getSharePreferences(String key)
    {
        sharedpreferences = contextOBJ.getSharedPreferences("com.misano.channel", Context.MODE_PRIVATE);
        // A missing key yields "-1", the same marker written after an action is delivered.
        return sharedpreferences.getString(key, "-1");
    }
}
