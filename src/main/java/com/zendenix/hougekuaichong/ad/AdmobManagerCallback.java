/*
 * Receives ad events from AdmobManager; every method is an empty default, so a subclass overrides
 * only the events it needs. WithAllTry methods signal that a retry limit was reached.
 */
package com.zendenix.hougekuaichong.ad;

//-----Callback class for receiver event-----
abstract public class AdmobManagerCallback {

    public void onInitializationComplete() {
    }

    public void onBannerFailedToLoad(int errorCode, String errorMessage) {
    }

    public void onBannerDisplayFailed(int errorCode, String errorMessage) {
    }

    public void onInterstitialFailedToLoad(int errorCode, String errorMessage) {
    }

    public void onInterstitialFailedToShowFullScreenContent(int errorCode, String errorMessage) {
    }

    public void onRewardedDismissedFullScreenContent() {
    }

    public void onRewardedFailedToLoad(int errorCode, String errorMessage) {
    }

    /**
     * AdmobManager sends notReady true with code 1001 when it has no ad, and false for an SDK show
     * failure.
     */
    public void onRewardedFailedToShowFullScreenContent(int errorCode, String errorMessage, boolean notReady) {
    }

    public void onUserEarnedReward(int rewardAmount, String rewardType) {
    }

    //all try failed
    public void onBannerFailedToLoadWithAllTry() {
    }

    public void onInterstitialFailedToLoadWithAllTry() {
    }

    public void onRewardedFailedToLoadWithAllTry() {
    }
}
