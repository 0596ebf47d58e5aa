package com.bratelio.zm.common;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Rewarded video listener; only reward, close and load failure produce callbacks.
 */
final class TTAdBridge$1 implements RewardedVideoAdListener {
    TTAdBridge$1() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // A reward passes null, while a load failure passes an error message.
        TTAdBridge.access$100(null);
   }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        TTAdBridge.access$000();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code is not forwarded; every failure reports the same message.
        TTAdBridge.access$100("load ad error");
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
