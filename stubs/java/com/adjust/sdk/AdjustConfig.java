package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for Adjust's configuration: the app token and environment.
 */
public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    /**
     * All three arguments are ignored here, while Adjust's AdjustConfig keeps them.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }
}
