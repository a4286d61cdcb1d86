/*
 * Records a delivered install in the SDK's preferences; a refused or failed send leaves the flag
 * unset.
 */
package com.dordetro.sdk;

/**
 * Marks the install event as sent once the server took it. Otherwise it is sent again next run.
 */
class InstallTrackingListener implements TrackingServiceListener {

    @Override
    public void onResult(String storedEvent, boolean taken) {
        if (taken) {
            synchronized (MagnetTrackingSDK.installLock) {
                // commit writes at once, so the flag is saved before the lock is released.
                MagnetTrackingSDK.preferences.edit().putBoolean(MagnetTrackingSDK.installSentKey, true).commit();
            }
        }
    }
}
