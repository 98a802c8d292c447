package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ApiTestingAct;

import java.util.List;

/**
 * Cookies from responses are dropped, and apiTestingActivity.cookies is returned for every URL.
 */
public class ApiTestingCookieJar implements e.f0 {

    ApiTestingAct apiTestingActivity;

    public ApiTestingCookieJar(ApiTestingAct activity){
        this.apiTestingActivity =activity;
    }
    @Override
    public void b(e.x0 httpUrl, List<e.d0> list) {

    }

    @Override
    public List<e.d0> a(e.x0 httpUrl) {
        return apiTestingActivity.cookies;

    }
}
