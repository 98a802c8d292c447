// A plain stand-in for the ads SDK (ad request): no ad is ever served.
package com.google.android.gms.ads.v;

public class d_2 {
    public static class a_2 {
        /** build */
        public d_2 a() {
            return new d_2();
        }
    }
}
