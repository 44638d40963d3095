/*
 * Stand-in for the ads library's entry point (the ads service is not served here): nothing to set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing here; the library sets up its SDK.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
