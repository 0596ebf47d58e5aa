// A stand-in for Google Mobile Ads' AdListener (an ad service, not rebuilt here): the callbacks
// that the stand-in InterstitialAd gives.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
