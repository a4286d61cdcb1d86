/*
 * Removes a delivered open event from the list of stored open events in the SDK's preferences,
 * holding the SDK's open lock while it reads, edits and writes the list back.
 */
package com.dordetro.sdk;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Removes an open event from the stored entries once the server took it, so it is not sent again.
 * Otherwise it stays for the next run.
 */
class OpenTrackingListener implements TrackingServiceListener {

    @Override
    public void onResult(String storedEvent, boolean taken) {
        if (taken) {
            synchronized (MagnetTrackingSDK.openLock) {
                SharedPreferences preferences = MagnetTrackingSDK.preferences;
                // Rebuilds the list from the stored string; an empty string splits into one empty
                // entry, which joins back to "".
                List<String> entries = new ArrayList<>(Arrays.asList(
                        preferences.getString(MagnetTrackingSDK.openEventKey, "").split(MagnetTrackingSDK.separator)));
                // Only the first matching entry is removed, so a duplicate copy of the same event
                // stays stored.
                entries.remove(storedEvent);
                preferences.edit().putString(MagnetTrackingSDK.openEventKey, TextUtils.join(MagnetTrackingSDK.separator, entries)).commit();
            }
        }
    }
}
