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

import e.d0;
import e.d1;
import e.h1;
import e.m0;
import e.o;
import e.x0;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Test screen. The number typed in endpointInput picks one of four requests, each sent with a new
 * ApiTestingCookieJar, and the reply goes to ApiTestingResponseHandler.
 */
public class ApiTestingAct extends AppCompatActivity implements View.OnClickListener {

    EditText endpointInput;
    EditText userIdInput;
    Button testButton;
    String userId;
    TextView resultView;
    public List<d0> cookies;
    SharedPreferences cookiePrefs;
    String csrfToken;

    /**
     * Empty input only clears the result. Option numbers are 0 to 3; any other number shows a
     * toast and sends nothing. Every option first requires a non-empty user id field.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        o call;
        String api = endpointInput.getText().toString();
        if (api.equals("")){
            resultView.setText("");
            return;
        }
        int option=Integer.parseInt(api);
        switch (option){
            case 0:
                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();
                    return;
                }
                // rank_token is the typed user id plus a random UUID, e.g. "42_<uuid>", so each
                // request carries a new token.
                String mUuid = userIdInput.getText().toString()+"_"+UUID.randomUUID().toString();
                String next_url = "https://i.instagram.com/api/v1/feed/user/" + userIdInput.getText().toString() + "/?max_id=2130952335965304877_1388449624&min_timestamp=&rank_token=" + mUuid + "&ranked_content=true";
                System.out.println(next_url);
                // Each click builds a new client and cookie jar. Options 0 to 2 send the same
                // header set, so change those headers together.
                d1.a_2 builder = new d1.a_2().d(new ApiTestingCookieJar(ApiTestingAct.this));
                d1 client = builder.b();
                h1.a_2 requestBuilder = new h1.a_2().i(next_url).d("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US").d("Connection", "close").d("language", "en").d("Accept", "*/*")
                        .d("X-IG-Capabilities","3QI=")
                        .d("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                call = client.a(requestBuilder.b());
                call.P(new ApiTestingResponseHandler(ApiTestingAct.this));
                break;
            case 1:
                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();
                    return;
                }
                String next_url2 = "https://i.instagram.com/api/v1/feed/user/" + userIdInput.getText().toString() + "/reel_media/";
                System.out.println(next_url2);
                System.out.println(next_url2);
                d1.a_2 builder2 = new d1.a_2().d(new ApiTestingCookieJar(ApiTestingAct.this));
                d1 client2 = builder2.b();
                h1.a_2 requestBuilder2 = new h1.a_2().i(next_url2).d("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US").d("Connection", "close").d("language", "en").d("Accept", "*/*")
                        .d("X-IG-Capabilities","3QI=")
                        .d("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                call = client2.a(requestBuilder2.b());
                call.P(new ApiTestingResponseHandler(ApiTestingAct.this));
                break;
            case 2:

                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();
                    return;
                }
                String next_url3 = "https://i.instagram.com/api/v1/users/" + userIdInput.getText().toString() + "/info";
                System.out.println(next_url3);
                System.out.println(next_url3);
                d1.a_2 builder3 = new d1.a_2().d(new ApiTestingCookieJar(ApiTestingAct.this));
                d1 client3 = builder3.b();
                h1.a_2 requestBuilder3 = new h1.a_2().i(next_url3).d("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US").d("Connection", "close").d("language", "en").d("Accept", "*/*")
                        .d("X-IG-Capabilities","3QI=")
                        .d("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
                call = client3.a(requestBuilder3.b());
                call.P(new ApiTestingResponseHandler(ApiTestingAct.this));
                break;
            case 3:
                if (userIdInput.getText().toString().equals("")){
                    Toast.makeText(this, "invalid userid", 0).show();

                    return;
                }
                // The channel id comes from the typed user id, while _uid in the form comes from
                // the "userid" intent extra.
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


    public void showResult(String result) {
        resultView.setText(result);
    }

    /**
     * Reads cookies from the preferences file "COOKIES_PREF" + userId, e.g. "COOKIES_PREF42". With
     * no extra, the name becomes "COOKIES_PREFnull". Entries sit under "0-pref" to
     * "(count-1)-pref", and an absent "count" means there are none.
     */
    public void loadCookies() {
        this.cookiePrefs = getSharedPreferences("COOKIES_PREF" + this.userId, 0);
        if (this.cookiePrefs.getInt("count", -1) != -1) {
            System.out.println("reachable code ");
            int totalCookies = this.cookiePrefs.getInt("count", -1);
            for (int i = 0; i < totalCookies; i++) {
                String cookieStr = this.cookiePrefs.getString(i + "-pref", null);

                // Missing entries are skipped. If several contain "csrftoken", the last one read
                // is kept.
                if (cookieStr != null) {
                    try {
                        System.out.println("cookie" + cookieStr);
                        if (cookieStr.contains("csrftoken")) {
                            csrfToken = cookieStr;
                        }
                        d0 cookie = d0.f(x0.h(new URL("https://i.instagram.com/")), cookieStr);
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
    /**
     * Uses the csrfToken read by loadCookies and reduces the stored cookie string to its value,
     * e.g. "csrftoken=abc; path=/" becomes "abc". The field keeps the stripped form, so later
     * calls replace nothing more.
     */
    public void fetchIgtvChannel() {
        String mUuid = UUID.randomUUID().toString();
        String mChannelId = "user_" + userIdInput.getText().toString();
        d1.a_2 builder = new d1.a_2().d(new ApiTestingCookieJar(ApiTestingAct.this));
        d1 client = builder.b();
        csrfToken=csrfToken.replace("csrftoken=","");
        csrfToken=csrfToken.replace("; path=/","");
        // Form fields are id "user_" + typed id, a fresh _uuid per call, _uid from the intent
        // extra, and the stripped token.
        m0.a_2 bodybuilder = new m0.a_2();
        bodybuilder.a("id", mChannelId);
        bodybuilder.a("_uuid", mUuid);
        bodybuilder.a("_uid", userId);
        bodybuilder.a("_csrftoken",csrfToken);
        m0 formBody = bodybuilder.b();
        String url_Feed = "https://i.instagram.com/api/v1/igtv/channel/";
        System.out.println("url_Feed :" + url_Feed);
        h1.a_2 rbuilder = new h1.a_2().i(url_Feed)
                .g(formBody)
                .a("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US")
                .a("Connection", "close")
                .a("Accept-Language", "en-US")
                .a("language", "en")
                .a("Accept", "*/*")
                .a("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        o call = client.a(rbuilder.b());
        call.P(new ApiTestingResponseHandler(ApiTestingAct.this));
    }
}
