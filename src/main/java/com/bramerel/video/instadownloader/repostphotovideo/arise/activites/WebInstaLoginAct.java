/*
 * Hosts a WebView login to instagram.com and turns the cookies the page reports into an
 * authenticated API session. onCreate clears stored WebView cookies, sets up the WebView
 * (JavaScript, DOM storage, third-party cookies, an InstaLoginWebViewClient built with this
 * activity) and loads the site. onCookiesReceived takes a cookie string and fills the public
 * fields cookies, userId and csrfToken. It then calls fetchUserInfo and saveCookies, which read
 * those fields, so it has to run before either. fetchUserInfo hands this activity to both its
 * cookie jar and its response handler, and goToInit leaves for InitAct.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HeadersInterceptor;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.InstaLoginWebViewClient;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.LoginResponseHandler;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.WebLoginCookieJar;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.WebLoginKeyListener;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class WebInstaLoginAct extends AppCompatActivity {

    public WebView webView;
    /**
     * Parsed from the cookie string in onCookiesReceived, in the order the pieces appear;
     * saveCookies writes this list out, and a WebLoginCookieJar is built around this activity.
     */
    public List<Cookie> cookies;
    /**
     * Set from the ds_user_id cookie. Until one is found it is null, and string concatenation then
     * puts the text null into the request URL and the preference file name.
     */
    public String userId;
    /**
     * Set from the csrftoken cookie, with the name and every space removed.
     */
    public String csrfToken;

    /**
     * Made visible as soon as cookies arrive, covering the WebView while the user info request
     * runs.
     */
    public View loadingScreen;

    /**
     * Points at the per-user cookie file opened in saveCookies.
     */
    public SharedPreferences prefs;
    /**
     * Removes every WebView cookie. API 22 and later use removeAllCookies and flush; older
     * versions go through CookieSyncManager, which is started before the removal and synced after
     * it so the removal reaches storage.
     */
    private void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_insta_login);
        loadingScreen = (View) findViewById(R.id.loading_screen_web_insta_login);
        cookies = new ArrayList<>();
        webView = (WebView) findViewById(R.id.webView);
        webView.setOnKeyListener(new WebLoginKeyListener(this));
        // Cleared before the first load, so the login page does not start from a session left by
        // an earlier account.
        clearCookies();


        // The client is set before loadUrl so it also sees the first page load.
        webView.setWebViewClient(new InstaLoginWebViewClient(this));


        // Hardware layer on KitKat and later, software layer on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE makes every page come from the network instead of a cached copy.
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);


        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        // Text zoom follows the system font scale; for example, fontScale 1.5 gives (int)(150.0) =
        // 150 percent.
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom((int) (100 * configuration.fontScale));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Third-party cookies are accepted for this WebView only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);


        webView.loadUrl(" https://www.instagram.com/");
        // An initial scale of 0 leaves the starting zoom to the WebView, which with overview mode
        // and a wide viewport fits the page to the screen width.
        webView.setInitialScale(0);
    }


    /**
     * Starts InitAct with with_no_result set to true and finishes this activity, so Back does not
     * return to the login page.
     */
    public void goToInit() {
        startActivity(new Intent(this, InitAct.class).putExtra("with_no_result", true));
        this.finish();
    }

    /**
     * Initialised as a field, so ServerSetting.url runs when the activity object is created,
     * before onCreate.
     */
    String apiBaseUrl = ServerSetting.url("https://i.instagram.com/api/v1/");

    /**
     * Builds the users/<userId>/info URL on apiBaseUrl and sends it asynchronously.
     * LoginResponseHandler receives the result on an OkHttp thread, not the main thread. A new
     * client, with HeadersInterceptor and a WebLoginCookieJar over this activity, is built on each
     * call.
     */
    public void fetchUserInfo() {
        String instaApiUsersUrl = apiBaseUrl + "users/" + userId + "/info";
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HeadersInterceptor());
        builder.cookieJar(new WebLoginCookieJar(this));
        OkHttpClient client = builder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(instaApiUsersUrl);
        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new LoginResponseHandler(this));

    }

    /**
     * Writes the cookie list to a preference file named COOKIES_PREF plus userId. The count goes
     * under count and each cookie's toString under i-pref; two cookies, for example, give count 2,
     * 0-pref and 1-pref. apply writes in the background, and a reader must use the same userId to
     * find the file.
     */
    public void saveCookies() {
        int count = cookies.size();
        prefs = getSharedPreferences("COOKIES_PREF" + userId, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("count", count);
        for (int i = 0; i < count; i++) {
            editor.putString(i + "-pref", cookies.get(i).toString());
        }
        editor.apply();
    }

    @SuppressLint("WrongConstant")
    public void onCookiesReceived(String allCookies) {
        // Stops the page so it does not keep loading behind the loading screen.
        webView.stopLoading();
        if (loadingScreen == null) {
            System.out.println("its null");
        } else {
            loadingScreen.setVisibility(View.VISIBLE);
        }

        // Keep every cookie and pick out the user id and the CSRF token
        for (String parse : allCookies.split(";")) {
            try {
                // Each piece is parsed against the API host. OkHttp's Cookie.parse returns null
                // for a piece it cannot read, and that result is added as returned.
                Cookie cookie = Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), parse);
                cookies.add(cookie);
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // Matches anywhere in the piece; for example, ' ds_user_id=42' loses the name and the
            // leading space and leaves userId as 42.
            if (parse.contains("ds_user_id=")) {
                userId = parse.replace("ds_user_id=", "");
                userId = userId.replace(" ", "");
                System.out.println("user id : " + userId);
            }

            if (parse.contains("csrftoken")) {
                csrfToken = parse.replace("csrftoken=", "");
                csrfToken = csrfToken.replace(" ", "");
            }
        }
        // The request is only queued, so saveCookies runs right after, without waiting for the
        // response; both use the userId found above.
        fetchUserInfo();
        saveCookies();
    }


}
