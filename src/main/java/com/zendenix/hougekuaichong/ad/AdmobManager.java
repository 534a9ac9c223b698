/*
 * Loads, shows and reloads AdMob banner, interstitial and rewarded ads for one current Activity,
 * and reports each outcome to an optional AdmobManagerCallback. getInstance lazily creates one
 * shared instance. The caller sets the activity before calling initialize and loadAll, because
 * every load and show reads _activity. The banner is added to and removed from the activity's
 * web_frame layout, and _isBannerShow remembers whether it should be visible, so a banner that
 * loads later appears by itself. Each ad type counts failed loads and retries on the main looper
 * after a growing delay until it reaches its limit, then sends a give-up event; a successful load
 * resets its count.
 */
package com.zendenix.hougekuaichong.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zendenix.hougekuaichong.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AdmobManager {

    public AdmobManager() {
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AdmobManager getInstance() {
        if (AdmobManager._instance == null) {
            AdmobManager._instance = new AdmobManager();
        }
        return AdmobManager._instance;
    }

    /**
     * The callback is stored as given; a null callback just silences events, since every report
     * checks for null first.
     */
    public void registerCallback(AdmobManagerCallback callback) {
        this._admobManagerCallback = callback;
    }

    /**
     * Switching activities moves the banner: the old AdView is detached from the old activity's
     * web_frame and destroyed, and a new one is loaded for the new activity. _isBannerShow is
     * cleared, so the new banner stays hidden until showBanner is called again. Rewarded and
     * interstitial ads are left as they are.
     */
    public void setActivity(Activity activity) {
        //if old activity exists, remove old banner ad
        if (_activity != null && _adView != null) {
            if (_adView.getParent() != null) {
                FrameLayout webFrame = _activity.findViewById(R.id.web_frame);
                webFrame.removeView(_adView);
            }
            _adView.destroy();
            _adView = null;
            _isBannerShow = false;

            //reload the banner for the new activity
            this._activity = activity;
            loadBanner();
        } else {
            this._activity = activity;
        }
    }

    /**
     * Completion is reported to the callback as soon as MobileAds.initialize returns, not from the
     * SDK listener, which is left empty.
     */
    public void initialize() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this._activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        if (_admobManagerCallback != null)
            _admobManagerCallback.onInitializationComplete();
    }

    /**
     * Starts the banner and rewarded loads; both run in the background and report through their
     * listeners.
     */
    public void loadAll() {
        loadBanner();
        loadRewarded();
    }

    /**
     * Each call builds a fresh AdView and replaces _adView. The ad reaches the screen only through
     * showBanner or, when _isBannerShow is set, through onAdLoaded.
     */
    private void loadBanner() {
        Log.i(TAG, "loadBanner");

        _adView = new AdView(this._activity);
        _adView.setAdSize(AdSize.BANNER);
        _adView.setAdUnitId(_bannerKey);
        //Make AdView Transparent
        _adView.setBackgroundColor(Color.TRANSPARENT);
        _adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.i(TAG, "bannerAd onAdLoaded");
                // Handles showBanner being called before the ad arrived: the request is kept in
                // _isBannerShow and carried out here.
                if (_isBannerShow)
                    showBanner();
                _bannerRetryCounter = 0;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Code to be executed when an ad request fails.
                Log.i(TAG, "bannerAd onAdFailedToLoad " + adError.getMessage());

                // When the request fails, remove the ad from the view hierarchy.
                if (_adView.getParent() != null) {
                    FrameLayout webFrame = _activity.findViewById(R.id.web_frame);
                    webFrame.removeView(_adView);
                }

                // Destroy the banner ad.
                _adView.destroy();
                // With _adView cleared, showBanner and hideBanner return early until the retry
                // builds a new one.
                _adView = null;

                if (_admobManagerCallback != null)
                    _admobManagerCallback.onBannerFailedToLoad(adError.getCode(), adError.getMessage());

                delayCallLoadBanner();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        _adView.loadAd(adRequest);
    }

    /**
     * The counter is raised first and then compared with the limit of 3. With a delay of 2^min(6,
     * count) seconds, retries come after 2 s and then 4 s, and the third failure sends the give-up
     * event instead. The cap of 6 (64 s) matters only if the limit is raised. Only a successful
     * load resets the count, so any later failure reports give-up at once.
     */
    private void delayCallLoadBanner() {
        _bannerRetryCounter++;
        if (_bannerRetryCounter >= _bannerRetryMaxCount) {
            if (_admobManagerCallback != null)
                _admobManagerCallback.onBannerFailedToLoadWithAllTry();
            return;
        }
        long seconds_delay = (long) Math.pow(2, Math.min(6, _bannerRetryCounter));
        long millis_delay = TimeUnit.SECONDS.toMillis(seconds_delay);
        Log.i(TAG, "delayCallLoadBanner " + millis_delay);

        // The reload is posted to the main looper, so loadBanner runs on the UI thread whatever
        // thread the failure came from.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        }, millis_delay);
    }

    /**
     * The flag is set before the null check, so a banner that is still loading or retrying is
     * shown once it loads.
     */
    public void showBanner() {
        _isBannerShow = true;

        if (_adView == null)
            return;

        // The parent check stops repeated calls from adding the same view twice; the banner sits
        // at the bottom centre of web_frame at its own size.
        if (_adView.getParent() == null) {
            FrameLayout webFrame = this._activity.findViewById(R.id.web_frame);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
            webFrame.addView(_adView, adParams);
        }
    }

    /**
     * Only detaches the view and keeps the loaded AdView, so showBanner can put it back without a
     * new request.
     */
    public void hideBanner() {
        _isBannerShow = false;

        if (_adView == null)
            return;

        if (_adView.getParent() != null) {
            FrameLayout webFrame = this._activity.findViewById(R.id.web_frame);
            webFrame.removeView(_adView);
        }
    }

    public boolean getIsBannerShow() {
        return this._isBannerShow;
    }

    final void loadInterstitial() {
        Log.i(TAG, "loadInterstitial");

        // While no interstitial ad unit is configured, nothing is loaded.
        if (_interstitialKey.isEmpty()) {
            Log.i(TAG, "loadInterstitial _interstitialKey = null");
            return;
        }
        InterstitialAd.load(_activity, _interstitialKey, new AdRequest.Builder().build(), new InterstitialLoadCallback(this));
    }

    /**
     * Uses the same backoff as delayCallLoadBanner: 2 s, then 4 s, then the give-up event on the
     * third failure in a row.
     */
    final void delayCallLoadInterstitial() {
        _interstitialRetryCounter++;
        if (_interstitialRetryCounter >= _interstitialRetryMaxCount) {
            if (_admobManagerCallback != null)
                _admobManagerCallback.onInterstitialFailedToLoadWithAllTry();
            return;
        }
        long seconds_delay = (long) Math.pow(2, Math.min(6, _interstitialRetryCounter));
        long millis_delay = TimeUnit.SECONDS.toMillis(seconds_delay);
        Log.i(TAG, "delayCallLoadInterstitial " + millis_delay);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, millis_delay);
    }

    /**
     * _interstitialAd is not cleared here; InterstitialFullScreenCallback clears it when the ad is
     * dismissed or fails to show.
     */
    public void showInterstitial() {
        if (_interstitialAd != null) {
            _interstitialAd.show(this._activity);
        } else {
            Log.i(TAG, "Interstitial did not load");
        }
    }

    private void loadRewarded() {
        Log.i(TAG, "loadRewarded");

        // An ad already held is kept, so calling this while one is waiting does not start a second
        // request.
        if (_rewardedAd != null)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(_activity, _rewardedKey,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "RewardedAd onAdFailedToLoad " + loadAdError.getMessage());
                        _rewardedAd = null;

                        if (_admobManagerCallback != null)
                            _admobManagerCallback.onRewardedFailedToLoad(loadAdError.getCode(), loadAdError.getMessage());

                        delayCallLoadRewarded();
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        _rewardedAd = rewardedAd;
                        Log.d(TAG, "RewardedAd onAdLoaded onAdLoaded");
                        // A success resets the retry count, so later failures start again at a 2 s
                        // delay.
                        _rewardedRetryCounter = 0;
                    }
                });
    }

    private void delayCallLoadRewarded() {
        _rewardedRetryCounter++;
        if (_rewardedRetryCounter >= _rewardedRetryMaxCount) {
            if (_admobManagerCallback != null)
                _admobManagerCallback.onRewardedFailedToLoadWithAllTry();
            return;
        }
        long seconds_delay = (long) Math.pow(2, Math.min(6, _rewardedRetryCounter));
        long millis_delay = TimeUnit.SECONDS.toMillis(seconds_delay);
        Log.i(TAG, "delayCallLoadRewarded " + millis_delay);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewarded();
            }
        }, millis_delay);
    }

    public void showRewardedVideo() {
        if (_rewardedAd == null) {
            if (_admobManagerCallback != null) {
                // When no ad is ready, the failure is reported after 100 ms on the Timer's own
                // thread, not the main thread. It carries code 1001 and notReady = true to set it
                // apart from an SDK show failure. No load is started here. The Timer is cancelled
                // once it has reported, so that its thread ends.
                Timer theTimer = new Timer();
                theTimer.schedule(new TimerTask() {
                    public void run() {
                        _admobManagerCallback.onRewardedFailedToShowFullScreenContent(1001, "The rewarded ad wasn't ready yet.", true);
                        theTimer.cancel();
                    }
                }, 100);
            }
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
            return;
        }
        // These callbacks are set on every show, before show is called, so they cover this
        // display.
        _rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "RewardedAd onAdShowedFullScreenContent onAdShowedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                Log.d(TAG, "RewardedAd onAdFailedToShowFullScreenContent onAdFailedToShowFullScreenContent");
                _rewardedAd = null;

                if (_admobManagerCallback != null)
                    _admobManagerCallback.onRewardedFailedToShowFullScreenContent(adError.getCode(), adError.getMessage(), false);
                // A show failure is handled like a load failure: it counts toward the same retry
                // limit and reloads after a delay.
                delayCallLoadRewarded();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                _rewardedAd = null;
                Log.d(TAG, "RewardedAd onAdDismissedFullScreenContent onAdDismissedFullScreenContent");
                // After a normal dismissal the next ad loads at once, without delay or counting.
                // _rewardedAd is cleared first; otherwise loadRewarded would return early.
                loadRewarded();

                if (_admobManagerCallback != null)
                    _admobManagerCallback.onRewardedDismissedFullScreenContent();
            }
        });
        _rewardedAd.show(_activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.d(TAG, "The user earned the reward.");
                // Amount and type are passed on as the SDK reports them; granting the reward is
                // left to the callback.
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();

                if (_admobManagerCallback != null)
                    _admobManagerCallback.onUserEarnedReward(rewardAmount, rewardType);
            }
        });
    }

    //-----Fields-----
    public static AdmobManager _instance;
    final String TAG = "ColorMainTag-Admob";
    AdmobManagerCallback _admobManagerCallback = null;
    private final String _bannerKey = "YOUR_BANNER_AD_UNIT_ID";
    private final String _interstitialKey = "";
    private final String _rewardedKey = "YOUR_REWARDED_AD_UNIT_ID";

    //banner ad
    private Activity _activity;
    /**
     * Null while no banner exists, for example between a failed load and its retry.
     */
    private AdView _adView;
    private int _bannerRetryCounter = 0;
    /**
     * Package-private so InterstitialLoadCallback can reset it after a success.
     */
    int _interstitialRetryCounter = 0;
    private int _rewardedRetryCounter = 0;
    private final int _bannerRetryMaxCount = 3;
    private final int _interstitialRetryMaxCount = 3;
    private final int _rewardedRetryMaxCount = 3;
    /**
     * Remembers whether the banner was asked to be visible and outlives any single AdView; only
     * show, hide and setActivity change it.
     */
    private boolean _isBannerShow = false;
    //interstitial ad
    InterstitialAd _interstitialAd;
    //reward ad
    private RewardedAd _rewardedAd;
}
