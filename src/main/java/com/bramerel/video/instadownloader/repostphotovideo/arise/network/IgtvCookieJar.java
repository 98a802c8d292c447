/*
 * Cookie jar that serves cookies to requests from an IGTV_Shower_Act or an IgtvFragment, whichever
 * the constructor got, and does not store response cookies.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.IGTV_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.IgtvFragment;

import java.util.List;

public class IgtvCookieJar implements okhttp3.CookieJar {
    IGTV_Shower_Act activity;
    IgtvFragment fragment;
    /**
     * True only after the fragment constructor, and loadForRequest uses it to pick whose cookies
     * list to return.
     */
    boolean fromFragment = false;
    public IgtvCookieJar(IGTV_Shower_Act act){
        this.activity=act;
    }

    public IgtvCookieJar(IgtvFragment igtvFragment) {
        fragment = igtvFragment;
        fromFragment= true;
    }

    @Override
    public void saveFromResponse(okhttp3.HttpUrl httpUrl, List<okhttp3.Cookie> list) {

    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl httpUrl) {
        if(fromFragment){
            return fragment.cookies;
        }else {
            return activity.cookies;
        }
    }
}
