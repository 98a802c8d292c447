/*
 * Cookie jar that returns the cookies list of the owner it was built with, a MegaAct or a
 * HighlightsFragment, and does not store response cookies.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.HighlightsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;

import java.util.List;

public class MegaCookieJar implements okhttp3.CookieJar {
    public MegaCookieJar(MegaAct act){
        activity =act;
        fromFragment = false;
        fromActivity = true;
    }
    public MegaCookieJar(HighlightsFragment stories) {
        cookieSource = stories;
    }

    HighlightsFragment cookieSource;
    MegaAct activity;
    MegaStoriesFragment fragment;
    boolean fromFragment = false;
    boolean fromActivity = false;

    @Override
    public void saveFromResponse(okhttp3.HttpUrl httpUrl, List<okhttp3.Cookie> list) {
    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl httpUrl) {
        // Neither constructor sets fromFragment, so unless other code sets it, fromActivity makes
        // the choice: the activity's cookies when true, otherwise those of cookieSource.
        if(fromFragment){
            return fragment.cookies;
        }
        else {
            if (fromActivity) {
                return activity.cookies;
            }else {
                return cookieSource.cookies;
            }
        }
    }
}
