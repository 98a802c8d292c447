// A plain stand-in for the ads SDK (interstitial ad): no ad is ever served.
package com.google.android.gms.ads.v;

import android.content.Context;

import com.google.android.gms.ads.b_2;

public class f_2 {
    /** The error code the SDK gives when it cannot reach the network. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private b_2 listener;
    private String adUnitId;

    public f_2(Context context) {
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** isLoading */
    public boolean b() {
        return false;
    }

    /** loadAd: nothing loads (as offline), so the listener hears of a failure. */
    public void c(d_2 request) {
        if (listener != null) {
            listener.g(ERROR_CODE_NETWORK_ERROR);
        }
    }

    /** setAdListener */
    public void d(b_2 listener) {
        this.listener = listener;
    }

    /** setAdUnitId */
    public void e(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** show: there is never an ad to show. */
    public void f() {
    }
}
