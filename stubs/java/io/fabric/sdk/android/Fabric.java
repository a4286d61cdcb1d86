package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which starts crash reporting kits: it starts none and reports nothing.
 */
public class Fabric {

    /**
     * This starts no kits, unlike Fabric's with, which initializes the kits it is given.
     */
    public static void with(Fabric fabric) {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
