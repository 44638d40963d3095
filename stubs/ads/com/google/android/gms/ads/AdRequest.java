/*
 * Stand-in for the ads library's ad request (the ads service is not served here).
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * This stub ignores the device id, which the library records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
