package com.bratelio.zm.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.bratelio.zm.common.ad.Interstitial;
import com.bratelio.zm.common.ad.Reward;

@SuppressWarnings("ALL")
public class TTAdBridge {
    private static Reward mRewardedVideoAd;
    private static Interstitial mInterstitialAd;

    /**
     * Must run before any show or lifecycle call, since both ad fields stay null until then. Ads
     * are initialized with the current activity, not the passed context.
     */
    public static void init(Context context) {
        MobileAds.initialize(WebViewActivity.getInstance());
        initRewardVideo(context);
        initInterstitialAd(context);
    }

    private static void initRewardVideo(Context context) {
        // Repeated init keeps the existing instance.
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

    /**
     * Only the rewarded ad receives lifecycle calls; the interstitial does not.
     */
    public static void onResume(Activity activity) {
        mRewardedVideoAd.onResume(activity);
    }

    public static void onPause(Activity activity) {
        mRewardedVideoAd.onPause(activity);
    }

    public static void onDestroy(Activity activity) {
        mRewardedVideoAd.onDestroy(activity);
    }

    static void access$000() {
        mRewardedVideoAd.loadRewardedVideoAd();
    }

    static void access$100(String error) {
        mRewardedVideoAd.doCallback(error);
    }
}
