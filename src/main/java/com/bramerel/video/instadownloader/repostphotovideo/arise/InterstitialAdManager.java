/*
 * Holds one process-wide interstitial ad and shows it on request. init must run first: it reads
 * the interstitial unit ID from AdsConfigStore, attaches an InterstitialListener and starts the
 * first load. showAd either shows a ready ad and saves the callback for the listener to run on
 * close, or runs the callback at once. The retried flag is shared with the listener to cap reloads
 * after failures.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    AdsConfigStore adsConfig;
    AdCloseCallback callback;
    private PublisherInterstitialAd interstitialAd;
    boolean retried = false;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public boolean isAdLoaded() {
        PublisherInterstitialAd ad = this.interstitialAd;
        return ad != null && ad.isLoaded();
    }

    public void init(Context context) {
        this.adsConfig = new AdsConfigStore(context);
        this.interstitialAd = new PublisherInterstitialAd(context);
        this.interstitialAd.setAdUnitId(this.adsConfig.readAdValue(AdsConfigStore.admobInterIdKey));
        this.interstitialAd.setAdListener(new InterstitialListener(this));
        loadAd();
    }

    /**
     * Requests only when no ad is ready (the same check isAdLoaded uses) and isLoading() is false;
     * otherwise the call does nothing.
     */
    public void loadAd() {
        PublisherInterstitialAd ad = this.interstitialAd;
        if (ad != null && !ad.isLoading() && !this.interstitialAd.isLoaded()) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            this.interstitialAd.loadAd(adRequest);
            Log.e("interstitialAd", "is loding");
        }
    }

    public void showAd(AdCloseCallback callback) {
        if (isAdLoaded()) {
            // Resets the failure cap so that the reload after this ad closes may retry once more.
            this.retried = false;
            this.callback = callback;
            this.interstitialAd.show();
        } else {
            // With no loaded ad, including before init has run, the caller continues immediately
            // instead of waiting.
            callback.onFinished();
        }
    }
}
