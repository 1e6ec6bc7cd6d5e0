/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): the ad view's listener.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
