// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    /**
     * The stand-in's one switch, for tests: while it is set, every load and every show fails with
     * its code and message. Unset, a load fills and a show runs to its end.
     */
    public static AdError failure;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * Answers a load or a show later on the main looper, as the SDK does: failed while a failure
     * is set when it is asked, done otherwise.
     */
    public static void answer(Consumer<LoadAdError> failed, Runnable done) {
        AdError error = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                failed.accept(new LoadAdError(error.getCode(), error.getMessage()));
            } else {
                done.run();
            }
        });
    }
}
