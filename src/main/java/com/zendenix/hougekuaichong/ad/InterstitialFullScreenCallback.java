/*
 * Reacts to an interstitial's full-screen events by writing back into the AdmobManager, reached
 * through the load callback that created it. A dismissal clears the ad and reloads at once; a show
 * failure clears it, reports the error and reloads through the delayed, counted retry.
 */
package com.zendenix.hougekuaichong.ad;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialFullScreenCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Drop the shown ad and load the next one.
        loadCallback.manager._interstitialAd = null;
        Log.d("TAG", "interstitialAd The ad was dismissed.");
        loadCallback.manager.loadInterstitial();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadCallback.manager._interstitialAd = null;
        Log.d("TAG", "interstitialAd The ad failed to show.");
        if (loadCallback.manager._admobManagerCallback != null)
            loadCallback.manager._admobManagerCallback.onInterstitialFailedToShowFullScreenContent(adError.getCode(), adError.getMessage());
        // Because a show failure counts as a failed attempt, repeated show failures end in the
        // give-up event.
        loadCallback.manager.delayCallLoadInterstitial();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "interstitialAd The ad was shown.");
    }
}
