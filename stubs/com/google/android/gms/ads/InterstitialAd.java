/*
 * Stand-in for the Google Mobile Ads interstitial, which is not served on Maven Central.
 * It loads nothing and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }
}
