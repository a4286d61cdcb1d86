package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal's push: only the additional data that the app reads.
 */
public class OSNotification {

    public final Payload payload = new Payload();

    OSNotification(JSONObject additionalData) {
        payload.additionalData = additionalData;
    }

    public static class Payload {
        public JSONObject additionalData;
    }
}
