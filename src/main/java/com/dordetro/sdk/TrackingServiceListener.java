/*
 * Callback through which the result of a send reaches the code that keeps the stored event.
 */
package com.dordetro.sdk;

/**
 * Told by a TrackingTask whether the tracking server took its event.
 */
interface TrackingServiceListener {

    void onResult(String storedEvent, boolean taken);
}
