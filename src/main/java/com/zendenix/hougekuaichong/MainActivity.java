/*
 * Starts the app's ads when the screen is created. It lays out activity_main, gives the shared
 * AdmobManager this activity and a logging callback, then asks it to initialize, load and show the
 * banner. AdEventLogger receives the manager's events and writes each one, with its codes and
 * messages, under one log tag. The tests read those lines back.
 */
package com.zendenix.hougekuaichong;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zendenix.hougekuaichong.ad.AdmobManager;
import com.zendenix.hougekuaichong.ad.AdmobManagerCallback;

/**
 * The launcher screen: web_frame holds the web content, and the ad manager puts its banner there.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that web_frame exists by the time showBanner runs below; the
        // tests find the banner in that frame.
        setContentView(R.layout.activity_main);

        // One manager is shared: a second MainActivity gets the same one, and the tests see the
        // banner move from the first activity's frame to the second's.
        AdmobManager admobManager = AdmobManager.getInstance();
        admobManager.setActivity(this);
        admobManager.registerCallback(new AdEventLogger());
        admobManager.initialize();
        // When loads fail, the tests see banner and rewarded failures from this call, each retried
        // after 2 s and then 4 s and given up at the third attempt.
        admobManager.loadAll();
        // This is asked before the banner has loaded, yet the tests find it at the bottom centre
        // of web_frame once start's frames have run.
        admobManager.showBanner();
    }

    /**
     * The app's own receiver of the ad events: it logs each one with its values.
     */
    static class AdEventLogger extends AdmobManagerCallback {
        /**
         * The tests filter on this tag to learn what the app heard; the manager's own lines go
         * under ColorMainTag-Admob.
         */
        private static final String TAG = "ColorMainTag";

        @Override
        public void onInitializationComplete() {
            Log.i(TAG, "onInitializationComplete");
        }

        @Override
        public void onBannerFailedToLoad(int errorCode, String errorMessage) {
            Log.i(TAG, "onBannerFailedToLoad " + errorCode + " " + errorMessage);
        }

        @Override
        public void onBannerDisplayFailed(int errorCode, String errorMessage) {
            Log.i(TAG, "onBannerDisplayFailed " + errorCode + " " + errorMessage);
        }

        @Override
        public void onInterstitialFailedToLoad(int errorCode, String errorMessage) {
            Log.i(TAG, "onInterstitialFailedToLoad " + errorCode + " " + errorMessage);
        }

        @Override
        public void onInterstitialFailedToShowFullScreenContent(int errorCode, String errorMessage) {
            Log.i(TAG, "onInterstitialFailedToShowFullScreenContent " + errorCode + " " + errorMessage);
        }

        @Override
        public void onRewardedDismissedFullScreenContent() {
            Log.i(TAG, "onRewardedDismissedFullScreenContent");
        }

        @Override
        public void onRewardedFailedToLoad(int errorCode, String errorMessage) {
            Log.i(TAG, "onRewardedFailedToLoad " + errorCode + " " + errorMessage);
        }

        /**
         * This may run off the main thread: with no rewarded ad held, it arrives from a timer
         * thread at least 100 ms later with code 1001 and notReady true, so it must not touch
         * views.
         */
        @Override
        public void onRewardedFailedToShowFullScreenContent(int errorCode, String errorMessage, boolean notReady) {
            Log.i(TAG, "onRewardedFailedToShowFullScreenContent " + errorCode + " " + errorMessage + " " + notReady);
        }

        @Override
        public void onUserEarnedReward(int rewardAmount, String rewardType) {
            Log.i(TAG, "onUserEarnedReward " + rewardAmount + " " + rewardType);
        }

        /**
         * Comes after the third failed banner load, right after that attempt's plain failure line,
         * and no further banner load follows.
         */
        @Override
        public void onBannerFailedToLoadWithAllTry() {
            Log.i(TAG, "onBannerFailedToLoadWithAllTry");
        }

        @Override
        public void onInterstitialFailedToLoadWithAllTry() {
            Log.i(TAG, "onInterstitialFailedToLoadWithAllTry");
        }

        @Override
        public void onRewardedFailedToLoadWithAllTry() {
            Log.i(TAG, "onRewardedFailedToLoadWithAllTry");
        }
    }
}
