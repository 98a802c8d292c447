package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.HighlightsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;

import java.util.List;

/**
 * The constructor picks the cookie source. The MegaAct one sets fromActivity. The
 * HighlightsFragment one leaves both flags false, so cookieSource.cookies is returned.
 */
public class MegaCookieJar implements e.f0 {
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

    /**
     * Cookies from responses are ignored.
     */
    @Override
    public void b(e.x0 httpUrl, List<e.d0> list) {
    }

    @Override
    public List<e.d0> a(e.x0 httpUrl) {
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
