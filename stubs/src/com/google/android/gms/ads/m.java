// A plain stand-in for the ads SDK (MobileAds): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class m {
    private static String appId;

    /** initialize: does nothing but keep the app id given. */
    public static void a(Context context, String appId) {
        m.appId = appId;
    }
}
