package com.misano.channel;

/**
 * Location tracker. The launch screen only holds a field of this type.
 */
public class GPSTracker {
}
