/*
 * Shows another user's feed as a three-column grid of checkable items, downloads the checked ones
 * and reports download progress in notifications. onCreate reads two user ids from the intent,
 * loads saved cookies, sets up the downloader with this activity as its listener and enqueues the
 * first feed request, whose response goes to FeedsResponseHandler. Scrolling to the end moves up
 * to 18 more entries from allFeedItems into the shown feedItems. Tapping the download button turns
 * each selected item into a request, adds its record to downloadItems first, then saves all
 * records to preferences on a background thread. All download callbacks share one notification
 * builder, which is rebuilt each time a task is added.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.a_2;
import c.c.a.e_2;
import c.c.a.f_2;
import c.c.a.g;
import c.c.a.m;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;
import c.c.b.c_2;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.CheckableItemAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EndlessRecyclerScrollListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueErrorLoggerOne;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueSuccessLoggerOne;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

/**
 * Passed to downloader.a in onCreate and removed in onDestroy, so the one-letter callbacks below
 * run for its tasks; it also handles clicks on the download button.
 */
public class Feeds_Shower_Act extends AppCompatActivity implements m, View.OnClickListener
{
    public RecyclerView recyclerView;
    public CheckableItemAdapter adapter;
    /**
     * Items the adapter currently shows; loadMoreItems grows it from allFeedItems.
     */
    public List<FeedItem> feedItems;
    /**
     * A HashSet, so the order in which downloadSelectedItems walks it is not defined, and an item
     * equal to one already present is not added twice.
     */
    public Set<FeedItem> selectedItems;
    public f_2 downloader;
    public ImageView downloadButton;
    public EndlessRecyclerScrollListener scrollListener;
    public List<Cookie> cookies;

    /**
     * Replaced by showDownloadNotification each time a task is added; the progress and completion
     * callbacks reuse whichever builder is current and do nothing while it is still null.
     */
    public Notification.Builder notificationBuilder;
    public NotificationManagerCompat notificationManager;
    public String userId, otherUserId;
    public ContentLoadingProgressBar loadingBar;

    /**
     * Opened by loadCookies on a file named from userId.
     */
    public SharedPreferences cookiePrefs;
    /**
     * createDownloadRequest adds one record per request and nothing here removes them, so each
     * save writes every record added since onCreate.
     */
    public List<UserSummary> downloadItems;
    /**
     * Holds every request built by downloadSelectedItems.
     */
    public List<w>downloadRequests;
    /**
     * The full list that loadMoreItems pages through; nothing in this class adds to it.
     */
    public List<FeedItem> allFeedItems;

    @Override
    public void a(a_2 downloadTask, List<? extends c_2> premits, int totalBytes)
    {
        System.out.println("the request download has been started ");
    }

    @Override
    public void S(a_2 task, boolean allow)
    {

    }

    @Override
    public void d(a_2 task, c_2 permit, int network)
    {

    }



    /**
     * Shows task.Z() against a fixed maximum of 100 in the notification that has the task's id.
     */
    @SuppressLint("NewApi")
    @Override
    public void b(a_2 task, long progress, long totalBytes)
    {
        if(notificationBuilder!=null)
        {
            // The builder is shared, so each update names its own file again.
            notificationBuilder.setContentTitle("Downloading..."+ new File(task.getFile()).getName());
            notificationBuilder.setProgress(100, task.Z(), false);
            notificationManager.notify(task.getId(), notificationBuilder.build());
        }
    }

    /**
     * With a maximum of 0 and no indeterminate mode, the progress bar is removed from the task's
     * notification.
     */
    @SuppressLint("NewApi")
    @Override
    public void Q(a_2 task)
    {
        System.out.println("request was successfully completed ");
        getApplicationContext();
        String path  = task.getFile();
        String msg = "download completed file saved in"+path;

        if(notificationBuilder!=null)
        {
            notificationBuilder.setContentTitle("Download Finished");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(task.getId(), notificationBuilder.build());
        }
    }

    @Override
    public void N(a_2 task)
    {

    }

    @Override
    public void F(a_2 task)
    {
        System.out.println("the request was paused ");
    }

    @Override
    public void m(a_2 task)
    {
        System.out.println("request was successfully cancelled ");
    }

    @Override
    public void c(a_2 task, e_2 error, Throwable t)
    {
        System.out.println("there was an error "+error.g().getMessage());
    }

    @Override
    public void y(a_2 task)
    {

    }

    @Override
    public void B(a_2 task)
    {
        System.out.println("request was deleted");
    }

    /**
     * Each newly added task posts its own notification, keyed by its id, so concurrent downloads
     * show as separate entries even though they share one builder.
     */
    @Override
    public void z(a_2 task)
    {
        System.out.println("request was successfully addedd ");
        showDownloadNotification(task.getId(), task);
        getApplicationContext();
        String path  = task.getFile();
        String msg = "A new download added "+path;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId()==R.id.selected_files_download)
        {
            downloadSelectedItems();
        }
    }

    /**
     * From Android O a notification must name a channel, so channel "001" is created first;
     * creating a channel that already exists leaves it in place. Older versions use the
     * channel-less constructor and a generic title.
     */
    @SuppressLint({"ResourceType", "NewApi"})
    public void showDownloadNotification(int id, a_2 downloadTask)
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O)
        {
            NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("001", "channel01", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);

            notificationBuilder = new Notification.Builder(this, "001");
            notificationBuilder.setContentTitle("Downloading..."+ new File(downloadTask.getFile()).getName());
            notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
        }
        else
        {
            notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setContentTitle("Downloading");
            notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
        }
        // Not auto-cancelled, so tapping the notification does not dismiss it.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // This is the only place notificationManager is set, so b and Q depend on z having run,
        // which their null check on the builder also ensures.
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(id, notificationBuilder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the request code sent by requestStoragePermission.
        if(requestCode==123)
        {
            // Write is requested first, so entry 0 decides: if write was granted the method
            // returns at once, and anything else reaches finish() on the first pass. An empty
            // result, as for a cancelled request, runs no iteration and leaves the activity open.
            for(int i=0;i<grantResults.length;i++)
            {
                if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i]==PackageManager.PERMISSION_GRANTED)
                {
                    return;
                }
                finish();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void requestStoragePermission()
    {
        // Runtime permissions exist only from Android M; before that, manifest permissions are
        // granted at install.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M)
        {
            return;
        }
        // Asks only when write is missing; the answer arrives in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_shower);

        // The request is asynchronous, so setup continues while the dialog is shown; a denial
        // later finishes the activity.
        requestStoragePermission();

        Intent i = getIntent();
        userId = i.getStringExtra("userid");
        otherUserId = i.getStringExtra("otherid");

        downloadButton = (ImageView)findViewById(R.id.selected_files_download);
        downloadButton.setOnClickListener(this);

        // Each list is created before the adapter, scroll listener and network call that use it.
        selectedItems = new HashSet<>();
        downloadRequests = new ArrayList<>();
        downloadItems = new ArrayList<>();
        cookies = new ArrayList<>();
        allFeedItems = new ArrayList<>();
        feedItems = new ArrayList<>();

        loadingBar = (ContentLoadingProgressBar)findViewById(R.id.feeds_activity_content_loading);
        loadingBar.hide();

        // The downloader is built from f_2.a through builder, which is passed 3 via b. This
        // activity is registered as listener before any request can be enqueued.
        f_2.a_2 downloader = f_2.a;
        g.a_2 builder = new g.a_2(this);
        builder.b(3);
        this.downloader = downloader.a(builder.a());
        this.downloader.a(this);

        // The adapter is given feedItems, the list that loadMoreItems grows and reports by
        // position.
        adapter = new CheckableItemAdapter(this, feedItems);

        recyclerView = (RecyclerView)findViewById(R.id.feeds_recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL ,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Paging is local: onLoadMore ignores page and count and reveals more of allFeedItems
        // instead of making a request.
        scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                loadMoreItems();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // Runs before the client is built, so the cookies field is filled when FeedListProvider,
        // given this activity, becomes the cookie jar.
        loadCookies();
        String id = UUID.randomUUID().toString();
        // The token is the user id, an underscore and a fresh UUID, for example "42_" followed by
        // a 36-character UUID, so each launch sends a different token.
        String rankToken = userId+"_"+id;
        String followerId = otherUserId;
        // max_id and min_timestamp are left empty; the assembled URL passes through
        // ServerSetting.url before use.
        String feedUrl = ServerSetting.url("https://i.instagram.com/api/v1/feed/user/"+followerId+"/?max_id=&min_timestamp=&rank_token="+rankToken+"&ranked_content=true");
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cookieJar(new FeedListProvider(this));

        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(feedUrl);
        requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.header("Connection", "close");
        requestBuilder.header("language", "en");
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("X-IG-Capabilities", "3QI=");
        requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        Request request = requestBuilder.build();
        // enqueue runs the call on OkHttp's own threads, so FeedsResponseHandler is called off the
        // main thread.
        client.newCall(request).enqueue(new FeedsResponseHandler(this));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The listener is removed before closing so no callback reaches this destroyed activity.
        downloader.removeListener(this);
        downloader.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       if(item.getItemId()==R.id.mybutton)
       {
           // The adapter's allSelected flag picks the action, and the menu title is switched to
           // name what the next tap will do.
           if(adapter.allSelected)
           {
               adapter.deselectAll();
               item.setTitle("SELECT ALL");
           }
           else
           {
               adapter.selectAll();
               item.setTitle("UNSELECT ALL");
           }
       }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes records to the preferences file save_story_0321: the string set "downloads" lists
     * every record key, and each key prefixes five entries. The key is timeAgo, which
     * addDownloadItem fills with the media pk, so saving the same media again overwrites its
     * entries and the key appears once in the set.
     */
    private class  SaveDownloadsTask extends AsyncTask<Void, Void, Void>
    {

        public List<UserSummary> items;

        public SaveDownloadsTask(List<UserSummary> items)
        {
            this.items = items;
        }

        @Override
        public Void doInBackground(Void... voids)
        {

            SharedPreferences pref = getSharedPreferences("save_story_0321", MODE_PRIVATE);
            Set<String>otherDownloads = pref.getStringSet("downloads", null);

            //download string set is null then create a new one and add item and value with it to shared refrences

            if(otherDownloads==null)
            {
                // First save: the key set starts with this batch alone.
                Set<String>myDownloads = new HashSet<String>();
                for(int i=0;i<items.size();i++)
                {
                    myDownloads.add(items.get(i).timeAgo);
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.putStringSet("downloads", myDownloads);

                for(int i=0;i<items.size();i++)
                {
                    System.out.println("new item added to Downloads when otherDownloads = null");

                    UserSummary summary = items.get(i);
                    String dateView = summary.timeAgo;

                    // For a key "123" the entries are "123:username", "123:fullname" and so on;
                    // ":filePath" receives userId, which holds the saved path.
                    editor.putString(dateView+":username", summary.userName);
                    editor.putString(dateView+":fullname", summary.fullName);
                    editor.putString(dateView+":thumb_media_url", summary.profilePicUrl);
                    editor.putInt(dateView+":media_type", summary.mediaType);
                    editor.putString(dateView+":filePath", summary.userId);
                }

                // apply() writes to disk asynchronously, so the task ends without waiting for the
                // write.
                editor.apply();
            }

            //else use this existing string has set and append new item or item to it

            else
            {
                // the set returned by getStringSet must not be modified in place
                otherDownloads = new HashSet<String>(otherDownloads);
                // New keys are merged into the earlier ones; a key already present stays once.
                for(int i=0;i<items.size();i++)
                {
                    otherDownloads.add(items.get(i).timeAgo);
                }

                SharedPreferences.Editor editor = pref.edit();
                editor.putStringSet("downloads", otherDownloads);

                for(int i=0;i<items.size();i++)
                {
                    System.out.println("new item added to Downloads");

                    UserSummary summary = items.get(i);
                    String dateView = summary.timeAgo;

                    editor.putString(dateView+":username", summary.userName);
                    editor.putString(dateView+":fullname", summary.fullName);
                    editor.putString(dateView+":thumb_media_url", summary.profilePicUrl);
                    editor.putInt(dateView+":media_type", summary.mediaType);
                    editor.putString(dateView+":filePath", summary.userId);
                }

                editor.apply();
            }
            return null;
        }
    }

    public void saveDownloadRecords()
    {
        // The task keeps the live downloadItems list rather than a copy, so items added before it
        // runs are saved too.
        SaveDownloadsTask task = new SaveDownloadsTask(downloadItems);
        task.execute();
    }

    /**
     * Call before enqueueing so the record exists when saveDownloadRecords runs. userId stores the
     * file path, profilePicUrl the media's imageUrl and timeAgo its mediaPk.
     */
    public void addDownloadItem(FeedItem feedItem, String filePath)
    {
        UserSummary summary = new UserSummary();
        summary.userId = filePath;
        summary.userName = feedItem.username;
        summary.mediaType = feedItem.mediaType;
        summary.profilePicUrl = feedItem.imageUrl;
        summary.takenAt = feedItem.takenAt;
        summary.fullName = feedItem.fullName;
        summary.timeAgo = feedItem.mediaPk;
        downloadItems.add(summary);
    }

    /**
     * Type 0 gives ".mp4", any other type ".jpg". A name looks like
     * "Download/story_saved/File-<random UUID>.jpg", so each download gets a file of its own.
     */
    public String createDownloadPath(int type)
    {
        // Type 0 gives ".mp4" and any other type ".jpg"; createDownloadRequest relies on the same
        // test to pick the URL.
        String fileExtension = (type==0)?".mp4":".jpg";
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File myDir = new File(root + "/story_saved");
        // The result of mkdirs is not checked; it returns false when the folder already exists.
        myDir.mkdirs();
        String fname = "File-" + UUID.randomUUID()+fileExtension;
        String path = myDir.getPath()+"/"+fname;
        System.out.println(path);
        return path;
    }

    /**
     * Type 0 downloads videoUrl and any other type imageUrl, so the URL matches the file
     * extension. The record is added before the request is handed to downloader.b together with
     * the two logger singletons.
     */
    public w createDownloadRequest(FeedItem feedItem,  int type)
    {
        String downloadPath = createDownloadPath(type);

        addDownloadItem(feedItem, downloadPath);

        String downloadUrl = (type==0)?feedItem.videoUrl:feedItem.imageUrl;
        w request = new w(downloadUrl, downloadPath);
        request.l(t.HIGH);
        request.j(r.ALL);
        downloader.b(request, EnqueueSuccessLoggerOne.INSTANCE, EnqueueErrorLoggerOne.INSTANCE);
        return request;
    }

    public void downloadSelectedItems ()
    {
        Iterator<FeedItem> iterator = selectedItems.iterator();
        while (iterator.hasNext())
        {
            FeedItem item = iterator.next();
            // mediaType 2 maps to type 0, a video saved as .mp4; every other mediaType maps to
            // type 1, an image saved as .jpg.
            if(item.mediaType==2)
            {
                downloadRequests.add(createDownloadRequest(item, 0));
            }
            else
            {
                downloadRequests.add(createDownloadRequest(item, 1));
            }
        }

        // Called once after the loop, so a single background task writes the whole batch.
        saveDownloadRecords();

        // The button is hidden after one batch; selectedItems itself is left unchanged.
        downloadButton.setVisibility(View.GONE);
    }

    /**
     * Reads cookies from the file "COOKIES_PREF" plus userId: "count" gives how many were stored,
     * and entry i sits under "i-pref", for example "0-pref" and "1-pref" for a count of 2. A
     * missing count, read as -1, means nothing is stored and cookies stays empty; a missing entry
     * is logged and skipped.
     */
    public void loadCookies()
    {
        String name = "COOKIES_PREF"+userId;
        cookiePrefs = getSharedPreferences(name,MODE_PRIVATE);
        int emptyValue = -1;
        int check = cookiePrefs.getInt("count", emptyValue);
        if(check!=emptyValue)
        {
            System.out.println("reachable code ");
            int count = cookiePrefs.getInt("count", emptyValue);
            for(int i=0;i<count;i++)
            {
                String pref = i+"-pref";
                String cookie = cookiePrefs.getString(pref, null);
                if(cookie!=null)
                {
                    try {
                        // Each stored string is parsed as a cookie set by the fixed https host.
                        cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookie));
                    } catch (MalformedURLException e) {
                        // The URL is a fixed literal, so this catch only logs.
                        e.printStackTrace();
                    }
                }
                else
                {
                    System.out.println("There is no cookie named as "+pref);
                }
            }
        }
    }

    public void loadMoreItems()
    {
        System.out.println("load more called");
        // Does nothing once every entry is shown or while allFeedItems is empty.
        if(feedItems.size()<allFeedItems.size())
        {
            int lastSize = feedItems.size();
            // 18 is the step size. With 18 shown of 40: 36 < 40, so indices 18 to 35 are added; on
            // the next call 54 is not below 40, so 36 to 39 are added; after that both sizes match
            // and nothing happens.
            int aLt = lastSize + 18;

            if(aLt<allFeedItems.size())
            {
                for(int i=lastSize; i<aLt; i++)
                {
                    feedItems.add(allFeedItems.get(i));
                    // Each insert is reported by its own index so the grid adds cells without
                    // rebinding the items already shown.
                    adapter.notifyItemInserted(i);
                    System.out.println("loading..");
                }
            }
            else
            {
                for(int i= lastSize;i<allFeedItems.size(); i++)
                {
                    feedItems.add(allFeedItems.get(i));
                    adapter.notifyItemInserted(i);
                    System.out.println("loading..");
                }
            }
        }
    }
}
