/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): extras added to an ad request.
 */
package com.google.android.gms.ads.mediation;

public interface NetworkExtras {
}
