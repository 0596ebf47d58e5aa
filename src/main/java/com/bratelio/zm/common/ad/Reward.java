/*
 * Wraps a rewarded video ad. The constructor registers a listener and starts loading; show records
 * the callback id and then either plays a loaded ad or starts a load. Listener events answer the
 * page through doCallback. The ad unit id is read from application metadata through
 * WebViewActivity.getInstance.
 */
package com.bratelio.zm.common.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bratelio.zm.common.WebViewActivity;

public class Reward extends Ad {
    private static final String MOB_REWARD_ID = "MOB_REWARD_ID";

    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Reset on each show, so onRewardedVideoAdClosed can tell a close after a reward from an early
     * close.
     */
    private boolean rewarded;

    public Reward(Context context) {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // A load that finishes with no pending request, such as the reload after a close,
                // stays loaded until show is called.
                if (callbackId > 0) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // After a reward, doCallback has already reset the id, so only an early close
                // reports an error; another ad is then loaded for next time.
                if(!rewarded){
                    doCallback("user close");
                }
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                rewarded = true;
                doCallback(null);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                doCallback("load ad error");
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
        loadRewardedVideoAd();
    }

    @Override
    public void show(int callbackId) {
        this.callbackId = callbackId;
        rewarded = false;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            loadRewardedVideoAd();
        }
    }

    public void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getMobRewardId(), new AdRequest.Builder().build());
    }

    private String getMobRewardId() {
        Activity instance = WebViewActivity.getInstance();
        // The result is kept in adId; if the lookup throws, adId stays null and the next call
        // tries again.
        if(adId==null) {
            try {
                adId = instance.getPackageManager().getApplicationInfo(instance.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString(MOB_REWARD_ID);
            } catch (Exception e) {}
        }

        return adId;
    }

    // 在你的Activity生命周期被调用时，调用MobileAds对应的方法
    public void onResume(Activity activity) {
        mRewardedVideoAd.resume(activity);
    }

    public void onPause(Activity activity) {
        mRewardedVideoAd.pause(activity);
    }

    public void onDestroy(Activity activity) {
        mRewardedVideoAd.destroy(activity);
    }
}
