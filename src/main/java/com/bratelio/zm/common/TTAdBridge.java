/*
 * Holds one rewarded-ad wrapper and one interstitial wrapper in static fields, so game code can
 * show ads by id. init must run before any other method, because every other method dereferences
 * these fields; repeated init calls keep the existing wrappers. Activity lifecycle calls are
 * forwarded only to the rewarded ad. RewardListener turns ad SDK callbacks into a result for that
 * ad.
 */
package com.bratelio.zm.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bratelio.zm.common.ad.Interstitial;
import com.bratelio.zm.common.ad.Reward;

@SuppressWarnings("ALL")
public class TTAdBridge {
    private static Reward mRewardedVideoAd;
    private static Interstitial mInterstitialAd;

    public static void init(Context context) {
        // The mobile ads SDK is initialised with WebViewActivity.getInstance() rather than the
        // given context, so that activity must already exist.
        MobileAds.initialize(WebViewActivity.getInstance());
        initRewardVideo(context);
        initInterstitialAd(context);
    }

    private static void initRewardVideo(Context context) {
        if (mRewardedVideoAd == null)
            mRewardedVideoAd = new Reward(context);
    }

    private static void initInterstitialAd(Context context) {
        if (mInterstitialAd == null)
            mInterstitialAd = new Interstitial(context);
    }

    public static void showRewardAd(final int id) {
        mRewardedVideoAd.show(id);
    }

    public static void showInterstitialAd(final int id) {
        mInterstitialAd.show(id);
    }

    public static void onResume(Activity activity) {
        mRewardedVideoAd.onResume(activity);
    }

    public static void onPause(Activity activity) {
        mRewardedVideoAd.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        mRewardedVideoAd.onDestroy(activity);
    }

    static void loadRewardedVideoAd() {
        mRewardedVideoAd.loadRewardedVideoAd();
    }

    /**
     * Receives null when a reward was granted, or an error text when loading failed.
     */
    static void doRewardCallback(String error) {
        mRewardedVideoAd.doCallback(error);
    }

    /**
     * onRewarded reports success with a null error, and a load failure reports "load ad error".
     * Closing the ad starts loading the next one; the other callbacks do nothing.
     */
    static final class RewardListener implements RewardedVideoAdListener {
        RewardListener() {
        }

        @Override
        public void onRewarded(RewardItem reward) {
            TTAdBridge.doRewardCallback(null);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {

        }

        @Override
        public void onRewardedVideoAdClosed() {
            TTAdBridge.loadRewardedVideoAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            TTAdBridge.doRewardCallback("load ad error");
        }

        @Override
        public void onRewardedVideoAdLoaded() {

        }

        @Override
        public void onRewardedVideoAdOpened() {

        }

        @Override
        public void onRewardedVideoStarted() {

        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    }
}
