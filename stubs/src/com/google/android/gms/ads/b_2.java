// A plain stand-in for the ads SDK (AdListener): no ad is ever served.
package com.google.android.gms.ads;

public abstract class b_2 {
    /** onAdClosed */
    public void f() {
    }

    /** onAdLoaded */
    public void j() {
    }

    /** onAdFailedToLoad */
    public void g(int errorCode) {
    }
}
