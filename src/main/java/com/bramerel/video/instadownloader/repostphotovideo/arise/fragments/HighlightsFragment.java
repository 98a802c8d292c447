/*
 * Shows one account's highlight trays in a three-column grid and starts fetching them as soon as
 * the fragment is created. newInstance stores the two ids as arguments. onCreate reads them,
 * restores the cookies saved for userId, and enqueues a request for otherUserId's highlights tray,
 * passing the fragment to both the cookie jar and the response handler. onCreateView then attaches
 * a HighlightsAdapter over the highlights list made in onCreate. The request runs on OkHttp's
 * threads, so the response can arrive before or after the view exists.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.HighlightsAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.MegaCookieJar;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayResponseHandler;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class HighlightsFragment extends Fragment {
    public HighlightsAdapter highlightsAdapter;

    public RecyclerView recyclerView;
    public String userId;
    public String otherUserId;
    public List<TrayItem> highlights;
    public List<Cookie> cookies;
    public SharedPreferences sharedPrefs;

    /**
     * The argument keys "userid" and "otherid" must match the ones read in onCreate.
     */
    public static HighlightsFragment newInstance(String userId, String otherId) {
        HighlightsFragment frag;
        frag = new HighlightsFragment();
        Bundle mArgs = new Bundle();
        mArgs.putString("userid", userId);
        mArgs.putString("otherid", otherId);
        frag.setArguments(mArgs);
        return frag;
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stories, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.stories_fragment_recycler_view);
        // The grid has three columns; orientation 1 is GridLayoutManager.VERTICAL, and the layout
        // is not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3, 1, false));

        // onCreate runs before onCreateView, so highlights is already the list created there;
        // without arguments it is null.
        highlightsAdapter = new HighlightsAdapter(highlights, this, true);
        recyclerView.setAdapter(highlightsAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Restores the cookies saved for this user so the highlights request is authenticated.
    public void loadCookies() {
        int i;
        Activity activity = getActivity();
        // Preferences are separate for each userId, so userId and the cookies list must be set
        // first; onCreate assigns both before calling this.
        sharedPrefs = activity.getSharedPreferences("COOKIES_PREF" + userId,
                Context.MODE_PRIVATE);
        // A count of -1 means nothing was saved. Otherwise keys "0-pref" up to count-1 are read;
        // for example, a count of 2 reads "0-pref" and "1-pref". A missing key is skipped without
        // stopping the loop.
        int cookieCount = sharedPrefs.getInt("count", -1);
        if (cookieCount != -1) {
            System.out.println("reachable code ");
            for (i = 0; i < cookieCount; i++) {
                String cookie = sharedPrefs.getString(i + "-pref", null);
                if (cookie != null) {
                    try {
                        System.out.println("cookie" + i + "-pref");
                        cookies.add(Cookie.parse(HttpUrl.get(new URL(
                                "https://i.instagram.com/")), cookie));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("There is no cookie named as " + i + "-pref");
                }
            }
        }
    }

    @Override
    public void onAttach(Context mContext) {
        super.onAttach(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is set up and no request is sent, so cookies and highlights
        // stay null.
        if (getArguments() != null) {
            userId = this.getArguments().getString("userid");
            otherUserId = this.getArguments().getString("otherid");
            cookies = new ArrayList<Cookie>();
            highlights = new ArrayList<TrayItem>();
            // Cookies are loaded before the client is built and the call is enqueued.
            loadCookies();
            String url = ServerSetting.url("https://i.instagram.com/api/v1/highlights/" + otherUserId + "/highlights_tray/");
            Log.e("BBBB", "---------HighlightsFragment--------" + url);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.cookieJar(new MegaCookieJar(this));
            OkHttpClient client = builder.build();
            Request.Builder builder1 = new Request.Builder();
            builder1.url(url);
            builder1.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
            builder1.header("Connection", "close");
            builder1.header("language", "en");
            builder1.header("Accept", "*/*");
            builder1.header("X-IG-Capabilities", "3QI=");
            builder1.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
            Request request = builder1.build();
            Call call = client.newCall(request);
            // enqueue returns at once. TrayResponseHandler receives the result on an OkHttp
            // background thread, so any view changes it makes must be posted to the main thread.
            call.enqueue(new TrayResponseHandler(this));
        }
    }
}
