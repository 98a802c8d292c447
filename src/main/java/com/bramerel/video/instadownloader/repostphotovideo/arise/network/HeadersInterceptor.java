/*
 * OkHttp interceptor that copies each outgoing request, sets a fixed group of headers on the copy
 * and sends it on down the chain.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import okhttp3.Request;
import okhttp3.Response;

// Adds the Instagram app headers to every request
public class HeadersInterceptor implements okhttp3.Interceptor {
    @Override
    public Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        // header() replaces any value the caller already set for the same name, so these values
        // win.
        Request.Builder newBuilder = chain.request().newBuilder();
        newBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        newBuilder.header("Connection", "close");
        newBuilder.header("language", "en");
        newBuilder.header("Accept", "*/*");
        newBuilder.header("X-IG-Capabilities", "3QI=");
        newBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        return chain.proceed(newBuilder.build());
    }
}
