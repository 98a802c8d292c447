/*
 * Shows one user's story items in a grid and downloads the selected ones to public storage.
 * onCreate must run with arguments first: it builds the lists, adapters and download manager, then
 * loadCookies fills cookies from per-user preferences before fetchFeed enqueues the reel_media
 * request, whose StoriesResponseCallback receives this fragment. refreshStories reverses
 * storyItems for display and drops the menu items when the list is empty. Pressing the download
 * button runs downloadSelected. For each selected item it builds a file path, records a
 * UserSummary in downloadList and passes a request to downloadManager, then hands downloadList to
 * SaveStoriesTask.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.r;
import c.c.a.t;
import c.c.a.w;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.FragmentItemAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.HighlightsAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueFailureLogger;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueSuccessLogger;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.StoriesListProvider;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.StoriesResponseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.HttpUrl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

/**
 * Fragment that lists one user's story items in a three-column grid with selection, and queues the
 * chosen ones for download. It also receives the download manager's per-request callbacks, because
 * onCreate registers it as the listener.
 */
public class MegaStoriesFragment extends Fragment implements View.OnClickListener, c.c.a.m{

    /**
     * Suffix of the preferences file name that loadCookies reads, so each value keeps its own
     * stored cookies.
     */
    public String userId;
    /**
     * Inserted as a path segment of the reel_media URL that fetchFeed requests.
     */
    public String otherUserId;
    /**
     * Replaced rather than mutated by refreshStories, which points the adapter at the new list as
     * well.
     */
    public List<HighlightItem> storyItems;
    /**
     * Read by downloadSelected; as a HashSet it yields items in no particular order, not
     * necessarily the grid order.
     */
    public Set<HighlightItem> selectedStories;

    /**
     * Gets one request per selected item on each download press, alongside the matching entry in
     * downloadList.
     */
    public List<w> downloadRequests;

    public FragmentItemAdapter adapter;
    public HighlightsAdapter highlightsAdapter;

    /**
     * Captured from getActivity() in onCreate; preference reads, layout managers, back presses and
     * finish all go through it, so nothing here works before onCreate.
     */
    public Activity activity;

    public SharedPreferences prefs;
    public List<Cookie> cookies;

    public Notification.Builder notificationBuilder;
    public NotificationManagerCompat notificationManager;

    /**
     * Set once the story list is found empty. From then on onCreateOptionsMenu adds no menu items.
     */
    public boolean menuDisabled;


    public c.c.a.f_2 downloadManager;

    public TextView noMediaText;

    public RecyclerView highlightsRecycler;
    public ImageView downloadButton;
    public RecyclerView storiesRecycler;


    public List<TrayItem> highlightItems;

    /**
     * Collects a UserSummary per queued file; startDownloadTask passes this same list object to
     * SaveStoriesTask.
     */
    public List<UserSummary> downloadList;

    @Override
    public void B(c.c.a.a_2 a_2) {
        System.out.println("request was deleted");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The flag is checked each time the menu is rebuilt, which is why refreshStories calls
        // invalidateOptionsMenu right after setting it.
        if(!menuDisabled) {
            super.onCreateOptionsMenu(menu, menuInflater);
            menuInflater.inflate(R.menu.mymenu, menu);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mega_stories, container, false);
        storiesRecycler = v.findViewById(R.id.vertical_story_shower);
        storiesRecycler.setLayoutManager(new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false));
        // adapter comes from onCreate; without fragment arguments it is null and the grid shows
        // nothing.
        storiesRecycler.setAdapter(adapter);


        downloadButton = v.findViewById(R.id.selected_files_download);
        downloadButton.setOnClickListener(this);

        // refreshStories makes this label visible on an empty list, so refreshStories needs this
        // view to exist first.
        noMediaText = v.findViewById(R.id.no_media_found);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        return v;
    }

    @Override
    public void F(c.c.a.a_2 a_2) {
        System.out.println("the request was paused ");
    }


    @Override
    public void N(c.c.a.a_2 a_2) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Toggles selection for the whole grid and relabels the item with the opposite action,
        // then still falls through to the superclass result instead of returning true.
        if(id == R.id.mybutton){

             if(adapter.allSelected){
                    adapter.deselectAll();
                    menuItem.setTitle("SELECT ALL");
                }
                else{
                    adapter.selectAll();
                    menuItem.setTitle("UNSELECT ALL");
               }

        }else if(id == android.R.id.home){
            // Treats the up arrow as a back press and consumes the event.
            activity.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void Q(c.c.a.a_2 a_2) {
        System.out.println("request was successfully completed ");
        new StringBuilder().append("download completed file saved in").append(a_2.getFile());
        // Only updates a notification when notificationBuilder has been set; a_2.getId() is the
        // notification id, so each request replaces its own notification rather than adding a new
        // one.
        if(notificationBuilder != null){
            notificationBuilder.setContentTitle("Download Finished")
                    .setProgress(0, 0, false);

            notificationManager.notify(a_2.getId(), notificationBuilder.build());
        }

    }

    public void startDownloadTask(){
        new SaveStoriesTask(this, downloadList).execute();

    }




    public void addToDownloadList(HighlightItem item, String path){

        // Fields are filled as they stand: the file path goes into userId, the item's userName
        // into takenAt, its fullName into both fullName and userName, and mediaType is 2 for a
        // video, 1 otherwise.
        UserSummary user = new UserSummary();

        user.userId = path;
        user.fullName = item.fullName;

        user.mediaType = item.isVideo ? 2 : 1;
        user.profilePicUrl = item.thumbnailUrl;
        user.takenAt = item.userName;
        user.userName = item.fullName;
        user.timeAgo = item.timeAgo;

        downloadList.add(user);
    }

    @Override
    public void S(c.c.a.a_2 a_2, boolean b) {

    }

    /**
     * itemType picks only the file extension while isVideo picks the URL, so callers must pass 0
     * exactly for videos to keep them consistent, as downloadSelected does. Example: a video item
     * with type 0 gets a .mp4 path and its videoUrl.
     */
    public w createRequest(HighlightItem highlightItem, int itemType){

        String finalPath = buildFilePath(itemType);
        // The path is recorded before the request is built, so the downloadList entry and the
        // requested file share the same path.
        addToDownloadList(highlightItem, finalPath);
        w downloadRequest = new w(highlightItem.isVideo ? highlightItem.videoUrl : highlightItem.imageUrl, finalPath);

        downloadRequest.l(t.HIGH);
        downloadRequest.j(r.ALL);

        downloadManager.b(downloadRequest, EnqueueSuccessLogger.instance, EnqueueFailureLogger.instance);

        return downloadRequest;
    }


    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] grantResults) {
        super.onRequestPermissionsResult(i, strings, grantResults);
        // Only request code 123 is handled. It returns as soon as write-storage permission is
        // found granted; reaching the last result without that finishes the activity. Example:
        // strings [WRITE_EXTERNAL_STORAGE], results [DENIED] gives j = 0 = length - 1, so finish
        // runs. An empty result array, as from a cancelled dialog, leaves the activity open.
        if (i == 123) {
            for(int j = 0 ; j < grantResults.length; j++) {
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(strings[j]) && grantResults[j] == PackageManager.PERMISSION_GRANTED){
                    return;
                }
                if (j == grantResults.length - 1)
                    activity.finish();
            }
        }
    }

    public void downloadSelected(){


        // Type 0 for a video and 1 otherwise matches buildFilePath's .mp4 or .jpg choice. With
        // nothing selected the loop adds nothing, but the task still starts.
        for(HighlightItem item : selectedStories){
            downloadRequests.add(createRequest(item, item.isVideo ? 0 : 1));
        }

        startDownloadTask();
    }

    public void loadCookies(){
        // One private preferences file per userId holds the cookies as a count plus one string per
        // index.
        prefs = activity.getSharedPreferences("COOKIES_PREF" + userId, activity.MODE_PRIVATE);

        // -1 marks a missing count key; a stored count of 0 passes this check, but the loop then
        // reads nothing.
        if(prefs.getInt("count", -1) != -1){
            System.out.println("reachable code ");

            int count = prefs.getInt("count", -1);

            for (int i = 0; i < count; i++){

                // Keys run from 0-pref to (count - 1)-pref; for count 3 they are 0-pref, 1-pref
                // and 2-pref. A missing key is only logged and skipped.
                String name = i + "-pref";

                String cookieString = prefs.getString(name, null);

                if(cookieString != null){

                    try {
                        // Each stored string is parsed as a cookie for the fixed API host; that
                        // constant URL is well formed, so the catch does not trigger for it.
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


    @SuppressLint("WrongConstant")
    public void refreshStories() {

        // An empty list shows the no-media label and drops the menu items, yet the reversal below
        // still runs and leaves the grid empty.
        if(storyItems.isEmpty()){
            noMediaText.setVisibility(View.VISIBLE);
            menuDisabled = true;
            activity.invalidateOptionsMenu();

        }


        // reverse the order of the loaded items
        ArrayList<HighlightItem> reversedList =  new ArrayList<HighlightItem>();

        // Example: [A, B, C] becomes [C, B, A]. Each call reverses the current order, so a second
        // call restores the original.
        for(int i = storyItems.size()-1 ; i>=0 ; i--){
            reversedList.add(storyItems.get(i));
        }

        storyItems = reversedList;

        // Setting adapter.items keeps the grid on the same list object that storyItems now holds;
        // notifyDataSetChanged then redraws every cell.
        adapter.items = reversedList;
        adapter.notifyDataSetChanged();



    }

    /**
     * Any type other than 0 yields .jpg. The folder is created if absent. Example:
     * Downloads/story_saved/File-<random UUID>.mp4, a new name for each file.
     */
    public String buildFilePath(int type){
        String extenstion = type==0 ? ".mp4" : ".jpg";

        // Files go under story_saved in the public Downloads directory; mkdirs leaves an existing
        // folder as it is.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File myDir = new File(root + "/story_saved");
        myDir.mkdirs();
        String fname = "File-"+ UUID.randomUUID() +extenstion;
        String finalPath = myDir.getPath() + "/" + fname;
        System.out.println(finalPath);

        return finalPath;
    }

    public void fetchFeed(){
        // The target user's id becomes a path segment of the reel_media URL, which is passed
        // through ServerSetting.url before it is requested.
        String finalUrl = ServerSetting.url("https://i.instagram.com/api/v1/feed/user/" + otherUserId + "/reel_media/");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new client is built for each call, with a StoriesListProvider cookie jar given this
        // fragment; onCreate runs loadCookies first, so cookies is already filled here.
        builder.cookieJar(new StoriesListProvider(this));
        OkHttpClient client = builder.build();
        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(finalUrl);
        // Fixed headers describe an Android app client and are sent unchanged on every call.
        requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.header("Connection", "close");
        requestBuilder.header("language", "en");
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("X-IG-Capabilities", "3QI=");
        requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        Request request = requestBuilder.build();

        // enqueue returns at once; StoriesResponseCallback gets the response later on an OkHttp
        // thread.
        client.newCall(request).enqueue(new StoriesResponseCallback(this));


    }

    @SuppressLint("WrongConstant")
    public void showHighlights(){

        // Shows the highlights row only when there are tray items; with none, its visibility is
        // left unchanged.
        if(!highlightItems.isEmpty()){
            highlightsRecycler.setVisibility(View.VISIBLE);
            highlightsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onCreate reads these two keys back and does nothing without arguments, so instances should be
     * created here.
     */
    public static MegaStoriesFragment newInstance(String uid, String oid){

        MegaStoriesFragment fragment = new MegaStoriesFragment();
        Bundle args = new Bundle();
        args.putString("userid", uid);
        args.putString("otherid", oid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void a(c.c.a.a_2 a_2, List<? extends c.c.b.c_2> list, int i) {
        System.out.println("the request download has been started ");
    }

    @Override
    public void b(c.c.a.a_2 a_2, long l, long l1) {
        // Progress reaches the notification only when notificationBuilder is set, on a scale with
        // a maximum of 100.
        if(notificationBuilder!=null) {
            notificationBuilder.setProgress(100, a_2.Z(), false);
            notificationManager.notify(a_2.getId(), notificationBuilder.build());
        }
    }

    @Override
    public void c(c.c.a.a_2 a_2, c.c.a.e_2 e_2, Throwable throwable) {
        System.out.println("there was an error " + e_2.g().getMessage());
    }

    @Override
    public void d(c.c.a.a_2 a_2, c.c.b.c_2 c_2, int i) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloadManager exists only when onCreate had arguments, hence the null check; the
        // listener is removed before the manager is closed.
        if (downloadManager != null) {
            downloadManager.removeListener(this);
            downloadManager.close();
        }
    }

    @Override
    public void m(c.c.a.a_2 a_2) {
        System.out.println("request was successfully cancelled ");
    }

    @Override
    public void onClick(View v) {

        // Only the download button is handled; clicks from other views are ignored.
        if(v.getId() == R.id.selected_files_download){
            downloadSelected();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void y(c.c.a.a_2 a_2) {

    }

    @Override
    public void z(c.c.a.a_2 a_2) {
        System.out.println("request was successfully addedd ");
        new StringBuilder().append("A new download added ").append(a_2.getFile());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        setHasOptionsMenu(true);

        // Without arguments nothing is set up: lists, adapters and downloadManager stay null and
        // no request is made.
        if (getArguments() != null) {
            userId = getArguments().getString("userid");
            otherUserId = getArguments().getString("otherid");
            cookies = new ArrayList<Cookie>();
            selectedStories = new HashSet<HighlightItem>();
            downloadRequests = new ArrayList<>();

            storyItems = new ArrayList<HighlightItem>();
            highlightItems = new ArrayList<TrayItem>();
            downloadList = new ArrayList<>();

            adapter = new FragmentItemAdapter(storyItems, this, true);
            highlightsAdapter = new HighlightsAdapter(highlightItems, this, false);



            c.c.a.f_2.a_2 builder = c.c.a.f_2.a;
            c.c.a.g.a_2 config = new c.c.a.g.a_2
                    (activity);
            config.b(3);

            downloadManager = builder.a(config.a());

            downloadManager.a(this);

            // Order matters here: cookies must exist before loadCookies adds to it, and
            // loadCookies runs before fetchFeed so stored cookies are loaded before the request
            // goes out.
            loadCookies();
            fetchFeed();

        }
    }
}
