/*
 * Loads a user's posts feed over HTTP into a three-column grid, lets the user select entries and
 * queues the selected media as downloads with progress notifications. onCreate builds the lists,
 * adapter and download manager, registers the fragment as the manager's listener, loads cookies
 * and sends the first feed request. A FeedsResponseHandler built on this fragment receives each
 * response. fetchedItems collects everything fetched, while displayedItems backs the adapter and
 * catches up through appendNewItems. downloadSelected queues each selection, records it in
 * savedItems and persists that list off the main thread. The z, b and Q callbacks drive one shared
 * notification builder.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.a_2;
import c.c.a.e_2;
import c.c.a.f_2;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;
import c.c.b.c_2;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.CheckableItemAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueErrorLoggerFive;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueSuccessLoggerFour;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedListProvider;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedsResponseHandler;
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

public class UserPostsFragment extends Fragment implements c.c.a.m, View.OnClickListener {

    /**
     * Created in onCreate over displayedItems and only when arguments are present; onCreateView
     * hands it to the RecyclerView.
     */
    public CheckableItemAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Set by loadMorePosts when nothing was fetched; the menu invalidation that follows makes
     * onCreateOptionsMenu skip the select-all menu.
     */
    public boolean hasNoPosts = false;
    /**
     * Set to null in onDestroyView, so delayedRefresh may only run between onCreate and
     * onDestroyView.
     */
    public Handler mainHandler;

    public TextView noMediaView;
    public Activity activity;

    /**
     * addSavedItem appends one entry per queued download, and saveSavedItems hands the whole list
     * to SaveDownloadsTask2.
     */
    public List<UserSummary> savedItems;
    /**
     * Filled by loadCookies from the per-user preferences before the first feed request is sent.
     */
    public List<Cookie> cookies;

    // Gallery Items
    public List<FeedItem> fetchedItems,displayedItems;
    /**
     * Gets every value queueDownload returns.
     */
    public List<w> downloadRequests;
    /**
     * A HashSet, so an item already selected is queued only once per downloadSelected call.
     */
    public Set<FeedItem> selectedItems;

    public ImageView downloadButton;
    public SharedPreferences cookiePrefs;
    public String userId,targetUserId;
    public ContentLoadingProgressBar loadingBar;

    /**
     * One builder is shared by all downloads, and each showDownloadNotification call replaces it.
     * b and Q check for null because they can run before any z call has created it.
     */
    public Notification.Builder notificationBuilder;
    public NotificationManagerCompat notificationManager;
    // Download Manager
    public f_2 downloadManager;
    /**
     * Both ids travel in the arguments under "userid" and "otherid". onCreate reads them back under the
     * same keys, so the keys must stay in step.
     */
    public static UserPostsFragment newInstance(String userId,String otherid) {
        UserPostsFragment userPostsFragment= new UserPostsFragment();
        Bundle args = new Bundle();
        args.putString("userid",userId);
        args.putString("otherid", otherid);
        userPostsFragment.setArguments(args);
        return userPostsFragment;
    }



    /**
     * Listener callback that only logs. Of the listener callbacks here, only z, b and Q touch the
     * notification.
     */
    @Override
    public void B(a_2 request) {
        System.out.println("request was deleted");
    }

    /**
     * When the feed came back empty, nothing is inflated, not even through super, so no select-all
     * item appears.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (hasNoPosts)
        {

        }
        else
        {
            super.onCreateOptionsMenu(menu, inflater);
            MenuInflater menuInflater = inflater;
            menuInflater.inflate(R.menu.mymenu, menu);
        }
    }

    /**
     * Relies on activity and adapter from onCreate; without arguments the adapter is null and the
     * grid stays empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mega_posts,container,false);
        recyclerView = view.findViewById(R.id.feeds_recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        downloadButton = (ImageView)view.findViewById(R.id.selected_files_download);
        downloadButton.setOnClickListener(this);
        noMediaView = view.findViewById(R.id.no_media_found);
        loadingBar = view.findViewById(R.id.feeds_fragment_content_loading);
        // Starts hidden; delayedRefresh shows it and an empty first load hides it again.
        loadingBar.hide();

        new EndlessGridScrollListener(this, gridLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mainHandler=null;
        System.out.println("post fragment destroyed");
    }

    @Override
    public void F(a_2 request) {
        System.out.println("the request was paused ");
    }


    /**
     * The null check covers a fragment created without arguments, where onCreate never built the
     * manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.removeListener(this);
            downloadManager.close();
        }
    }

    @Override
    public void N(a_2 request) {

    }

    /**
     * mybutton toggles on adapter.allSelected, and the title then names the next action. Example:
     * when everything is selected, a tap deselects all and the title becomes "SELECT ALL". This
     * branch does not return true, so super still sees the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mybutton) {
            String buttonTitle = "";
            if(adapter.allSelected)
            {
                adapter.deselectAll();
                buttonTitle="SELECT ALL";
            }
            else
            {
                adapter.selectAll();
                buttonTitle="UNSELECT ALL";
            }
            item.setTitle(buttonTitle);
        }
        if (item.getItemId() == android.R.id.home)
        {
            activity.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * setProgress(0, 0, false) removes the bar, and notifying under the same request id replaces
     * the ongoing notification rather than adding one.
     */
    @Override
    @SuppressLint("NewApi")
    public void Q(a_2 request) {System.out.println("request was successfully completed ");
        new StringBuilder().append("download completed file saved in").append(request.getFile());
        if (notificationBuilder != null)
        {
            notificationBuilder.setContentTitle("Download Finished");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(request.getId(), notificationBuilder.build());
        }
    }

    /**
     * An empty fetchedItems ends here with the empty-state view and no request. Otherwise the new
     * items are shown, and a further page is requested only when maxId is non-null.
     */
    @SuppressLint("WrongConstant")
    public void loadMorePosts(final String maxId) {
        System.out.println("calling more data");

        if (fetchedItems.isEmpty())
        {
            loadingBar.setVisibility(View.GONE);
            noMediaView.setVisibility(View.VISIBLE);
            hasNoPosts = true;
            getActivity().invalidateOptionsMenu();
            System.out.println("empty posts ...");
            return;
        }
        appendNewItems();
        if(maxId!=null){
            // For example, userId "42" gives "42_" followed by a fresh random UUID, so every call
            // sends a different token.
            String rankToken = userId + "_" + UUID.randomUUID().toString();
            // Here the whole URL goes through ServerSetting.url, whereas requestPosts passes only
            // the base prefix and appends the rest afterwards.
            String urlString = ServerSetting.url("https://i.instagram.com/api/v1/feed/" + "user" + "/" + this.targetUserId + "/?max_id="+maxId+"&min_timestamp=&rank_token=" + rankToken + "&ranked_content=true");
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // The cookie jar is built on this fragment, whose cookies list loadCookies filled.
            clientBuilder.cookieJar(new FeedListProvider(this));

            final OkHttpClient client = clientBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlString);
            requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
            requestBuilder.header("Connection", "close");
            requestBuilder.header("language", "en");
            requestBuilder.header("Accept", "*/*");
            requestBuilder.header("X-IG-Capabilities", "3QI=");
            String str2 = "Content-type";
            String str3 = "application/x-www-form-urlencoded; charset=UTF-8";
            requestBuilder.header(str2, str3);
            // enqueue returns at once; OkHttp calls FeedsResponseHandler on a background thread,
            // so view changes there need the main thread.
            client.newCall(requestBuilder.build()).enqueue(new FeedsResponseHandler(this));
        }


    }

    /**
     * The cast only holds once onCreate has assigned the ObservableArrayList, so this must follow
     * that assignment.
     */
    public void registerListChangeCallback() {
        ((androidx.databinding.ObservableArrayList) displayedItems).addOnListChangedCallback(new ListChangeCallback(this));
    }
    @Override
    public void S(a_2 request, boolean flag) {
    }

    /**
     * Writes on a background task with the full list, including entries saved by earlier calls.
     */
    public void saveSavedItems() {
        new SaveDownloadsTask2(this, this.savedItems).execute();
    }

    /**
     * The loop returns as soon as it finds WRITE_EXTERNAL_STORAGE granted, and finishes the
     * activity only on reaching the last entry without it. For example, permissions [WRITE, READ]
     * with results [DENIED, GRANTED] finish the activity at i = 1. An empty result array finishes
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantresults)
    {
        super.onRequestPermissionsResult(requestCode, permission, grantresults);

        if (requestCode == 123)
        {
            // Close the screen unless the storage permission was granted
            for (int i=0 ; i < grantresults.length ; i++)
            {
                if(android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission[i]) && grantresults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                else if (i == grantresults.length - 1)
                {
                    activity.finish();
                }
            }
        }
    }
    /**
     * Fields are filled crosswise: the file path goes into userId, mediaPk into timeAgo, username
     * into takenAt and fullName into userName. Readers of the stored entries must use the same
     * mapping, as SaveStoriesTask does with timeAgo as the key and takenAt under ":username".
     */
    public void addSavedItem(FeedItem feedItem, String filepath) {
        UserSummary summary = new UserSummary();
        summary.userId = filepath;
        summary.fullName = feedItem.title;
        summary.mediaType = feedItem.mediaType;
        summary.profilePicUrl = feedItem.imageUrl;
        summary.takenAt = feedItem.username;
        summary.userName = feedItem.fullName;
        summary.timeAgo = feedItem.mediaPk;
        this.savedItems.add(summary);
    }

    /**
     * The path is built and the item recorded before enqueueing, so savedItems gets the entry even
     * if the enqueue then reports an error. For example, type 0 takes videoUrl with an ".mp4"
     * path, and type 1 takes imageUrl with a ".jpg" path. Enqueue results go only to the two
     * logger singletons.
     */
    public w queueDownload(FeedItem feedItem, int downloadType) {
        String downloadPath = buildDownloadPath(downloadType);
        addSavedItem(feedItem, downloadPath);
        w downloadRequest;

        // Type 0 is a video, anything else is downloaded as an image
        if(downloadType == 0)
            downloadRequest = new w(feedItem.videoUrl, downloadPath);
        else
            downloadRequest = new w(feedItem.imageUrl, downloadPath);

        downloadRequest.l(t.HIGH);
        downloadRequest.j(r.ALL);
        this.downloadManager.b(downloadRequest, EnqueueSuccessLoggerFour.INSTANCE, EnqueueErrorLoggerFive.INSTANCE);
        return downloadRequest;
    }

    /**
     * mediaType 2 is queued as type 0 (video file), and any other value as type 1 (image file).
     * The selection is left as it is. An empty selection still saves the list and hides the
     * button.
     */
    public void downloadSelected()
    {
        for (FeedItem feed : selectedItems) {
            if (feed.mediaType == 2) {
                String url = feed.videoUrl;
                this.downloadRequests.add(queueDownload(feed, 0));
            } else {
                String url2 = feed.imageUrl;
                this.downloadRequests.add(queueDownload(feed, 1));
            }
        }

        this.saveSavedItems();
        downloadButton.setVisibility(View.GONE);
    }

    /**
     * The "count" key holds the number of stored cookies, and -1 means none. For example, count 3
     * reads "0-pref", "1-pref" and "2-pref". A missing entry is logged and skipped, and the rest
     * still load.
     */
    public void loadCookies() {
        this.cookiePrefs = this.activity.getSharedPreferences("COOKIES_PREF" + userId, Context.MODE_PRIVATE);
        if (this.cookiePrefs.getInt("count", -1) != -1) {
            System.out.println("reachable code ");

            int count = this.cookiePrefs.getInt("count", -1);
            for (int i = 0; i < count; i++) {
                String string = this.cookiePrefs.getString(i + "-pref", null);
                if (string != null) {
                    try {
                        this.cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), string));
                    } catch (MalformedURLException exception) {
                        exception.printStackTrace();
                    }
                } else {
                    System.out.println("There is no cookie named as " + i + "-pref");
                }
            }
        }
    }

    /**
     * For example, with 10 displayed and 25 fetched, positions 10 to 24 are added with one
     * notifyItemInserted each. When displayedItems is not shorter, nothing happens.
     */
    public void appendNewItems() {
        System.out.println("load more called");
        if (this.displayedItems.size() < this.fetchedItems.size()) {
            for (int i = this.displayedItems.size(); i < this.fetchedItems.size(); i++) {
                this.displayedItems.add(this.fetchedItems.get(i));
                this.adapter.notifyItemInserted(i);
                System.out.println("loading..");
            }
        }
    }

    /**
     * The folder is "story_saved" under the public Downloads directory. mkdirs runs on every call,
     * and its result is ignored because it is false when the folder already exists.
     */
    public String buildDownloadPath(int downloadType) {

        String format = downloadType == 0 ?
                ".mp4":
                ".jpg";
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        File file = new File(sb.toString());
        StringBuilder sb2 = new StringBuilder();
        sb2.append(file);
        sb2.append("/story_saved");
        File saveToDir = new File(sb2.toString());
        saveToDir.mkdirs();
        StringBuilder sb3 = new StringBuilder();
        sb3.append("File-");
        // This gives a name such as "File-" plus a random UUID and ".mp4", new on each call.
        sb3.append(UUID.randomUUID());
        sb3.append(format);
        String fileName = sb3.toString();
        StringBuilder sb4 = new StringBuilder();
        sb4.append(saveToDir.getPath());
        sb4.append("/");
        sb4.append(fileName);
        String filepath = sb4.toString();
        System.out.println(filepath);
        return filepath;
    }

    @Override
    public void a(a_2 request, List<? extends c_2> list, int totalBlocks) {
        System.out.println("the request download has been started ");
    }
    /**
     * Requests the first page: max_id is left empty, and later pages go through loadMorePosts with
     * the max id it receives.
     */
    public void requestPosts() {
        System.out.println("request posts is called");
        String rankToken = userId + "_" + UUID.randomUUID().toString();

        String userKeyCheck = "user";
        String str12 = ServerSetting.url("https://i.instagram.com/api/v1/feed/");

        String urlString = str12 + userKeyCheck +"/"+ this.targetUserId +"/?max_id=&min_timestamp=&rank_token=" + rankToken + "&ranked_content=true";


        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cookieJar(new FeedListProvider( UserPostsFragment.this));

        final OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlString);
        requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.header("Connection", "close");
        requestBuilder.header("language", "en");
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("X-IG-Capabilities", "3QI=");
        requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

        client.newCall(requestBuilder.build()).enqueue(new FeedsResponseHandler(this));
    }

    /**
     * request.Z() is drawn as the current value on a scale of 100.
     */
    @Override
    public void b(a_2 request, long etaMillis, long bytesPerSecond) {
        if (notificationBuilder != null)
        {
            // The builder is shared, so each update names its own file again.
            notificationBuilder.setContentTitle("Downloading "+new File(request.getFile()).getName());
            notificationBuilder.setProgress(100, request.Z(), false);
            notificationManager.notify(request.getId(), notificationBuilder.build());
        }
    }

    /**
     * The loading bar is shown before the delay so the wait is visible.
     */
    public void delayedRefresh() {

        this.loadingBar.show();
        // The refresh runs one second later on the main-thread handler created in onCreate.
        this.mainHandler.postDelayed(new RefreshRunnable2(this), 1000);
    }

    @Override
    public void c(a_2 request, e_2 errorcode, Throwable throwable)
    {
        System.out.println("there was an error "+errorcode.g().getMessage());
    }

    /**
     * From API 26 a channel is required, and creating channel "001" again on later calls keeps the
     * existing channel. Older versions get a title without the file name. The new builder replaces
     * the shared one, so later b and Q updates go through it.
     */
    @SuppressLint({"ResourceType","NewApi"})
    public void showDownloadNotification(int requestId,a_2 request)
    {
        Notification.Builder builder;
        if(Build.VERSION.SDK_INT >= 26)
        {
            NotificationManager mNotifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "001";
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,"channel01", NotificationManager.IMPORTANCE_HIGH);
            mNotifyManager.createNotificationChannel(mChannel);
            builder = new Notification.Builder(activity,NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle("Downloading "+new File(request.getFile()).getName());
        }
        else
        {
            builder = new Notification.Builder(activity);
            builder.setContentTitle("Downloading");
        }
        this.notificationBuilder = builder;
        this.notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
        this.notificationBuilder.setAutoCancel(false);
        this.notificationBuilder.setWhen(System.currentTimeMillis());
        this.notificationBuilder.setPriority(0);
        this.notificationManager = NotificationManagerCompat.from(this.activity);
        this.notificationManager.notify(requestId, this.notificationBuilder.build());
    }

    @Override
    public void d(a_2 request, c_2 error, int totalBlocks) {

    }

    @Override
    public void m(a_2 request) {
        System.out.println("request was successfully cancelled ");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_files_download) {
            downloadSelected();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void y(a_2 request) {

    }

    /**
     * Creates the notification under the request id that b and Q later reuse to update it.
     */
    @Override
    public void z(a_2 request) {
        System.out.println("request was successfully addedd ");
        showDownloadNotification( request.getId(),request);
        new StringBuilder().append("A new download added ").append(request.getFile());
    } 

    /**
     * Every list, the adapter and the download manager are built only when arguments are present,
     * so the fragment must come from newInstance. The order matters: displayedItems must exist
     * before registerListChangeCallback and the adapter, the listener is registered before any
     * download can be queued, and cookies are loaded before the first request sends them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        // Created in onCreate on the main thread, so posted runnables run on the main looper.
        this.mainHandler = new Handler();
        setHasOptionsMenu(true);


        if (getArguments() != null ) {
            this.selectedItems = new HashSet<>();
            this.downloadRequests = new ArrayList<>();
            this.savedItems = new ArrayList<>();
            this.userId = getArguments().getString("userid");
            this.targetUserId = getArguments().getString("otherid");
            this.cookies = new ArrayList<>();
            this.fetchedItems = new ArrayList<>();
            this.displayedItems = new androidx.databinding.ObservableArrayList<>();
            registerListChangeCallback();
            this.adapter = new CheckableItemAdapter(this, this.displayedItems);
            f_2.a_2 fetchFactory = f_2.a;
            c.c.a.g.a_2 configBuilder = new c.c.a.g.a_2(this.activity);
            configBuilder.b(3);
            c.c.a.g config = configBuilder.a();
            this.downloadManager = fetchFactory.a(config);
            this.downloadManager.a(this);
           loadCookies();
            requestPosts();
        }
    }
}
