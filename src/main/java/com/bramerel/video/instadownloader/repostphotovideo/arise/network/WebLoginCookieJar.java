package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

import java.util.List;

/**
 * Cookies from responses are dropped and never kept here.
 */
public class WebLoginCookieJar implements e.f0 {
    WebInstaLoginAct loginActivity;
    public WebLoginCookieJar(WebInstaLoginAct act){
        loginActivity = act;
    }
    @Override
    public void b(e.x0 httpUrl, List<e.d0> list) {

    }

    // Every request uses the cookies held by the login activity
    @Override
    public List<e.d0> a(e.x0 httpUrl) {
        return loginActivity.cookies;
    }
}
