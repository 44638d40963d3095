/*
 * Stand-in for the ads library's listener (the ads service is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only onAdClosed exists here; the library's listener has more callbacks.
     */
    public void onAdClosed() {
    }
}
