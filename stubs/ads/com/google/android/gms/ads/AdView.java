/*
 * Stand-in for the ads library's banner view (the ads service is not served here): it shows a
 * plain solid banner where the ad would be and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFC107);
    }

    /**
     * Loads nothing here, unlike the library, which requests a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
