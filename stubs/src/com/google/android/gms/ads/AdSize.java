// A plain stand-in for the ads SDK (AdSize): no ad is ever served.
package com.google.android.gms.ads;

public class AdSize {
    /** The banner size the app asks for. */
    public static final AdSize g = new AdSize();
}
