/*
 * Cookie jar that ties an OkHttp client to the cookie list of a WebInstaLoginAct and discards
 * cookies that arrive in responses.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

import java.util.List;

public class WebLoginCookieJar implements okhttp3.CookieJar {
    WebInstaLoginAct loginActivity;
    /**
     * The jar holds the activity reference for as long as the jar itself is held.
     */
    public WebLoginCookieJar(WebInstaLoginAct act){
        loginActivity = act;
    }
    @Override
    public void saveFromResponse(okhttp3.HttpUrl httpUrl, List<okhttp3.Cookie> list) {

    }

    // Every request uses the cookies held by the login activity
    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl httpUrl) {
        return loginActivity.cookies;
    }
}
