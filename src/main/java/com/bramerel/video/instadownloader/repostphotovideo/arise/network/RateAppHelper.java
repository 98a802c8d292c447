package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.content.Intent;
import android.net.Uri;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;

/**
 * Opens the app's own store page, built from the running package name as HomeAct's share does.
 */
public class RateAppHelper {
    public static void rateApp(HomeAct activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="
                        + activity.getApplicationContext().getPackageName())));
    }
}
