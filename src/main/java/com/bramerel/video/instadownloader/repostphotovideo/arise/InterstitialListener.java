/*
 * Receives the interstitial's lifecycle events for its InterstitialAdManager. On close it runs the
 * manager's saved callback and reloads, and on a failed load it retries once.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
    final InterstitialAdManager manager;

    InterstitialListener(InterstitialAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.e("interstitialAd", "is onAdClosed");
        if (this.manager.callback != null) {
            this.manager.callback.onFinished();
        }
        // Preloads the next ad so that a later showAd can find one ready.
        this.manager.loadAd();
    }

    @Override
    public void onAdLoaded() {
        Log.e("interstitialAd", "is onAdLoaded");
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.e("interstitialAd", "is onAdFailedToLoad");
        String str = "interstitialAd";
        // only one reload attempt after a failure
        if (this.manager.retried) {
            Log.e(str, "true no more load");
            return;
        }
        // Stays true until showAd resets it, so a second failure stops reloading until then.
        this.manager.retried = true;
        this.manager.loadAd();
        Log.e(str, "false one time load");
    }
}
