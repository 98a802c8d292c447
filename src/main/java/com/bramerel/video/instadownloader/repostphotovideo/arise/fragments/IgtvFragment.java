/*
 * Shows one user's IGTV items in a three-column grid and downloads the ones the user selects.
 * onCreate must run first: it reads the ids from the arguments, builds the lists, registers this
 * fragment with the downloader, loads the stored cookies and posts the first feed request, whose
 * reply goes to IgtvResponseHandler. loadMore and appendItems then copy items from allItems into
 * the observable displayedItems, which backs the adapter, in blocks of 18, and loadMore asks for
 * the next page while isActive holds. downloadSelected turns each selected item into a file path,
 * a download record and a queued request, and the downloader callbacks update one shared
 * notification.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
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
import androidx.databinding.ObservableArrayList;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.a_2;
import c.c.a.e_2;
import c.c.a.f_2;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.IgtvGridAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.IgtvCookieJar;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.IgtvResponseHandler;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import okhttp3.Cookie;
import okhttp3.FormBody;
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
 * The overridden methods with one-letter names belong to c.c.a.m; this fragment registers itself
 * with the downloader in onCreate and unregisters in onDestroy.
 */
public class IgtvFragment extends Fragment implements c.c.a.m, View.OnClickListener {

    public IgtvGridAdapter adapter;

    /**
     * Holds every item received for the channel; displayedItems is filled from it in order, so
     * only the items copied over are shown.
     */
    public List<FeedItem> allItems;
    public List<FeedItem> displayedItems;
    /**
     * Collects the requests returned by enqueueDownload as downloadSelected queues them.
     */
    public List<w> pendingRequests;


    public Handler handler;

    public f_2 downloader;

    public SharedPreferences cookiePrefs;
    public Activity activity;

    /**
     * Cleared by onDestroyView; loadMore checks it before requesting the next page.
     */
    public boolean isActive = true;

    public String userId;

    public String otherUserId;

    public RecyclerView recyclerView;

    public ContentLoadingProgressBar progressBar;

    /**
     * Stays true until loadMore first copies a block of 18 items; after that only appendItems adds
     * items.
     */
    public boolean canLoadPage = true;

    public TextView noMediaText;

    /**
     * Set by checkEmpty when allItems is empty; onCreateOptionsMenu then inflates nothing.
     */
    public boolean noResults = false;
    public boolean allSelected = false;


    public List<Cookie> cookies;

    /**
     * Starts as a single space; loadCookies may replace it with a raw stored cookie string, which
     * fetchFeed strips down to the token value.
     */
    public String csrfToken;


    /**
     * Stays null until showDownloadNotification runs, which is why the progress and finish
     * callbacks check it first.
     */
    public Notification.Builder notificationBuilder;


    public Set<FeedItem> selectedItems;

    public ImageView downloadButton;
    public List<UserSummary> downloadItems;

    /**
     * Grows by 18 each time loadMore copies its first block.
     */
    public int loadedCount = 0;

    public NotificationManagerCompat notificationManager;


    public IgtvFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "userid" and "otherid" must match the ones onCreate reads back; otherId is sent to the
     * server as "user_" + otherId.
     */
    public static IgtvFragment newInstance(String userId, String otherId) {
        IgtvFragment fragment = new IgtvFragment();
        Bundle args = new Bundle();
        args.putString("userid", userId);
        args.putString("otherid", otherId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Posts a new notification under the task's id and replaces the shared builder.
     */
    @Override
    public void z(a_2 task) {

        System.out.println("request was successfully addedd ");
        showDownloadNotification(task.getId(), task);

    }

    @Override
    public void B(a_2 task) {
        System.out.println("request was deleted");

    }

    @Override
    public void m(a_2 task) {

        System.out.println("request was successfully cancelled ");

    }

    @Override
    public void Q(a_2 task) {

        System.out.println("request was successfully completed ");


        // setProgress with a maximum of 0 removes the bar, and reposting under the same task id
        // replaces the downloading notification instead of adding a second one.
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("Download Finished");
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(task.getId(), notificationBuilder.build());
        }

    }


    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void showDownloadNotification(int id, a_2 task) {
        // From API 26 a notification needs a channel; creating channel 001 again when it already
        // exists does not add a second channel, so each call can do it.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("001", "channel01", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            // All tasks share one builder, and each new task replaces it. Progress and finish
            // updates therefore each set their own title.
            notificationBuilder = new Notification.Builder(activity, "001");
            // The title shows the file's name.
            notificationBuilder.setContentTitle("Downloading " + new File(task.getFile()).getName());
            notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
            notificationBuilder.setAutoCancel(false);
        } else {
            // Below API 26 no channel is used, and the title stays a plain "Downloading" until the
            // first progress update sets the file name.
            notificationBuilder = new Notification.Builder(activity);
            notificationBuilder.setContentTitle("Downloading");
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
        }

        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);

        // The local NotificationManager above shadows this field; the field gets the compat
        // manager here, and the progress and finish callbacks reuse it.
        notificationManager = NotificationManagerCompat.from(activity);
        notificationManager.notify(id, notificationBuilder.build());

    }


    @Override
    public void a(a_2 task, List<? extends c.c.b.c_2> parts, int totalParts) {
        System.out.println("the request download has been started ");
    }

    @Override
    public void F(a_2 task) {
        System.out.println("the request was paused ");
    }

    @Override
    public void N(a_2 task) {
    }

    @Override
    public void y(a_2 task) {
    }

    @SuppressLint("NewApi")
    @Override
    public void b(a_2 task, long downloadedBytes, long totalBytes) {
        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle("Downloading " + new File(task.getFile()).getName());
            // The bar's maximum is fixed at 100 and its value comes from the task; downloadedBytes
            // and totalBytes are not used.
            notificationBuilder.setProgress(100, task.Z(), false);
            notificationManager.notify(task.getId(), notificationBuilder.build());
        }
    }


    @Override
    public void d(a_2 task, c.c.b.c_2 part, int partIndex) {

    }

    @Override
    public void c(a_2 task, e_2 error, Throwable throwable) {

        System.out.println("there was an error " + error.g().getMessage());

    }

    @Override
    public void S(a_2 task, boolean result) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        handler = new Handler();
        setHasOptionsMenu(true);
        // Without arguments none of the lists, the downloader or the adapter are built, so the
        // fragment must be created through newInstance.
        if (getArguments() != null) {
            userId = getArguments().getString("userid");
            otherUserId = getArguments().getString("otherid");

            cookies = new ArrayList<>();
            csrfToken = " ";
            allItems = new ArrayList<>();

            selectedItems = new HashSet<>();
            pendingRequests = new ArrayList<>();
            downloadItems = new ArrayList<>();
            // This must be an ObservableArrayList because observeItems casts it, and it must exist
            // before observeItems runs.
            displayedItems = new ObservableArrayList<>();

            observeItems();
            downloader = f_2.a.a(
                    new c.c.a.g.a_2(activity)
                            .b(3)
                            .a());
            // Registers this fragment for the downloader's callbacks; onDestroy removes it and
            // closes the downloader.
            downloader.a(this);
            // The adapter is built on displayedItems, so the later notify calls refer to positions in
            // displayedItems.
            adapter = new IgtvGridAdapter(displayedItems, this);
            // Cookies must be loaded before fetchFeed, which puts csrfToken into the form.
            loadCookies();
            // A null nextId sends the first request without max_id.
            fetchFeed(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // After checkEmpty marks no results and invalidates the menu, nothing is inflated, so the
        // select-all item disappears.
        if (!noResults) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.mymenu, menu);
            MenuItem saveButton = menu.findItem(R.id.mybutton);
            // When the menu is rebuilt, the title follows the last toggle.
            if (allSelected) {
                saveButton.setTitle("UNSELECT ALL");
            }
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) { // Inflate with the layout
        View v = inflater.inflate(R.layout.fragment_mega_igtv, container, false);
        downloadButton = v.findViewById(R.id.selected_files_download);
        downloadButton.setOnClickListener(IgtvFragment.this);
        noMediaText = v.findViewById(R.id.no_media_found);
        recyclerView = v.findViewById(R.id.igtv_recyclerview);
        // Sets three vertical columns; the adapter attached next is the one built in onCreate, so
        // onCreate must have had arguments.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        progressBar = v.findViewById(R.id.feeds_fragment_content_loading);
        // Stays hidden until scheduleRefresh shows it.
        progressBar.hide();

        recyclerView.addOnScrollListener(new EndlessScrollListener(this));
        return v;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.mybutton) {
            // The adapter's flag decides the toggle, so the fragment's copy is refreshed first and
            // read again when the menu is rebuilt.
            allSelected = adapter.allSelected;
            if (allSelected) {
                adapter.deselectAll();
                item.setTitle("SELECT ALL");
            } else {
                adapter.selectAll();
                item.setTitle("UNSELECT ALL");
            }

        } else if (id == android.R.id.home) {
            activity.onBackPressed();
            return true;
        }

        // After a toggle, the method still returns the superclass result instead of true.
        return super.onOptionsItemSelected(item);

    }

    private class SaveDownloadsTask extends AsyncTask<Void, Void, Void> {

        public SaveDownloadsTask(List<UserSummary> downloadItems) {
            downloads = downloadItems;
        }

        public List<UserSummary> downloads;


        @Override
        public Void doInBackground(Void... voids) {
            // Records go to the save_story_0321 preferences: the set under "downloads" lists each
            // record key, and each key prefixes that record's own entries.
            SharedPreferences sf = activity.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE);
            Set<String> downloadString = sf.getStringSet("downloads", null);
            SharedPreferences.Editor editor;
            if (downloadString == null) {
                Set<String> downloadsSet = new HashSet<>();
                for (int i = 0; i < downloads.size(); i++) {
                    // A record's key is its media pk, kept in timeAgo, so a repeated item
                    // overwrites its earlier entries.
                    downloadsSet.add(downloads.get(i).timeAgo);
                }
                editor = sf.edit();
                editor.putStringSet("downloads", downloadsSet);
                for (int i = 0; i < downloads.size(); i++) {
                    System.out.println("new item added to Downloads when otherDownloads = null");
                    UserSummary itdm = downloads.get(i);
                    String postID = itdm.timeAgo;
                    // addDownloadItem stores FeedItem values under other UserSummary names, so
                    // each key gets the value it is named after: takenAt holds the username,
                    // userName the full name, profilePicUrl the thumbnail URL and userId the file
                    // path.
                    editor.putString(postID + ":username", itdm.takenAt);
                    editor.putString(postID + ":fullname", itdm.userName);
                    editor.putString(postID + ":thumb_media_url", itdm.profilePicUrl);
                    editor.putInt(postID + ":media_type", itdm.mediaType);
                    editor.putString(postID + ":filePath", itdm.userId);

                }

            } else {
                // the set returned by getStringSet must not be modified in place
                downloadString = new HashSet<>(downloadString);
                // Both branches write the same entries; only the starting set differs.
                for (int i = 0; i < downloads.size(); i++) {
                    downloadString.add(downloads.get(i).timeAgo);
                }
                editor = sf.edit();
                editor.putStringSet("downloads", downloadString);
                for (int i = 0; i < downloads.size(); i++) {
                    System.out.println("new item added to Downloads");
                    UserSummary itdm = downloads.get(i);
                    String postID = itdm.timeAgo;
                    editor.putString(postID + ":username", itdm.takenAt);
                    editor.putString(postID + ":fullname", itdm.userName);
                    editor.putString(postID + ":thumb_media_url", itdm.profilePicUrl);
                    editor.putInt(postID + ":media_type", itdm.mediaType);
                    editor.putString(postID + ":filePath", itdm.userId);

                }
            }
            // apply updates the preferences in memory and writes to disk in the background, so no
            // failure is reported here.
            editor.apply();

            return null;
        }


    }


    public void saveDownloads() {
        // Passes the live downloadItems list, which only grows in this class, so each save writes
        // every record collected so far.
        new SaveDownloadsTask(downloadItems).execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 123, the first granted WRITE_EXTERNAL_STORAGE entry ends the check. Any
        // entry that is not that granted permission finishes the activity only if it is the last.
        // An empty result array changes nothing.
        switch (requestCode) {
            case 123:
                for (int i = 0; i < grantResults.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else if (i == grantResults.length - 1) {
                        activity.finish();
                    }
                }
        }
    }


    /**
     * The UserSummary fields get other meanings here: userId holds the file path, takenAt the
     * username, userName the full name and timeAgo the media pk, which SaveDownloadsTask uses as
     * the record key.
     */
    public void addDownloadItem(FeedItem item, String filePath) {
        UserSummary itdm = new UserSummary();
        itdm.userId = filePath;
        itdm.fullName = item.profileName;
        itdm.mediaType = item.mediaType;
        itdm.profilePicUrl = item.thumbnailUrl;
        itdm.takenAt = item.username;
        itdm.userName = item.fullName;
        itdm.timeAgo = item.mediaPk;
        downloadItems.add(itdm);
    }


    public w enqueueDownload(FeedItem item, int type) {

        // Type 0 gets a .mp4 path and the video URL; any other type gets a .jpg path and the
        // thumbnail URL.
        String filePath = buildDownloadPath(type);
        // The record is added before the request is queued, so it is saved even if queueing then
        // fails.
        addDownloadItem(item, filePath);
        w request = new w(type == 0 ? item.videoUrl : item.thumbnailUrl, filePath);

        request.l(t.HIGH);
        request.j(r.ALL);

        // Both callbacks only print, so the result of queueing is not recorded.
        downloader.b(request, (response) -> {
            System.out.println("the download request was successful ");

        }, (error) -> {
            System.out.println("Enqueue request failed ");
        });
        return request;
    }


    @SuppressLint("WrongConstant")
    public void downloadSelected() {

        Iterator<FeedItem> iterator = selectedItems.iterator();
        FeedItem item;
        String url;
        while (iterator.hasNext()) {
            item = iterator.next();
            // Media type 2 is downloaded as type 0 (video URL, .mp4); every other type as type 1
            // (thumbnail URL, .jpg).
            if (item.mediaType == 2) {
                url = item.videoUrl;
                pendingRequests.add(enqueueDownload(item, 0));

            } else {

                url = item.thumbnailUrl;
                pendingRequests.add(enqueueDownload(item, 1));
            }
        }

        // The records are saved once, after every selected item has been queued.
        saveDownloads();
        downloadButton.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.selected_files_download:
                downloadSelected();
                break;
        }
    }


    public void loadCookies() {
        // Cookies are stored per account in the COOKIES_PREF plus user id preferences, as a
        // "count" entry and entries named 0-pref, 1-pref and so on.
        cookiePrefs = activity.getSharedPreferences("COOKIES_PREF" + userId, Context.MODE_PRIVATE);
        // A missing count reads as -1, which means nothing is stored, and the cookie list stays
        // empty.
        if (cookiePrefs.getInt("count", -1) != -1) {
            System.out.println("reachable code ");
            int cookiesCount = cookiePrefs.getInt("count", -1);

            for (int i = 0; i < cookiesCount; i++) {
                String cookiePref = cookiePrefs.getString(i + "-pref", null);
                if (cookiePref == null) {
                    System.out.println("There is no cookie named as " + i + "-pref");
                } else {
                    try {
                        System.out.println("cookie" + i + "-pref");
                        // If more than one entry contains csrftoken, the last one wins; the whole
                        // raw string is kept, and fetchFeed strips it.
                        if (cookiePref.contains("csrftoken"))
                            csrfToken = cookiePref;
                        // Each string is parsed relative to the API host URL.
                        cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookiePref));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public void fetchFeed(String nextId) {
        // A new random device id and a new client are made for every request.
        String device = UUID.randomUUID().toString();
        String otherid = "user_" + otherUserId;
        final OkHttpClient client = new OkHttpClient.Builder().cookieJar(new IgtvCookieJar(IgtvFragment.this)).build();
        // Turns a stored string such as "csrftoken=abc; path=/" into "abc"; a value without these
        // parts, such as the initial single space, passes through unchanged.
        csrfToken = csrfToken.replace("csrftoken=", "");
        csrfToken = csrfToken.replace("; path=/", "");
        final FormBody body;
        // The two forms differ only in max_id, which is sent when a page cursor is given.
        if (nextId == null) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("id", otherid);
            formBuilder.add("_uuid", device);
            formBuilder.add("_uid", userId);
            formBuilder.add("_csrftoken", csrfToken);
            body = formBuilder.build();

        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("id", otherid);
            formBuilder.add("_uuid", device);
            formBuilder.add("_uid", userId);
            formBuilder.add("_csrftoken", csrfToken);
            formBuilder.add("max_id", nextId);
            body = formBuilder.build();
        }

        String url_Feed = ServerSetting.url("https://i.instagram.com/api/v1/igtv/channel/");
        System.out.println("url_Feed :" + url_Feed);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url_Feed)
                .post(body)
                .addHeader("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US")
                .addHeader("Connection", "close")
                .addHeader("Accept-Language", "en-US")
                .addHeader("language", "en")
                .addHeader("Accept", "*/*")
                .addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");

        // The call runs asynchronously, and IgtvResponseHandler receives the reply for this
        // fragment.
        client.newCall(requestBuilder.build()).enqueue(new IgtvResponseHandler(IgtvFragment.this));

    }

    public void loadMore(String nextId) {
        System.out.println("calling more data");
        // An empty allItems shows the no-media text, but the next page is still requested below.
        if (allItems.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            noMediaText.setVisibility(View.VISIBLE);
        }
        // Trace: with 40 items, canLoadPage true and nothing shown, items 0 to 17 are copied and
        // the flag drops; appendItems then adds items 18 to 35, so 36 are shown.
        if (allItems.size() >= 18) {
            if (canLoadPage) {
                for (int i = 0; i < 18; i++) {
                    displayedItems.add(allItems.get(i));
                }
                loadedCount += 18;
                adapter.notifyDataSetChanged();
                canLoadPage = false;
            }
        }
        appendItems();
        // After onDestroyView sets isActive false, the page chain stops.
        if (isActive) {
            fetchFeed(nextId);
        }
    }


    /**
     * displayedItems must already be the ObservableArrayList from onCreate, or the cast fails.
     */
    public void observeItems() {
        ((ObservableArrayList) displayedItems).addOnListChangedCallback(new ListChangeObserver(this));
    }


    public void appendItems() {
        System.out.println("load more called");
        // Adds at most 18 items, starting at the current displayed count; nothing happens once
        // both lists are the same size.
        if (displayedItems.size() < allItems.size()) {
            int size = displayedItems.size();
            int newSize = size + 18;

            // Only this full-block branch notifies the adapter of each insertion; the tail branch
            // below leaves notifying to whatever observes displayedItems.
            if (newSize < allItems.size()) {
                for (int i = size; i < newSize; i++) {
                    displayedItems.add(allItems.get(i));
                    adapter.notifyItemInserted(i);
                    System.out.println("loading..");
                }

            } else {
                // Trace: with 36 shown and 40 in total, newSize 54 is not below 40, so items 36 to
                // 39 are added here.
                for (int i = size; i < allItems.size(); i++) {
                    displayedItems.add(allItems.get(i));
                    System.out.println("loading..");
                }
            }
        }

    }

    public void checkEmpty() {
        // Marks the list as having no results and rebuilds the menu, which onCreateOptionsMenu
        // then leaves empty.
        if (allItems.isEmpty()) {
            noMediaText.setVisibility(View.VISIBLE);
            noResults = true;
            activity.invalidateOptionsMenu();
        }
        appendItems();

    }


    public void scheduleRefresh() {
        progressBar.show();
        // handler is null after onDestroyView, so this may only be called while the fragment is active.
        handler.postDelayed(new RefreshRunnable(this), 1000L);
    }


    public String buildDownloadPath(int type) {
        String suffix = type == 0 ? ".mp4" : ".jpg";
        String location = "story_saved";
        // Files go to story_saved in the public Downloads directory; mkdirs does nothing when the
        // directory already exists, and its result is not checked.
        String root = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString();

        File myDir = new File(root + "/" + location);
        myDir.mkdirs();
        // Names are "File-" plus a random UUID, so each download gets a path of its own.
        String fname = "File-" + UUID.randomUUID() + suffix;
        String finalPath = myDir.getPath() + "/" + fname;
        System.out.println(finalPath);
        return finalPath;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloader stays null when onCreate had no arguments.
        if (downloader != null) {
            downloader.removeListener(this);
            downloader.close();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops loadMore from requesting further pages; the downloader stays registered until
        // onDestroy.
        isActive = false;
        handler = null;
        System.out.println("post fragment destroyed");
    }

}
