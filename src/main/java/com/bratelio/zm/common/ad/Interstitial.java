/*
 * Wraps a Google Mobile Ads interstitial. The constructor reads the ad unit id from the app's
 * manifest metadata, wires the listener and starts a first load. show stores the caller's callback
 * id, then either shows a loaded ad at once or starts a load, after which onAdLoaded shows the ad
 * when it arrives. Closing an ad reports success and preloads the next one, and a failed load
 * reports an error.
 */
package com.bratelio.zm.common.ad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Interstitial extends Ad {
    private static final String MOB_INTERSTITIAL_ID = "MOB_INTERSTITIAL_ID";

    private InterstitialAd mInterstitialAd;

    public Interstitial(Context context) {
        mInterstitialAd = new InterstitialAd(context);
        try {
            // Any failure here, such as a missing metadata bundle, is swallowed, and adId keeps
            // whatever value it already had.
            adId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(MOB_INTERSTITIAL_ID);
        } catch (Exception e) {}
        mInterstitialAd.setAdUnitId(adId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (callbackId > 0) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                doCallback(null);
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                doCallback("load ad error");
            }
        });
        loadInterstitialAd();
    }

    @Override
    public void show(int callbackId) {
        this.callbackId = callbackId;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
