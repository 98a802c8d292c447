/*
 * Debug screen that sends one of four Instagram private-API requests, chosen by a number typed
 * into endpointInput, for the user id typed into userIdInput. onCreate takes the logged-in user id
 * from the "userid" intent extra and loads that user's saved cookies, picking out the csrftoken
 * cookie. Each request gets a fresh OkHttpClient with an ApiTestingCookieJar bound to this
 * activity. It is enqueued asynchronously with an ApiTestingResponseHandler that also receives
 * this activity, and showResult writes a string into the result view.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ApiTestingCookieJar;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ApiTestingResponseHandler;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;
import okhttp3.Call;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class ApiTestingAct extends AppCompatActivity implements View.OnClickListener {

    EditText endpointInput;
    EditText userIdInput;
    Button testButton;
    String userId;
    TextView resultView;
    /**
     * Filled by loadCookies, one entry per stored cookie string; public, so other classes holding
     * this activity can read it.
     */
    public List<Cookie> cookies;
    SharedPreferences cookiePrefs;
    /**
     * Holds the raw stored cookie string that contains "csrftoken" until fetchIgtvChannel strips
     * it down to the token value.
     */
    String csrfToken = "";

    /**
     * The suppression covers the literal 0 passed as the Toast duration, which equals
     * Toast.LENGTH_SHORT.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        Call call;
        String api = endpointInput.getText().toString();
        // An empty endpoint field clears the previous result and sends nothing.
        if (api.equals("")){
            resultView.setText("");
            return;
        }
        int option;
        try {
            // Example: "2" selects the user-info request, while " 2" or "abc" throws and falls to
            // the default branch.
            option=Integer.parseInt(api);
        } catch (NumberFormatException e) {
            // not a number (or too large): the default case shows the invalid-endpoint toast
            option=-1;
        }
        switch (option){
            case 0:
                // Cases 0 to 3 all need a user id in userIdInput; an empty field shows a toast and
                // sends nothing.
                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();
                    return;
                }
                // The rank token is the typed user id, an underscore and a random UUID, so it
                // differs on every tap; the max_id value in the query stays fixed.
                String mUuid = userIdInput.getText().toString()+"_"+UUID.randomUUID().toString();
                String next_url = ServerSetting.url("https://i.instagram.com/api/v1/feed/user/" + userIdInput.getText().toString() + "/?max_id=2130952335965304877_1388449624&min_timestamp=&rank_token=" + mUuid + "&ranked_content=true");
                System.out.println(next_url);
                // enqueue returns at once; OkHttp delivers the response or failure to the handler
                // on a background thread.
                OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new ApiTestingCookieJar(ApiTestingAct.this));
                OkHttpClient client = builder.build();
                Request.Builder requestBuilder = new Request.Builder().url(next_url).header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US").header("Connection", "close").header("language", "en").header("Accept", "*/*")
                        .header("X-IG-Capabilities","3QI=")
                        .header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                call = client.newCall(requestBuilder.build());
                call.enqueue(new ApiTestingResponseHandler(ApiTestingAct.this));
                break;
            case 1:
                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();
                    return;
                }
                // Case 1 requests the typed user's reel media, using the same client setup and
                // headers as case 0.
                String next_url2 = ServerSetting.url("https://i.instagram.com/api/v1/feed/user/" + userIdInput.getText().toString() + "/reel_media/");
                System.out.println(next_url2);
                System.out.println(next_url2);
                OkHttpClient.Builder builder2 = new OkHttpClient.Builder().cookieJar(new ApiTestingCookieJar(ApiTestingAct.this));
                OkHttpClient client2 = builder2.build();
                Request.Builder requestBuilder2 = new Request.Builder().url(next_url2).header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US").header("Connection", "close").header("language", "en").header("Accept", "*/*")
                        .header("X-IG-Capabilities","3QI=")
                        .header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                call = client2.newCall(requestBuilder2.build());
                call.enqueue(new ApiTestingResponseHandler(ApiTestingAct.this));
                break;
            case 2:

                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();
                    return;
                }
                String next_url3 = ServerSetting.url("https://i.instagram.com/api/v1/users/" + userIdInput.getText().toString() + "/info");
                System.out.println(next_url3);
                System.out.println(next_url3);
                OkHttpClient.Builder builder3 = new OkHttpClient.Builder().cookieJar(new ApiTestingCookieJar(ApiTestingAct.this));
                OkHttpClient client3 = builder3.build();
                Request.Builder requestBuilder3 = new Request.Builder().url(next_url3).header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US").header("Connection", "close").header("language", "en").header("Accept", "*/*")
                        .header("X-IG-Capabilities","3QI=")
                        .header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                call = client3.newCall(requestBuilder3.build());
                call.enqueue(new ApiTestingResponseHandler(ApiTestingAct.this));
                break;
            case 3:
                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();

                    return;
                }
                // Case 3 is a POST built in fetchIgtvChannel rather than a GET.
                fetchIgtvChannel();
                break;
            default:
                Toast.makeText(this, "this is invalid api endpoint", 0).show();
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_testing);
        userId = getIntent().getStringExtra("userid");
        cookies = new ArrayList<>();
        endpointInput = findViewById(R.id.api_testing_editText);
        userIdInput = findViewById(R.id.api_testing_userid);
        resultView = findViewById(R.id.api_test_data);
        testButton = findViewById(R.id.api_testing_button);
        loadCookies();
        testButton.setOnClickListener(this);
    }


    /**
     * Replaces the result view's text. TextView must be updated on the main thread, so callers on
     * OkHttp's background thread need to post to it.
     */
    public void showResult(String result) {
        resultView.setText(result);
    }

    public void loadCookies() {
        // The file name appends the intent's user id; with no "userid" extra, Java string
        // concatenation makes it end in "null".
        this.cookiePrefs = getSharedPreferences("COOKIES_PREF" + this.userId, 0);
        // A missing "count" key, read as -1, means no cookies were saved, and nothing is loaded.
        if (this.cookiePrefs.getInt("count", -1) != -1) {
            System.out.println("reachable code ");
            int totalCookies = this.cookiePrefs.getInt("count", -1);
            // Cookies are stored under the keys "0-pref", "1-pref" and so on, up to count - 1; a
            // missing key is logged and skipped.
            for (int i = 0; i < totalCookies; i++) {
                String cookieStr = this.cookiePrefs.getString(i + "-pref", null);

                if (cookieStr != null) {
                    try {
                        if (cookieStr.contains("csrftoken")) {
                            // If more than one stored string contains "csrftoken", the last one
                            // read wins.
                            csrfToken = cookieStr;
                        }
                        Cookie cookie = Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookieStr);
                        this.cookies.add(cookie);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("There is no cookie named as " + i + "-pref");

                }
            }
        }
    }
    public void fetchIgtvChannel() {
        String mUuid = UUID.randomUUID().toString();
        // The channel id is "user_" followed by the typed user id, while _uid below is the
        // logged-in id from the intent.
        String mChannelId = "user_" + userIdInput.getText().toString();
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(new ApiTestingCookieJar(ApiTestingAct.this));
        OkHttpClient client = builder.build();
        // Reduces a stored string such as "csrftoken=abc; path=/" to "abc". Only these two exact
        // substrings are removed. The field is overwritten, so later calls find nothing left to
        // strip.
        csrfToken=csrfToken.replace("csrftoken=","");
        csrfToken=csrfToken.replace("; path=/","");
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("id", mChannelId);
        formBuilder.add("_uuid", mUuid);
        formBuilder.add("_uid", userId);
        formBuilder.add("_csrftoken",csrfToken);
        FormBody formBody = formBuilder.build();
        String url_Feed = ServerSetting.url("https://i.instagram.com/api/v1/igtv/channel/");
        System.out.println("url_Feed :" + url_Feed);
        // The POST body is the form built above; addHeader appends rather than replaces, so a
        // repeated name would be sent twice.
        Request.Builder requestBuilder = new Request.Builder().url(url_Feed)
                .post(formBody)
                .addHeader("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US")
                .addHeader("Connection", "close")
                .addHeader("Accept-Language", "en-US")
                .addHeader("language", "en")
                .addHeader("Accept", "*/*")
                .addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(new ApiTestingResponseHandler(ApiTestingAct.this));
    }
}
