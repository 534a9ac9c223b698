// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
// A plain view of the banner's size; its load fills unless a test set MobileAds.failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;
    private AdSize adSize;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.widthDp * density), widthMeasureSpec),
                resolveSize((int) (adSize.heightDp * density), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        // The stand-in serves every ad unit alike.
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // A destroyed banner tells its listener nothing more.
        MobileAds.answer(error -> {
            if (!destroyed) adListener.onAdFailedToLoad(error);
        }, () -> {
            if (!destroyed) adListener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
