package com.zendenix.hougekuaichong.ad;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zendenix.hougekuaichong.MainActivity;
import com.zendenix.hougekuaichong.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The app's ad jobs, started from MainActivity; what the app hears is read from its log. */
@RunWith(RobolectricTestRunner.class)
public class AdmobManagerTest {
    /**
     * Set as MobileAds.failure, this makes each later load and show fail with code 3 and "No
     * fill", as seen in lines such as "onBannerFailedToLoad 3 No fill".
     */
    private static final AdError NO_FILL = new AdError(3, "No fill");

    @Before
    public void reset() {
        // Dropping the singleton gives each test a fresh manager, so no held ad, counter or
        // activity carries over from an earlier test.
        AdmobManager._instance = null;
        MobileAds.failure = null;
    }

    private static MainActivity start() {
        // By the time this returns, initialize's answer and the first load results have already
        // been delivered, so appLog holds them right after start.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock ahead by millis and runs whatever falls due, delayed
        // retries included; idle(0) runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static FrameLayout webFrame(Activity activity) {
        return activity.findViewById(R.id.web_frame);
    }

    private static List<String> log(String tag) {
        // Keeps only the message texts, in logged order, so tests can compare whole sequences.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static List<String> appLog() {
        return log("ColorMainTag");
    }

    private static void loadInterstitial(Activity activity) {
        // This goes through the manager's own load callback with a made-up unit, so a held
        // interstitial can exist even though the manager has no interstitial key.
        InterstitialAd.load(activity, "unit", new AdRequest.Builder().build(),
                new InterstitialLoadCallback(AdmobManager.getInstance()));
        idle(0);
    }

    @Test
    public void startShowsLoadedBannerAtBottomCentreOfWebFrame() {
        MainActivity activity = start();
        assertEquals(1, webFrame(activity).getChildCount());
        AdView banner = (AdView) webFrame(activity).getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(AdmobManager.getInstance().getIsBannerShow());
    }

    @Test
    public void initializeTellsTheAppCallback() {
        start();
        assertEquals(asList("onInitializationComplete"), appLog());
    }

    @Test
    public void hideBannerDetachesItAndKeepsAPendingLoadOff() {
        // The first banner load fails here, leaving a retry due 2 s later.
        MobileAds.failure = NO_FILL;
        MainActivity activity = start();
        AdmobManager manager = AdmobManager.getInstance();
        manager.hideBanner();
        assertFalse(manager.getIsBannerShow());
        // The retry at 2000 ms now fills, but because the banner is hidden it stays out of
        // web_frame.
        MobileAds.failure = null;
        idle(2000);
        assertEquals(0, webFrame(activity).getChildCount());
        // The held banner is attached at once, with no new load and no looper run.
        manager.showBanner();
        assertEquals(1, webFrame(activity).getChildCount());
        manager.hideBanner();
        assertEquals(0, webFrame(activity).getChildCount());
    }

    @Test
    public void loadFailuresRetryAfterTwoThenFourSecondsAndGiveUpAtTheThird() {
        MobileAds.failure = NO_FILL;
        MainActivity activity = start();
        // The first loads failed within the 30 ms that start's frames take, so each retry is due
        // within 40 ms after its 2 s or 4 s.
        assertEquals(3, appLog().size());
        // After 1960 ms nothing has changed; 40 ms later, the banner and rewarded retries both
        // fail, adding two lines for a total of 5.
        idle(1960);
        assertEquals(3, appLog().size());
        idle(40);
        assertEquals(5, appLog().size());
        // The second retries come 4 s after the first retries failed, so again nothing arrives
        // before the last 40 ms.
        idle(3960);
        assertEquals(5, appLog().size());
        idle(40);
        // A further minute brings no fourth attempt: after its third failure, each kind reports
        // AllTry and stops.
        idle(60000);
        assertEquals(asList("onInitializationComplete",
                "onBannerFailedToLoad 3 No fill", "onRewardedFailedToLoad 3 No fill",
                "onBannerFailedToLoad 3 No fill", "onRewardedFailedToLoad 3 No fill",
                "onBannerFailedToLoad 3 No fill", "onBannerFailedToLoadWithAllTry",
                "onRewardedFailedToLoad 3 No fill", "onRewardedFailedToLoadWithAllTry"), appLog());
        // No banner ever filled, so web_frame stays empty.
        assertEquals(0, webFrame(activity).getChildCount());
    }

    @Test
    public void bannerSuccessResetsTheRetryCount() {
        MobileAds.failure = NO_FILL;
        MainActivity activity = start();
        MobileAds.failure = null;
        idle(2000);
        MobileAds.failure = NO_FILL;
        // Setting the same activity again leads to a banner load that fails. Its wait is 2000 ms
        // again rather than 4000, because the fill at 2000 ms reset the count.
        AdmobManager.getInstance().setActivity(activity);
        idle(0);
        assertEquals(asList("delayCallLoadBanner 2000", "delayCallLoadBanner 2000"), log("ColorMainTag-Admob").stream()
                .filter(msg -> msg.startsWith("delayCallLoadBanner")).collect(Collectors.toList()));
    }

    @Test
    public void activitySwitchMovesTheBannerToTheNewActivity() {
        MainActivity first = start();
        MainActivity second = start();
        // Starting the second activity takes the banner out of the first activity's frame at once.
        assertEquals(0, webFrame(first).getChildCount());
        idle(0);
        assertEquals(1, webFrame(second).getChildCount());

        AdmobManager manager = AdmobManager.getInstance();
        // A bare Activity has no web_frame: switching to it marks the banner as not shown and
        // removes it from the second activity's frame.
        manager.setActivity(Robolectric.buildActivity(Activity.class).get());
        assertFalse(manager.getIsBannerShow());
        assertEquals(0, webFrame(second).getChildCount());
    }

    @Test
    public void rewardedVideoGrantsTheRewardAndLoadsTheNextAtOnce() {
        start();
        AdmobManager manager = AdmobManager.getInstance();
        // A held ad is not replaced: loadAll asks for no other.
        MobileAds.failure = NO_FILL;
        manager.loadAll();
        idle(0);
        MobileAds.failure = null;
        // Shows the rewarded ad that loaded at start. The next rewarded load then fills at once,
        // so the second show below also has an ad.
        manager.showRewardedVideo();
        idle(0);
        manager.showRewardedVideo();
        idle(0);
        assertEquals(asList("onInitializationComplete", "onBannerFailedToLoad 3 No fill",
                "onUserEarnedReward 1 coin", "onRewardedDismissedFullScreenContent",
                "onUserEarnedReward 1 coin", "onRewardedDismissedFullScreenContent"), appLog());
    }

    @Test
    public void rewardedVideoNotReadyIsReportedOnATimerThread() throws InterruptedException {
        // With every load failing, no rewarded ad is held when the show is asked.
        MobileAds.failure = NO_FILL;
        start();
        AdmobManager manager = AdmobManager.getInstance();
        CountDownLatch heard = new CountDownLatch(1);
        String[] report = new String[1];
        Thread[] timer = new Thread[1];
        manager.registerCallback(new AdmobManagerCallback() {
            @Override
            public void onRewardedFailedToShowFullScreenContent(int errorCode, String errorMessage, boolean notReady) {
                report[0] = errorCode + " " + errorMessage + " " + notReady;
                timer[0] = Thread.currentThread();
                // If this assert fails, it throws on the timer thread before countDown, so the
                // test fails through the await timing out, not here.
                assertNotEquals(Looper.getMainLooper().getThread(), timer[0]);
                heard.countDown();
            }
        });
        long asked = System.nanoTime();
        manager.showRewardedVideo();
        // The main looper is never idled here, so the report cannot depend on a posted main-thread
        // message.
        assertTrue(heard.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - asked >= TimeUnit.MILLISECONDS.toNanos(100));
        assertEquals("1001 The rewarded ad wasn't ready yet. true", report[0]);
        timer[0].join(5000);
        assertFalse("the Timer's thread ends once it has reported", timer[0].isAlive());
    }

    @Test
    public void rewardedFailedShowIsReportedAndRetried() {
        start();
        AdmobManager manager = AdmobManager.getInstance();
        // The failure is set after start, so the rewarded ad loaded at start is held, but showing
        // it fails with code 0.
        MobileAds.failure = new AdError(0, "Internal error");
        manager.showRewardedVideo();
        idle(0);
        MobileAds.failure = null;
        // The follow-up runs with the failure cleared: no load failure appears in the log, and the
        // second show grants the coin.
        idle(2000);
        manager.showRewardedVideo();
        idle(0);
        assertEquals(asList("onInitializationComplete", "onRewardedFailedToShowFullScreenContent 0 Internal error false",
                "onUserEarnedReward 1 coin", "onRewardedDismissedFullScreenContent"), appLog());
    }

    @Test
    public void interstitialIsHeldShownAndDismissed() {
        MainActivity activity = start();
        AdmobManager manager = AdmobManager.getInstance();
        // With no ad unit configured, nothing is requested and show only logs.
        manager.loadInterstitial();
        manager.showInterstitial();
        idle(0);
        // With no key, the manager holds no interstitial after both calls.
        assertNull(manager._interstitialAd);
        assertTrue(log("ColorMainTag-Admob").containsAll(asList("loadInterstitial _interstitialKey = null", "Interstitial did not load")));

        // This count is set by hand so that the fill below can be seen to reset it to 0.
        manager._interstitialRetryCounter = 2;
        loadInterstitial(activity);
        assertNotNull(manager._interstitialAd);
        assertEquals(0, manager._interstitialRetryCounter);
        manager.showInterstitial();
        idle(0);
        // Once the show is dismissed, the manager no longer holds the ad.
        assertNull(manager._interstitialAd);
        assertEquals(2, log("ColorMainTag-Admob").stream().filter("loadInterstitial"::equals).count());
    }

    @Test
    public void interstitialFailuresAreReportedAndBackOffUntilTheThird() {
        MainActivity activity = start();
        AdmobManager manager = AdmobManager.getInstance();
        loadInterstitial(activity);
        // The failure is set after the fill, so the held interstitial's show fails with code 0 and
        // is dropped.
        MobileAds.failure = new AdError(0, "Internal error");
        manager.showInterstitial();
        idle(0);
        assertNull(manager._interstitialAd);
        // The helper's idle(0) never reaches the 2000 and 4000 ms retries. The app hears two load
        // failures and then AllTry, and the waits show only in the manager's log.
        loadInterstitial(activity);
        loadInterstitial(activity);
        assertEquals(asList("onInitializationComplete", "onInterstitialFailedToShowFullScreenContent 0 Internal error",
                "onInterstitialFailedToLoad 0 Internal error", "onInterstitialFailedToLoad 0 Internal error",
                "onInterstitialFailedToLoadWithAllTry"), appLog());
        assertTrue(log("ColorMainTag-Admob").containsAll(asList("delayCallLoadInterstitial 2000", "delayCallLoadInterstitial 4000")));
    }
}
