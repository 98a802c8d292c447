/*
 * Shows another account's profile. The header and counts come from intent extras, MegaPagerAdapter
 * tabs are keyed by userId and otherId, and a horizontal row holds the highlights. fetchHighlights
 * sends an asynchronous OkHttp GET for otherId's highlights tray, with MegaCookieJar as cookie jar
 * and TrayResponseHandler as callback. showHighlights reveals the row and refreshes the adapter
 * over the shared highlights list once it has items. loadCookies rebuilds the cookies list from
 * the "COOKIES_PREF" + userId preferences.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.HighlightsAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.MegaPagerAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.MegaCookieJar;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class MegaAct extends AppCompatActivity {

    /**
     * userId selects which cookie preferences loadCookies reads; otherId builds the highlights URL
     * and is passed to the pager adapter.
     */
    public String userId, otherId;

    public Toolbar toolbar;
    public TextView fullNameView, userNameView;
    public CircleImageView profileImageView;

    public SharedPreferences cookiePrefs;
    /**
     * Counts are kept as strings because they are read with getStringExtra and only ever go into
     * TextViews.
     */
    public String username, fullName, profilePicUrl, followers, following, postsCount;

    public List<Cookie> cookies;

    public RecyclerView highlightsList;
    public List<TrayItem> highlights;
    public HighlightsAdapter highlightsAdapter;


    /**
     * Fills a given dialog view from the fields. A missing extra leaves its TextView empty. The
     * picture loads only when a URL exists, with a placeholder while it loads.
     */
    public void initializeDialog(View dialog) {
        ((TextView) dialog.findViewById(R.id.user_dialog_no_of_posts)).setText(postsCount);
        ((TextView) dialog.findViewById(R.id.user_dialog_followers)).setText(followers);
        ((TextView) dialog.findViewById(R.id.user_dialog_following)).setText(following);
        ((TextView) dialog.findViewById(R.id.user_dialog_username)).setText(username);
        ((TextView) dialog.findViewById(R.id.user_dialog_fullname)).setText(fullName);
        if (profilePicUrl != null) {
            Glide.with(this).load(profilePicUrl).placeholder(R.drawable.testing_image).into((ImageView) dialog.findViewById(R.id.user_dialog_profile_pic));
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mega);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }


        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        otherId = intent.getStringExtra("otherid");

        username = intent.getStringExtra("username");
        fullName = intent.getStringExtra("fullname");
        profilePicUrl = intent.getStringExtra("profile_pic_url");

        followers = intent.getStringExtra("followers");
        following = intent.getStringExtra("following");
        postsCount = intent.getStringExtra("posts");


        cookies = new ArrayList<>();
        highlightsList = (RecyclerView) findViewById(R.id.horizontal_highlights_shower);


        highlights = new ArrayList<>();
        highlightsAdapter = new HighlightsAdapter(highlights, this, false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        fullNameView = toolbar.findViewById(R.id.fullName);
        userNameView = toolbar.findViewById(R.id.userName);
        profileImageView = toolbar.findViewById(R.id.profile_user);
        setSupportActionBar(toolbar);
        // setSupportActionBar just ran, so getSupportActionBar returns the toolbar's action bar
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        final ViewPager viewPager = findViewById(R.id.view_pager);
        MegaPagerAdapter megaPagerAdapter = new MegaPagerAdapter(this, getSupportFragmentManager(), userId, otherId);

        viewPager.setAdapter(megaPagerAdapter);


        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);


        fullNameView.setText(fullName);
        userNameView.setText(username);

        Glide.with(this).load(profilePicUrl).into(profileImageView);

        // Fills cookies before the first request; fetchHighlights loads them again, which is why
        // loadCookies clears the list first.
        loadCookies();

        // Highlights scroll horizontally in one row.
        highlightsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        highlightsList.setAdapter(highlightsAdapter);
        fetchHighlights();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onPostResume() {
        super.onPostResume();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void loadCookies() {

        String COOKIE_PREF = "COOKIES_PREF" + userId;
        // fetchHighlights loads them again: start from an empty list, so no cookie is held twice
        cookies.clear();
        cookiePrefs = getSharedPreferences(COOKIE_PREF, MODE_PRIVATE);

        // -1 means no count was ever stored, and nothing is read. Otherwise keys run "0-pref" up
        // to count-1, e.g. count 3 reads 0-pref, 1-pref and 2-pref, and a missing key is skipped
        // with a log line.
        int cookiesCount = cookiePrefs.getInt("count", -1);

        if (cookiesCount != -1) {
            System.out.println("reachable code ");
            int count = cookiePrefs.getInt("count", -1);
            for (int i = 0; i < count; i++) {
                String encodedCookie = cookiePrefs.getString(i + "-pref", null);
                if (encodedCookie != null)
                    try {
                        // Each stored cookie string is parsed against the fixed API base URL,
                        // which supplies its default domain and path.
                        cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), encodedCookie));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                else
                    System.out.println("There is no cookie named as " + i + "-pref");
            }

        }
    }

    public void fetchHighlights() {


        // The path embeds otherId, e.g. otherId 123 gives .../highlights/123/highlights_tray/, and
        // the full URL passes through ServerSetting.url before use.
        String url = ServerSetting.url("https://i.instagram.com/api/v1/highlights/" + otherId + "/highlights_tray/");


        // A new client is built on each call, with a MegaCookieJar given this activity.
        loadCookies();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cookieJar(new MegaCookieJar(this));
        OkHttpClient client = clientBuilder.build();


        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.header("Connection", "close");

        requestBuilder.header("language", "en");
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("X-IG-Capabilities", "3QI=");
        requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

        // enqueue returns at once; OkHttp runs the call on its own threads and calls
        // TrayResponseHandler there, so any view change it makes must be posted to the main
        // thread.
        client.newCall(requestBuilder.build()).enqueue(new TrayResponseHandler(this));
    }

    @SuppressLint("WrongConstant")
    public void showHighlights() {
        // An empty list leaves the row as the layout set it. This method touches views, so it must
        // run on the main thread.
        if (!highlights.isEmpty()) {
            highlightsList.setVisibility(View.VISIBLE);
            highlightsAdapter.notifyDataSetChanged();
        }
    }
}
