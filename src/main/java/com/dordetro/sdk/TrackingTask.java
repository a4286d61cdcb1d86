/*
 * Sends one stored event to the server named in a system property as an HTTP POST, then tells a
 * listener whether the server took it. The listener then updates the stored state.
 */
package com.dordetro.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one stored event to the tracking server, whose address is the setting
 * "com.dordetro.sdk.server" (a system property such as http://127.0.0.1:8080).
 */
class TrackingTask {

    static final String SERVER_SETTING = "com.dordetro.sdk.server";
    private final String storedEvent;

    TrackingTask(Context context, String storedEvent) {
        this.storedEvent = storedEvent;
    }

    /**
     * Posts the event as a form and tells the listener whether the server answered that it took
     * it. A failed connection counts as not taken.
     */
    void send(TrackingServiceListener listener) {
        boolean taken = false;
        try {
            // With the property unset the URL text is "null/events", which fails as a
            // MalformedURLException, an IOException, and so counts as not taken.
            URL events = new URL(System.getProperty(SERVER_SETTING) + "/events");
            HttpURLConnection connection = (HttpURLConnection) events.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream body = connection.getOutputStream();
            // The stored form is already an encoded query string, so it is sent as the form body
            // unchanged.
            body.write(storedEvent.getBytes("UTF-8"));
            body.close();
            // Only status 200 counts as taken; any other code, such as 201 or 500, leaves the
            // event stored for the next run.
            taken = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.onResult(storedEvent, taken);
    }
}
