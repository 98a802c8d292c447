// A plain stand-in for the ads SDK (banner view): no ad is ever served, so it stays empty.
package com.google.android.gms.ads.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

public class e_2 extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;

    public e_2(Context context) {
        super(context);
    }

    public e_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** loadAd: nothing loads (as offline). */
    public void a(d_2 request) {
    }
}
