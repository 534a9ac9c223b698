// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
// Each ad carries the reward of one coin, which the show grants before the ad is dismissed.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final RewardItem reward = new RewardItem(1, "coin");
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        MobileAds.answer(loadCallback::onAdFailedToLoad, () -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        MobileAds.answer(callback::onAdFailedToShowFullScreenContent, () -> {
            callback.onAdShowedFullScreenContent();
            listener.onUserEarnedReward(reward);
            callback.onAdDismissedFullScreenContent();
        });
    }
}
