/*
 * Shows a user's stories and highlights in tabs and saves chosen highlight items as files.
 * enqueueDownloads walks pendingItems; for each item, createDownloadRequest builds a fresh path,
 * records a UserSummary in mediaItems and hands a request to the downloader. startSaveTask then
 * writes mediaItems to shared preferences on a background thread. The downloader is built in
 * onCreate and given this activity, so the overridden callbacks drive one notification builder
 * that each showDownloadNotification call replaces. onDestroy detaches the activity with
 * removeListener and closes the downloader.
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
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.viewpager.widget.ViewPager;

import c.c.a.e_2;
import c.c.a.f_2;
import c.c.a.g;
import c.c.a.m;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;
import c.c.b.c_2;

import com.google.android.material.tabs.TabLayout;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.TabPagerAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.StoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueFailureAlert;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueSuccessPrinter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Handed to the downloader in onCreate and removed from it in onDestroy; the overridden callbacks
 * below either update the shared notification or only log.
 */
public class Story_HighlightsShowerAct extends AppCompatActivity implements StoriesFragment.OnFragmentInteractionListener, m {
    public String userId;
    public String otherId;
    /**
     * Items waiting for enqueueDownloads. As a HashSet it iterates in no set order, so files are
     * created in that order rather than in the order items were added.
     */
    public Set<HighlightItem> pendingItems;
    /**
     * Collects each request enqueueDownloads builds, in the order built.
     */
    public List<w> downloadRequests;
    public f_2 downloader;
    /**
     * One builder serves all downloads: showDownloadNotification replaces it, and progress and
     * finish updates reuse whichever was built last, told apart only by the notification id.
     */
    public Notification.Builder notificationBuilder;
    /**
     * Null until the first showDownloadNotification, which sets it together with
     * notificationBuilder, so the callbacks' null check on the builder covers both.
     */
    public NotificationManagerCompat notificationManager;

    @Override
    public void z(c.c.a.a_2 download) {
        System.out.println("request was successfully addedd ");
        // The download's id doubles as the notification id, so later updates for it replace this
        // notification instead of adding one.
        showDownloadNotification(download.getId(), download);
        getApplicationContext();
    }

    @Override
    public void Q(c.c.a.a_2 download) {
        System.out.println("request was successfully completed ");
        getApplicationContext();
        // Skipped when no notification has been shown yet.
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("Download Finished");
            // Removes the progress bar
            notificationBuilder.setProgress(0, 0, false);
            // Same id as the first notify for this download, so the finished state replaces the
            // progress notification.
            notificationManager.notify(download.getId(), notificationBuilder.build());
        }
    }

    @Override
    public void a(c.c.a.a_2 download, List<? extends c_2> list, int i) {
        System.out.println("the request download has been started ");

    }

    @Override
    public void b(c.c.a.a_2 download, long l, long l1) {
        if (notificationBuilder != null) {
            // The builder is shared, so each update names its own file again.
            notificationBuilder.setContentTitle("Downloading " + new File(download.getFile()).getName());
            // Progress is out of a max of 100, using download.Z(); the two long arguments are not
            // read.
            notificationBuilder.setProgress(100, download.Z(), false);
            notificationManager.notify(download.getId(), notificationBuilder.build());
        }
    }

    @Override
    public void N(c.c.a.a_2 download) {

    }

    @Override
    public void y(c.c.a.a_2 download) {

    }

    @Override
    public void B(c.c.a.a_2 download) {
        System.out.println("request was deleted");
    }

    @Override
    public void d(c.c.a.a_2 download, c_2 block, int i) {


    }

    @Override
    public void c(c.c.a.a_2 download, e_2 error, Throwable throwable) {
        System.out.println("there was an error " + error.g().getMessage());
    }

    @Override
    public void m(c.c.a.a_2 download) {
        System.out.println("request was successfully cancelled ");

    }

    @Override
    public void F(c.c.a.a_2 download) {
        System.out.println("the request was paused ");
    }

    @Override
    public void S(c.c.a.a_2 download, boolean resumed) {
    }

    /**
     * Not assigned in this class; when non-null, enqueueDownloads hides its download button.
     */
    public StoriesFragment storyFragment;
    /**
     * Summaries built by addMediaItem and handed to SaveDownloadsTask; each save writes every
     * entry in it, including ones saved by earlier calls.
     */
    public List<UserSummary> mediaItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story__highlights_shower);
        // The answer arrives later in onRequestPermissionsResult; the rest of onCreate runs at
        // once without waiting for it.
        requestStoragePermission();
        Intent intentThatStartedThisActivity = getIntent();
        // getStringExtra gives null for a missing extra; both ids go straight to TabPagerAdapter.
        userId = intentThatStartedThisActivity.getStringExtra("userid");
        otherId = intentThatStartedThisActivity.getStringExtra("otherid");
        pendingItems = new HashSet<>();
        downloadRequests = new ArrayList<>();
        mediaItems = new ArrayList<>();

        // Setup the downloader
        g.a_2 configBuilder = new g.a_2(this);
        configBuilder.b(3);
        // Built from configBuilder's settings and given this activity right away, before any
        // request can be enqueued.
        downloader = f_2.a.a(configBuilder.a());
        downloader.a(this);

        ViewPager viewPager = findViewById(R.id.view_pager);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), userId, otherId);
        viewPager.setAdapter(tabPagerAdapter);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching first keeps the downloader from calling back into an activity that is gone;
        // close then releases it.
        downloader.removeListener(this);
        downloader.close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the code requestStoragePermission asks with, listing write before read, so
        // element 0 decides: a granted write returns and keeps the activity, a denied one finishes
        // it. Empty result arrays leave it open.
        if (requestCode == 123) {
            for (int i = 0; i < grantResults.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                finish();
            }
        }
    }

    public void startSaveTask() {
        // An AsyncTask instance can run only once, so each save gets a new task; doInBackground
        // runs off the main thread.
        new SaveDownloadsTask(mediaItems).execute();
    }

    public void addMediaItem(HighlightItem item, String filePath) {
        // The summary carries the download record: userId holds the file path and timeAgo the
        // media id used as key prefix. fullName and userName take the item's userName and
        // fullName, which SaveDownloadsTask writes back under :username and :fullname.
        UserSummary summary = new UserSummary();
        summary.userId = filePath;
        summary.fullName = item.userName;
        // 2 marks a video and 1 an image, the same code VideoPlayerAct stores for its videos.
        summary.mediaType = item.isVideo ? 2 : 1;
        summary.profilePicUrl = item.thumbnailUrl;
        summary.takenAt = item.takenAt;
        summary.userName = item.fullName;
        summary.timeAgo = item.mediaId;

        mediaItems.add(summary);
    }

    public w createDownloadRequest(HighlightItem item, int i) {
        // Path and summary are made before enqueueing, so the summary is in mediaItems even if the
        // enqueue later fails.
        String filePath = buildFilePath(i);
        addMediaItem(item, filePath);
        // Video items download their videoUrl, others their imageUrl, to the path built above.
        w downloadRequest = new w((item.isVideo) ? item.videoUrl : item.imageUrl, filePath);
        downloadRequest.l(t.HIGH);
        downloadRequest.j(r.ALL);
        // Enqueue results go to the shared EnqueueSuccessPrinter and EnqueueFailureAlert
        // instances.
        downloader.b(downloadRequest, EnqueueSuccessPrinter.instance, EnqueueFailureAlert.instance);
        return downloadRequest;
    }

    @SuppressLint("WrongConstant")
    public void requestStoragePermission() {
        // On API 23 and up, asks for write and read storage only if write is not yet granted;
        // lower levels grant storage at install, so nothing is asked.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                return;
            } else {
                return;
            }
        }
    }

    public void enqueueDownloads() {
        Iterator itr = pendingItems.iterator();
        while (itr.hasNext()) {
            HighlightItem item = (HighlightItem) itr.next();
            // 0 gives the item an .mp4 path and 1 a .jpg path in buildFilePath.
            if (item.isVideo)
                downloadRequests.add(createDownloadRequest(item, 0));
            else
                downloadRequests.add(createDownloadRequest(item, 1));
        }

        // Runs once after the loop, so one task saves all summaries built here.
        startSaveTask();

        if (storyFragment != null) {
            storyFragment.downloadButton.setVisibility(View.GONE);
        }
    }


    /**
     * 0 gives .mp4 and any other value gives .jpg. The name is "File-" plus a random UUID, e.g.
     * .../Download/story_saved/File-<uuid>.jpg, so each download gets a file of its own.
     */
    public String buildFilePath(int i) {
        String imageName = (i == 0) ? ".mp4" : ".jpg";
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
        File directory = new File(path + "/" + "story_saved");
        // mkdirs returns false when the folder already exists; the result is ignored, so an
        // existing folder is reused.
        directory.mkdirs();
        String fname = "File" + "-" + UUID.randomUUID() + imageName;
        File file = new File(directory.getPath() + "/" + fname);
        System.out.println(file.getPath());
        return file.getPath();
    }


    @SuppressLint("ResourceType")
    public void showDownloadNotification(int notificationId, c.c.a.a_2 download) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            String CHANNEL_ID = "001";
            // Creating a channel whose id already exists adds no second channel, so doing this for
            // each download still leaves one channel.
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "channel01";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            nm.createNotificationChannel(channel);

            // Create notification builder for API 26+
            notificationBuilder = new Notification.Builder(this, CHANNEL_ID);
            // The title shows just the file name, e.g. "Downloading File-<uuid>.mp4", whatever the
            // storage root.
            notificationBuilder.setContentTitle("Downloading " + new File(download.getFile()).getName());

        } else {
            // Create notification builder for API < 26

            notificationBuilder = new Notification.Builder(this);
            // Below API 26 the title starts without a file name; progress updates in b add it
            // later.
            notificationBuilder.setContentTitle("Downloading");
        }

        // These settings apply to both API branches before the first notify.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
        // Set here, so notificationManager exists from the first shown notification onward.
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Inner class, so it reads preferences through the activity; items is the activity's own
     * mediaItems list, not a copy.
     */
    private class SaveDownloadsTask extends AsyncTask<Void, Void, Void> {
        public List<UserSummary> items;
        public SaveDownloadsTask(List<UserSummary> items) {
            this.items = items;
        }
        @Override
        public Void doInBackground(Void... voids) {

            SharedPreferences pref = getSharedPreferences("save_story_0321", 0);
            // Null before anything was ever saved; VideoPlayerAct reads and writes the same file
            // and key.
            Set<String> downloads = pref.getStringSet("downloads", null);
            SharedPreferences.Editor editor;
            // Both branches write the same keys per item and differ only in whether the id set is
            // new or a copy of the stored one.
            if(downloads == null){
                Set<String> set = new HashSet<String>();
                for(int i = 0; i < items.size(); i++){
                    // A Set, so a media id already present is kept once.
                    set.add(items.get(i).timeAgo);
                }
                editor = pref.edit();
                editor.putStringSet("downloads", set);
                for(int i = 0; i < items.size(); i++){
                    UserSummary item = items.get(i);
                    // Each item gets five keys prefixed by its media id, e.g. <id>:username and
                    // <id>:filePath; a repeated id overwrites its earlier values.
                    editor.putString(item.timeAgo + ":username", item.fullName);
                    editor.putString(item.timeAgo + ":fullname", item.userName);
                    editor.putString(item.timeAgo+ ":thumb_media_url", item.profilePicUrl);
                    editor.putInt(item.timeAgo+ ":media_type", item.mediaType);
                    editor.putString(item.timeAgo + ":filePath", item.userId);
                }
            }else{
                // the set returned by getStringSet must not be modified in place
                downloads = new HashSet<>(downloads);
                for(int i = 0; i < items.size(); i++){
                    downloads.add(items.get(i).timeAgo);
                }
                editor = pref.edit();
                editor.putStringSet("downloads", downloads);
                for(int i = 0; i < items.size(); i++){
                    UserSummary item = items.get(i);
                    editor.putString(item.timeAgo + ":username", item.fullName);
                    editor.putString(item.timeAgo + ":fullname", item.userName);
                    editor.putString(item.timeAgo+ ":thumb_media_url", item.profilePicUrl);
                    editor.putInt(item.timeAgo+ ":media_type", item.mediaType);
                    editor.putString(item.timeAgo + ":filePath", item.userId);
                }
            }
            // apply updates the in-memory values at once and writes them to disk asynchronously.
            editor.apply();

            return null;
        }
    }
}
