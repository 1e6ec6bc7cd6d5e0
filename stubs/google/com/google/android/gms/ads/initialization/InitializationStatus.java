/*
 * Stand-in for the Google Mobile Ads SDK (not rebuilt here): the status handed to the
 * initialisation listener.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
