// A plain stand-in for the ads SDK (MobileAds): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;

    /** Does nothing but keep the app id given. */
    public static void initialize(Context context, String appId) {
        MobileAds.appId = appId;
    }
}
