package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit: a plain kit that reports nothing.
 */
public class Crashlytics {
}
