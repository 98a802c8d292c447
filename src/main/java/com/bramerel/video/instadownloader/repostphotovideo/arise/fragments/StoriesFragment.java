/*
 * Shows one user's story items in a three-column grid and forwards the download button to the
 * hosting activity. Given arguments from newInstance, onCreate builds the reel_media URL from
 * otherUserId and loads cookies from the per-user preferences through loadCookies. It then
 * enqueues an OkHttp request whose StoriesResponseCallback receives this fragment. onCreateView
 * later gives storyItems to a FragmentItemAdapter. onAttach requires the host to implement
 * OnFragmentInteractionListener, and onClick casts the host to Story_HighlightsShowerAct to call
 * enqueueDownloads, so the host must be both.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Story_HighlightsShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.FragmentItemAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.StoriesListProvider;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.StoriesResponseCallback;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class StoriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Suffix of the preferences file name that loadCookies reads.
     */
    public String userId;
    /**
     * Becomes a path segment of the reel_media URL requested in onCreate.
     */
    public String otherUserId;
    public List<HighlightItem> storyItems;

    public FragmentItemAdapter storiesAdapter;

    public SharedPreferences prefs;
    public List<Cookie> cookies;

    public RecyclerView storiesRecycler;
    public ImageView downloadButton;


    /**
     * Fragments are re-created through a public no-argument constructor, so all state must arrive
     * through the arguments bundle.
     */
    public StoriesFragment() {
    }


    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_stories, container, false);

        downloadButton = v.findViewById(R.id.selected_files_download);
        downloadButton.setOnClickListener(this);

        storiesRecycler = v.findViewById(R.id.stories_fragment_recycler_view);
        storiesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false));
        // The adapter wraps the storyItems list created in onCreate; that list is null if no arguments
        // were set.
        storiesAdapter = new FragmentItemAdapter(storyItems, this, true);


        storiesRecycler.setAdapter(storiesAdapter);
        return v;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    public void loadCookies(){

        // Needs an attached activity; onAttach runs before onCreate, so getActivity is set when
        // onCreate calls this.
        Activity activity = getActivity();

        prefs = activity.getSharedPreferences("COOKIES_PREF" + userId, activity.MODE_PRIVATE);

        // -1 means no count was saved. Otherwise keys 0-pref through (count - 1)-pref are read;
        // for example, count 2 reads 0-pref and 1-pref, and a missing key is only logged.
        if(prefs.getInt("count", -1) != -1){
            System.out.println("reachable code ");

            int count = prefs.getInt("count", -1);

            for (int i = 0; i < count; i++){

                String name = i + "-pref";

                String cookieString = prefs.getString(name, null);

                if(cookieString != null){

                    try {
                        // Each string is parsed as a cookie for the fixed API host and appended to
                        // cookies, which onCreate creates before calling this.
                        cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookieString));

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                }else{
                    System.out.println("There is no cookie named as " + name);
                }

            }

        }
    }

    /**
     * Declares no methods; onAttach uses it only as a marker that the host must implement.
     */
    public interface OnFragmentInteractionListener {

    }

    /**
     * onCreate reads these keys back and skips all loading when arguments are absent.
     */
    public static StoriesFragment newInstance(String uid, String oid){

        StoriesFragment fragment = new StoriesFragment();
        Bundle args = new Bundle();
        args.putString("userid", uid);
        args.putString("otherid", oid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.selected_files_download){
            // The cast is unchecked, so a host other than Story_HighlightsShowerAct throws
            // ClassCastException here.
            Story_HighlightsShowerAct activity = (Story_HighlightsShowerAct)getActivity();
            activity.enqueueDownloads();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The empty branch accepts the host; any other context ends attachment with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments nothing loads: storyItems and cookies stay null and no request is
        // sent.
        if (getArguments() != null) {
            userId = getArguments().getString("userid");
            otherUserId = getArguments().getString("otherid");
            cookies = new ArrayList<Cookie>();

            storyItems = new ArrayList<HighlightItem>();

            String finalUrl = ServerSetting.url("https://i.instagram.com/api/v1/feed/user/" + otherUserId + "/reel_media/");

            // Cookies are loaded after the URL is built but before the client and its cookie jar
            // exist, so they are in place when the call is made.
            loadCookies();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cookie jar is given this fragment, whose cookies list loadCookies has just
            // filled.
            builder.cookieJar(new StoriesListProvider(this));
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();

            requestBuilder.url(finalUrl);
            requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
            requestBuilder.header("Connection", "close");
            requestBuilder.header("language", "en");
            requestBuilder.header("Accept", "*/*");
            requestBuilder.header("X-IG-Capabilities", "3QI=");
            requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
            Request request = requestBuilder.build();

            // enqueue returns immediately; the response reaches StoriesResponseCallback later on
            // an OkHttp thread, independent of when onCreateView runs.
            client.newCall(request).enqueue(new StoriesResponseCallback(this));

        }
    }



}
