package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import e.h1;
import e.m1;

// Adds the Instagram app headers to every request
public class HeadersInterceptor implements e.a1 {
    @Override
    public m1 a(e.y0 chain) {
        h1.a_2 newBuilder = chain.b().i();
        newBuilder.d("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        // Each request asks for the connection to be closed after the response.
        newBuilder.d("Connection", "close");
        newBuilder.d("language", "en");
        newBuilder.d("Accept", "*/*");
        newBuilder.d("X-IG-Capabilities", "3QI=");
        newBuilder.d("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The rebuilt request goes on, so every call through this client carries the same fixed
        // headers.
        return chain.a(newBuilder.b());
    }
}
