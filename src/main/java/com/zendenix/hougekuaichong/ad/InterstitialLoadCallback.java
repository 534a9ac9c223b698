/*
 * Handles an interstitial load request for an AdmobManager and writes the result into the
 * manager's package-private fields. On success it stores the ad, resets the retry count and
 * attaches a full-screen callback; on failure it clears the ad, reports the error and schedules a
 * delayed retry.
 */
package com.zendenix.hougekuaichong.ad;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final AdmobManager manager;

    InterstitialLoadCallback(AdmobManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        // The _interstitialAd reference will be null until
        // an ad is loaded.
        this.manager._interstitialAd = interstitialAd;
        Log.i(this.manager.TAG, "interstitialAd onAdLoaded");
        this.manager._interstitialRetryCounter = 0;

        // Attached right after loading, so this ad's dismissal or show failure reaches the manager
        // through this object.
        this.manager._interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Handle the error
        Log.i(this.manager.TAG, "interstitialAd onAdFailedToLoad " + loadAdError.getMessage());
        this.manager._interstitialAd = null;

        if (this.manager._admobManagerCallback != null)
            this.manager._admobManagerCallback.onInterstitialFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());
        this.manager.delayCallLoadInterstitial();
    }
}
