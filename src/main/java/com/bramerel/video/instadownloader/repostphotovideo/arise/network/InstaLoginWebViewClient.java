/*
 * Watches a login WebView for a session cookie and passes the cookie string to WebInstaLoginAct
 * once it is found. After each page finishes, it scrolls to the bottom, reads the cookie header
 * for that page's URL from CookieManager and checks it for ds_user_id. On a match it stops loading
 * and calls onCookiesReceived. Both shouldOverrideUrlLoading variants only log the URL and return
 * false, so the WebView loads every navigation itself.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

import java.io.PrintStream;

public class InstaLoginWebViewClient extends WebViewClient {


    private WebInstaLoginAct activity;


    public InstaLoginWebViewClient(WebInstaLoginAct webInstaLoginAct) {

        activity = webInstaLoginAct;
    }

    private boolean logOverride(WebView webView, String str) {
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("shouldOverrideUrlLoading : ");
        sb.append(str);
        printStream.println(sb.toString());
        return false;

    }

    // A logged-in session carries the ds_user_id cookie
    private boolean hasSessionCookie(String cookie) {
        // This is a plain substring test: the name anywhere in the header string counts.
        if (cookie != null && cookie.contains("ds_user_id")) {
            return true;

        }
        return false;
    }

    @Override
    public void onLoadResource(WebView webView, String str) {

        super.onLoadResource(webView, str);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        webView.scrollTo(0, webView.getContentHeight());
        PrintStream printStream = System.out;
        // getCookie returns all cookies for this URL as one "name=value; ..." string, or null when
        // there are none, which hasSessionCookie treats as not logged in.
        String cookie = CookieManager.getInstance().getCookie(str);
        boolean hasSessionCookie = hasSessionCookie(cookie);
        if (hasSessionCookie) {
            printStream.println("valid cookies must stop loading now and save the info");
            webView.stopLoading();
            activity.onCookiesReceived(cookie);
        } else {
            printStream.println("cookies not valid");
        }
    }


    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        return logOverride(webView, webResourceRequest.getUrl().toString());
    }


    @Override
    @Deprecated
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return logOverride(webView, str);
    }
}
