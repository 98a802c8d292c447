/*
 * Shows a user's IGTV channel in a three-column grid and downloads the entries the user selects.
 * onCreate builds the downloader and registers the activity with it. It then reads stored cookies
 * with loadCookies and posts the channel request in fetchIgtvFeed, whose response goes to an
 * IgtvResponseHandler that is given this activity. Tapping the download button runs
 * downloadSelected, which turns each entry of selectedItems into a request saved under a path from
 * buildDownloadPath and records it in savedStories. It then hands that list to SaveStoriesTask,
 * which writes it into shared preferences. The download callbacks share one notification builder
 * field, which showDownloadNotification replaces and the progress and finish callbacks reuse.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.IgtvGridAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueErrorLoggerTwo;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueSuccessLoggerTwo;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.IgtvCookieJar;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.IgtvResponseHandler;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;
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
 * The activity passes itself to downloader.a in onCreate and removes itself with removeListener in
 * onDestroy, so the overridden one-letter methods below only run while it is registered.
 */
public class IGTV_Shower_Act extends AppCompatActivity implements m, View.OnClickListener {

    /**
     * Replaced on each call to showDownloadNotification; the progress and finish callbacks update
     * whichever builder was made last, which is why each update sets its title again.
     */
    public Notification.Builder notificationBuilder;
    public NotificationManagerCompat notificationManager;
    /**
     * Built in onCreate and closed in onDestroy; every request from createDownloadRequest is
     * passed to its b method.
     */
    public f_2 downloader;
    /**
     * Gains one request per item each time downloadSelected runs; nothing in this class removes
     * entries.
     */
    public List<w> downloadRequests;
    /**
     * The same list object is handed to IgtvGridAdapter, so changes to it show in the grid once
     * refreshAdapter is called.
     */
    public List<FeedItem> selectedMedia;
    public RecyclerView recyclerView;
    public IgtvGridAdapter adapter;
    public List<Cookie> cookies;
    public SharedPreferences cookiePrefs;
    /**
     * Starts as the whole stored cookie string that contains csrftoken, and fetchIgtvFeed later
     * replaces it with the stripped token value.
     */
    public String csrfToken;
    /**
     * userId names the cookie preference file and is sent as _uid; otherUserId selects the
     * channel, sent as "user_" + otherUserId.
     */
    public String userId, otherUserId;
    public ImageView downloadButton;
    /**
     * A set, so an entry counts at most once in a download batch, as judged by FeedItem's equals
     * and hashCode.
     */
    public Set<FeedItem> selectedItems;
    /**
     * Each created request adds one UserSummary here, and the list is not cleared, so every save
     * writes earlier entries again over the same keys.
     */
    public List<UserSummary> savedStories;

    @SuppressLint({"ResourceType", "NewApi"})
    public void showDownloadNotification(int id, a_2 request) {
        if (Build.VERSION.SDK_INT >= 26) {

            String CHANNEL_ID = "001";

            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "channel01",
                    NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(mChannel);

            notificationBuilder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
            notificationBuilder.setContentTitle("Downloading " + new File(request.getFile()).getName());

            notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);

        } else {
            notificationBuilder = new Notification.Builder(getApplicationContext());
            notificationBuilder.setContentTitle("Downloading");
            notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
        }

        // With auto-cancel off, tapping the notification does not dismiss it.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationManager = NotificationManagerCompat.from(getApplicationContext());
        notificationManager.notify(id, notificationBuilder.build());
    }

    @Override
    public void z(a_2 request) {
        System.out.println("request was successfully addedd ");
        showDownloadNotification(request.getId(), request);
        getApplicationContext();
        new StringBuilder().append("A new download added ").append(request.getFile());

    }

    @Override
    public void N(a_2 request) {

    }

    @Override
    public void y(a_2 request) {
    }

    @SuppressLint("NewApi")
    @Override
    public void Q(a_2 request) {
        System.out.println("request was successfully completed ");
        getApplicationContext();
        new StringBuilder().append("download completed file saved in").append(request.getFile());
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("Download Finished");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(request.getId(), notificationBuilder.build());
        }


    }

    @Override
    public void m(a_2 request) {
        System.out.println("request was successfully cancelled ");
    }

    @Override
    public void c(a_2 request, e_2 error, Throwable throwable) {
        System.out.println("there was an error " + error.g().getMessage());

    }

    @Override
    public void B(a_2 request) {
        System.out.println("request was deleted");
    }

    @Override
    public void F(a_2 request) {
        System.out.println("the request was paused ");

    }

    @Override
    public void a(a_2 request, List<? extends c_2> chunks, int segmentsCount) {
        System.out.println("the request download has been started ");
    }

    @Override
    public void d(a_2 request, c_2 chunk, int totalCompletedSegments) {

    }

    @SuppressLint("NewApi")
    @Override
    public void b(a_2 request, long downloadedBytes, long totalBytes) {

        if (notificationBuilder != null) {
            // The builder is shared, so each update names its own file again.
            notificationBuilder.setContentTitle("Downloading " + new File(request.getFile()).getName());
            notificationBuilder.setProgress(100, request.Z(), false);
            notificationManager.notify(request.getId(), notificationBuilder.build());
        }

    }

    @Override
    public void S(a_2 request, boolean isPaused) {

    }

    /**
     * Writes one record per UserSummary into the "save_story_0321" preferences off the main
     * thread. The "downloads" set gains each timeAgo, and every field goes under that key plus a
     * suffix, so timeAgo "123" gives keys such as "123:media_type". Both branches write the same
     * entries and differ only in whether a stored set is copied first.
     */
    private class SaveStoriesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the list passed in, not a copy, so it sees entries added to savedStories before
         * doInBackground reads them.
         */
        public List<UserSummary> items;

        public SaveStoriesTask(List<UserSummary> items1) {
            items = items1;
        }

        @Override
        public Void doInBackground(Void... s) {
            Activity mContext = IGTV_Shower_Act.this;
            SharedPreferences sharedpreferences = mContext.getSharedPreferences("save_story_0321", MODE_PRIVATE);
            Set<String> set = sharedpreferences.getStringSet("downloads", null);
            if (set == null) {
                set = new HashSet<String>();
                for (int i = 0; i < items.size(); i++) {
                    set.add(items.get(i).timeAgo);
                }
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putStringSet("downloads", set);
                for (int i = 0; i < items.size(); i++) {
                    UserSummary item = items.get(i);
                    String key = item.timeAgo;
                    editor.putString(key + ":username", item.fullName);
                    editor.putString(key + ":fullname", item.userName);
                    editor.putString(key + ":thumb_media_url", item.profilePicUrl);
                    editor.putInt(key + ":media_type", item.mediaType);
                    editor.putString(key + ":filePath", item.userId);
                }
                // apply saves asynchronously. If two items share a timeAgo, the set keeps one
                // entry and the later item's values overwrite the earlier ones.
                editor.apply();
            } else {
                // the set returned by getStringSet must not be modified in place
                set = new HashSet<>(set);
                for (int i = 0; i < items.size(); i++) {
                    set.add(items.get(i).timeAgo);
                }
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putStringSet("downloads", set);
                for (int i = 0; i < items.size(); i++) {
                    UserSummary item = items.get(i);
                    String key = item.timeAgo;
                    editor.putString(key + ":username", item.fullName);
                    editor.putString(key + ":fullname", item.userName);
                    editor.putString(key + ":thumb_media_url", item.profilePicUrl);
                    editor.putInt(key + ":media_type", item.mediaType);
                    editor.putString(key + ":filePath", item.userId);
                }
                editor.apply();
            }
            return null;
        }

    }

    @Override
    public void onClick(View view) {
        int rid = view.getId();
        if (rid == R.id.selected_files_download) {
            downloadSelected();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igtvshower);
        requestStoragePermission();
        Intent intent = getIntent();
        cookies = new ArrayList<Cookie>();
        selectedMedia = new ArrayList<>();

        userId = intent.getStringExtra("userid");
        otherUserId = intent.getStringExtra("otherid");
        downloadButton = findViewById(R.id.selected_files_download);
        downloadButton.setOnClickListener(this);
        selectedItems = new HashSet<>();
        downloadRequests = new ArrayList<>();
        savedStories = new ArrayList<>();
        f_2.a_2 factory = f_2.a;
        g.a_2 builder = new g.a_2(this);
        builder.b(3);
        downloader = factory.a(builder.a());
        downloader.a(this);

        adapter = new IgtvGridAdapter(selectedMedia, this);
        recyclerView = (RecyclerView) findViewById(R.id.igtv_recyclerview);
        // Three columns, scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        loadCookies();
        // A null argument requests the first page, and no max_id is sent.
        fetchIgtvFeed(null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the downloader is closed, undoing the registration made
        // in onCreate.
        downloader.removeListener(this);
        downloader.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mybutton) {
            if (adapter.allSelected) {
                adapter.deselectAll();
                item.setTitle("SELECT ALL");
            } else {
                adapter.selectAll();
                item.setTitle("UNSELECT ALL");
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                for (int i = 0; i < grantResults.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }



    public void saveSelectedStories() {
        // Each call starts a new task over the live savedStories list.
        new SaveStoriesTask(savedStories).execute();
    }

    /**
     * The userId field carries the local file path here, not an account id. SaveStoriesTask writes
     * it out under ":filePath", and keys the record by timeAgo, which carries the mediaPk.
     */
    public void addSavedStory(FeedItem item, String path) {
        UserSummary userSummary = new UserSummary();
        userSummary.userId = path;
        userSummary.fullName = item.fullName;
        userSummary.mediaType = item.mediaType;
        userSummary.profilePicUrl = item.thumbnailUrl;
        userSummary.takenAt = item.takenAt;
        userSummary.userName = item.username;
        userSummary.timeAgo = item.mediaPk;
        savedStories.add(userSummary);
    }

    /**
     * The path is built before the record is added, so the saved record and the download point at
     * the same file. Level 0 downloads videoUrl into an .mp4 file; any other level downloads
     * thumbnailUrl (the item's image) into a .jpg file.
     */
    public w createDownloadRequest(FeedItem mi, int level) {
        // The path is made first, so the saved record and the download point to the same file.
        String path = buildDownloadPath(level);
        addSavedStory(mi, path);
        String url;
        if (level == 0) {
            url = mi.videoUrl;
        } else {
            url = mi.thumbnailUrl;
        }
        w request = new w(url, path);
        request.l(t.HIGH);
        request.j(r.ALL);
        downloader.b(request, EnqueueSuccessLoggerTwo.INSTANCE, EnqueueErrorLoggerTwo.INSTANCE);
        return request;
    }


    @SuppressLint("WrongConstant")
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
        }
    }

    /**
     * A video (media type 2) is requested at level 0, as an .mp4, and any other item at level 1,
     * as a .jpg. Records are saved only after the loop, so the task receives all the entries added
     * here.
     */
    @SuppressLint("WrongConstant")
    public void downloadSelected() {
        // Each item is enqueued right away inside createDownloadRequest; the loop only collects
        // the returned requests.
        Iterator<FeedItem> iterator = selectedItems.iterator();
        while (iterator.hasNext()) {
            FeedItem mi = iterator.next();
            String url;
            if (mi.mediaType == 2) {
                url = mi.videoUrl;
            } else {
                url = mi.thumbnailUrl;
            }
            downloadRequests.add(createDownloadRequest(mi, mi.mediaType == 2 ? 0 : 1));
        }
        saveSelectedStories();
        // Hiding the button keeps a second tap from enqueuing the same selection again while it
        // stays hidden.
        downloadButton.setVisibility(View.GONE);
    }

    /**
     * Builds the path Downloads/story_saved/File-N.ext, where N is a random UUID, so each download
     * gets a file of its own, e.g. ".../story_saved/File-<uuid>.mp4" at level 0. mkdirs returns
     * false when the folder already exists, and that result is not checked.
     */
    public String buildDownloadPath(int level) {
        String ext = ".jpg";
        if (level == 0) ext = ".mp4";
        // The folder sits under the shared public Downloads directory, which is why the write
        // permission is requested in onCreate.
        String destinationPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File folder = new File(destinationPath + "/story_saved");
        folder.mkdirs();
        String rando = "File-" + UUID.randomUUID() + ext;
        File file = new File(folder.getPath() + "/" + rando);
        String path = file.getPath();
        System.out.println(path);
        return path;
    }

    /**
     * Reads cookie strings saved as "0-pref" up to "(count-1)-pref" in the "COOKIES_PREF" + userId
     * file. A missing count (-1) leaves cookies empty and csrfToken null. With count 3 it reads
     * 0-pref, 1-pref and 2-pref, and a missing entry is only logged. If several strings contain
     * csrftoken, the last one read sets csrfToken.
     */
    public void loadCookies() {
        int size = -1;
        cookiePrefs = getSharedPreferences("COOKIES_PREF" + userId, MODE_PRIVATE);
        size = cookiePrefs.getInt("count", -1);
        if (size != -1) {
            System.out.println("reachable code ");

            for (int i = 0; i < size; i++) {
                String cookieString = cookiePrefs.getString(i + "-pref", null);
                if (cookieString != null) {
                    try {
                        if (cookieString.contains("csrftoken")) {
                            csrfToken = cookieString;
                        }
                        // Each string is parsed as a cookie for the API host. That URL is a
                        // constant, so the MalformedURLException branch is not expected to run.
                        cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookieString));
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
     * Posts a form asking for the channel of otherUserId, so otherid "42" sends id "user_42". Each
     * call makes a fresh random _uuid. A null argument asks for the first page, and any other
     * value is sent as max_id. The client's cookies come from an IgtvCookieJar built on this
     * activity, not from the cookies list.
     */
    public void fetchIgtvFeed(String url) {
        String randomUUID = UUID.randomUUID().toString();
        String id = "user_" + otherUserId;
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new IgtvCookieJar(this)).build();
        // csrfToken holds the whole stored cookie string found by loadCookies, or null when no
        // stored cookie has one, and then the token is sent empty.
        // For example, "csrftoken=abc; path=/" becomes "abc". Only this
        // exact suffix is removed, so any other cookie attributes stay in the value.
        if (csrfToken == null) csrfToken = "";
        // The stripped value is stored back in the field, so a later page request reuses it, and
        // these replace calls then change nothing.
        csrfToken = csrfToken.replace("csrftoken=", "");
        csrfToken = csrfToken.replace("; path=/", "");

        FormBody requestBody = null;
        if (url == null) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("id", id);
            formBuilder.add("_uuid", randomUUID);
            formBuilder.add("_uid", userId);
            formBuilder.add("_csrftoken", csrfToken);



            requestBody = formBuilder.build();
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("id", id);
            formBuilder.add("_uuid", randomUUID);
            formBuilder.add("_uid", userId);
            formBuilder.add("_csrftoken", csrfToken);
            formBuilder.add("max_id", url);
            requestBody = formBuilder.build();
        }
        // The address actually called is whatever ServerSetting.url returns for the endpoint it is
        // given.
        String url_Feed = ServerSetting.url("https://i.instagram.com/api/v1/igtv/channel/");
        System.out.println("url_Feed :" + url_Feed);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url_Feed);
        requestBuilder.post(requestBody);
        requestBuilder.addHeader("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.addHeader("Connection", "close");
        requestBuilder.addHeader("Accept-Language", "en-US");
        requestBuilder.addHeader("language", "en");
        requestBuilder.addHeader("Accept", "*/*");
        requestBuilder.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

        Request request = requestBuilder.build();
        // enqueue runs the call on a background thread and returns at once; the result arrives
        // later in IgtvResponseHandler.
        client.newCall(request).enqueue(new IgtvResponseHandler(this));

    }

    public void refreshAdapter() {
        // Rebinds every grid cell from selectedMedia. RecyclerView requires this call on the main
        // thread.
        adapter.notifyDataSetChanged();
    }


}
