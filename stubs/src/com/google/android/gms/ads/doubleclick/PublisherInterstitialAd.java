// A plain stand-in for the ads SDK (interstitial ad): no ad is ever served.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class PublisherInterstitialAd {
    /** The error code the SDK gives when it cannot reach the network. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private AdListener listener;
    private String adUnitId;

    public PublisherInterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return false;
    }

    /** Nothing loads (as offline), so the listener hears of a failure. */
    public void loadAd(PublisherAdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** There is never an ad to show. */
    public void show() {
    }
}
