/*
 * Stand-in for the Google Mobile Ads interstitial, which no registry here serves. It never has an
 * ad loaded, so the app's "show the ad, else go on" paths always go on at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
