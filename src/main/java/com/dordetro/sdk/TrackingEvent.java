/*
 * Builds an event's fields into one URL-encoded query string, in a fixed order, and keeps it as
 * both the stored and the sent form.
 */
package com.dordetro.sdk;

import android.content.Context;
import android.net.Uri;

/**
 * One tracking event. Its stored form, toString, is also what the tracking server is sent: the
 * fields as an encoded query string, which never holds the ":" that separates stored entries.
 */
class TrackingEvent {

    private final String storedForm;

    TrackingEvent(Context context, String applicationId, String eventId, String kind, ActionType actionType) {
        // Uri.Builder encodes each value, so "app:1" becomes app%3A1 and no entry holds a raw ":";
        // getEncodedQuery gives the query without its leading "?".
        storedForm = new Uri.Builder()
                .appendQueryParameter("applicationId", applicationId)
                .appendQueryParameter("eventId", eventId)
                .appendQueryParameter("kind", kind)
                .appendQueryParameter("actionType", actionType.toString())
                .appendQueryParameter("packageName", context.getPackageName())
                .build().getEncodedQuery();
    }

    @Override
    public String toString() {
        return storedForm;
    }
}
