/*
 * Supplies cookies to an OkHttp client from the ApiTestingAct it was built with, and discards
 * cookies that arrive in responses.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ApiTestingAct;

import java.util.List;

public class ApiTestingCookieJar implements okhttp3.CookieJar {

    ApiTestingAct apiTestingActivity;

    public ApiTestingCookieJar(ApiTestingAct activity){
        this.apiTestingActivity =activity;
    }
    @Override
    public void saveFromResponse(okhttp3.HttpUrl httpUrl, List<okhttp3.Cookie> list) {

    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl httpUrl) {
        // The activity's list is read on every request, so later changes to it apply to later
        // requests.
        return apiTestingActivity.cookies;

    }
}
