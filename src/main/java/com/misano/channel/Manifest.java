package com.misano.channel;

/**
 * Package-scoped permission name for receiving GCM messages.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission to handle GCM messages.
         */
        public static final String C2D_MESSAGE = "com.misano.channel.permission.C2D_MESSAGE";
    }
}
