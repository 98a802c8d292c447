/*
 * Persists ad unit IDs and a boolean ads status in the private SharedPreferences file named "ADS".
 * Writers call saveAdIds with all thirteen IDs at once. Readers such as InterstitialAdManager and
 * DownloadAct fetch single values by passing one of the static key names to readAdValue. One
 * editor, made in the constructor, is reused for every write.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import android.content.Context;
import android.content.SharedPreferences;

public class AdsConfigStore {
    public static String admobPublisherIdKey = "Admob_Publisher_Id";
    public static String admobAppIdKey = "Admob_App_Id";
    public static String admobBannerIdKey = "Admob_Banner_Id";
    public static String admobInterIdKey = "Admob_Inter_Id";
    public static String admobNativeIdKey = "Admob_Native_Id";
    public static String admobVideoIdKey = "Admob_Video_Id";

    public static String fbBannerIdKey = "Fb_Banner_Id";
    public static String fbNativeBannerIdKey = "Fb_NativeBanner_Id";
    public static String fbInterIdKey1 = "Fb_Inter_Id_1";
    public static String fbInterIdKey2 = "Fb_Inter_Id_2";
    public static String fbInterIdKey3 = "Fb_Inter_Id_3";
    public static String fbNativeIdKey1 = "Fb_Native_id_1";
    public static String fbNativeIdKey2 = "Fb_Native_id_2";
    public static String adsStatusKey = "Ads_Status";
    /**
     * Single editor shared by both write methods; each write ends with apply, which updates the
     * in-memory values at once and saves them to disk in the background.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    String prefsName = "ADS";

    public AdsConfigStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences(this.prefsName, 0);
        this.editor = this.prefs.edit();
    }

    public void saveAdIds(String admobPubId, String admobAppId, String admobBannerId, String admobInterId, String admobNativeId, String admobVideoId, String fbBannerId, String fbNativeBannerId, String fbInterId1, String fbInterId2, String fbInterId3, String fbNativeId1, String fbNativeId2) {
        this.editor.putString(admobPublisherIdKey, admobPubId);
        this.editor.putString(admobAppIdKey, admobAppId);
        this.editor.putString(admobBannerIdKey, admobBannerId);
        this.editor.putString(admobInterIdKey, admobInterId);
        this.editor.putString(admobNativeIdKey, admobNativeId);
        this.editor.putString(admobVideoIdKey, admobVideoId);
        this.editor.putString(fbBannerIdKey, fbBannerId);
        this.editor.putString(fbNativeBannerIdKey, fbNativeBannerId);
        this.editor.putString(fbInterIdKey1, fbInterId1);
        this.editor.putString(fbInterIdKey2, fbInterId2);
        this.editor.putString(fbInterIdKey3, fbInterId3);
        this.editor.putString(fbNativeIdKey1, fbNativeId1);
        this.editor.putString(fbNativeIdKey2, fbNativeId2);
        this.editor.apply();
    }

    public String readAdValue(String key) {
        // Returns "NO" when the key was never saved, so an ad unit ID read before saveAdIds has
        // run is that literal string.
        return this.prefs.getString(key, "NO");
    }

    public void setAdsStatus(boolean status) {
        this.editor.putBoolean(adsStatusKey, status);
        this.editor.apply();
    }
}
