package com.bramerel.video.instadownloader.repostphotovideo.arise;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.v.d_2;
import com.google.android.gms.ads.v.f_2;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    AdsConfigStore adsConfig;
    AdCloseCallback callback;
    private f_2 interstitialAd;
    boolean retried = false;

    /**
     * The null check is unsynchronized, so callers must all use the same thread or two instances
     * can be created.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public boolean isAdLoaded() {
        f_2 ad = this.interstitialAd;
        return ad != null && ad.a();
    }

    /**
     * Must run before showAd. Until it does, isAdLoaded is false and every showAd call finishes at
     * once.
     */
    public void init(Context context) {
        this.adsConfig = new AdsConfigStore(context);
        this.interstitialAd = new f_2(context);
        this.interstitialAd.e(this.adsConfig.readAdValue(AdsConfigStore.admobInterIdKey));
        this.interstitialAd.d(new InterstitialListener(this));
        loadAd();
    }

    /**
     * Requests only when no ad is ready (the same check isAdLoaded uses) and b() is false;
     * otherwise the call does nothing.
     */
    public void loadAd() {
        f_2 ad = this.interstitialAd;
        if (ad != null && !ad.b() && !this.interstitialAd.a()) {
            d_2 adRequest = new d_2.a_2().a();
            this.interstitialAd.c(adRequest);
            Log.e("interstitialAd", "is loding");
        }
    }

    /**
     * callback must be non-null, because with no ad ready it is invoked right away.
     */
    public void showAd(AdCloseCallback callback) {
        if (isAdLoaded()) {
            this.retried = false;
            this.callback = callback;
            this.interstitialAd.f();
        } else {
            callback.onFinished();
        }
    }
}
