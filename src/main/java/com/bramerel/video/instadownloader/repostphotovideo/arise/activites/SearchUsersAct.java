/*
 * Searches for user accounts by a typed query and lists the results one per row. onCreate reads
 * the user id from the intent, restores saved cookies for that id and binds the adapter to the
 * users list. Submitting a query empties that list and sends an asynchronous GET whose
 * UsersResponseCallback is given this activity. onContentLoaded then hides the progress bar and
 * refreshes the adapter, so the users list and adapter are state shared between the search, the
 * callback and the display.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.UserListAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ContentListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.SearchUsersListProvider;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UsersResponseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.MediaItem;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class SearchUsersAct extends AppCompatActivity
implements ContentListener{
    /**
     * Filled by loadCookies from saved preference strings; the cookie jar built in searchUsers is
     * given this activity.
     */
    public List<Cookie> cookies;
    public String userId;
    public SearchView searchView;
    /**
     * Starts true; when set to false, onPostResume takes focus away from the search view.
     */
    public boolean keepSearchFocus = true;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    RecyclerView recyclerView;

    UserListAdapter userAdapter;
    /**
     * The same list object is handed to UserListAdapter, so it has to be changed in place (clear,
     * add) and not replaced, or the adapter would keep showing the old list.
     */
    public List<MediaItem> users;

    @Override
    public String getContentKey() { return "SearchUsersActivity"; }
    SharedPreferences prefs;
    @Override
    @SuppressLint({"WrongConstant"})
    public void onContentLoaded() {
        // 8 is View.GONE, so the spinner shown on submit disappears once results arrive.
        this.progressBar.setVisibility(8);
        this.userAdapter.notifyDataSetChanged();
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_users);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both lists must exist before loadCookies and the adapter use them.
        this.cookies = new ArrayList();
        this.users = new ArrayList();
        // Must be read before loadCookies, which builds the preferences file name from it; if the
        // extra is absent, the name becomes "COOKIES_PREF" followed by "null".
        this.userId = getIntent().getStringExtra("user_id");
        this.progressBar = (ProgressBar) findViewById(R.id.indeterminate_progress_bar);
        this.progressBar.setVisibility(8);
        loadCookies();
        this.searchView = (SearchView) this.toolbar.findViewById(R.id.search_view);
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 0 is View.VISIBLE; the spinner stays up until onContentLoaded hides it.
                SearchUsersAct.this.progressBar.setVisibility(0);
                SearchUsersAct.this.searchUsers(query);
                return true;
            }

            @Override
            @SuppressLint({"WrongConstant"})
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default behaviour, so a search runs only on
                // submit, not on every keystroke.
                return false;
            }
        });
        
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // One column, vertical orientation, not reversed, so each user takes a full row.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1, 1, false));
        this.userAdapter = new UserListAdapter(this.users, this, false);
        this.recyclerView.setAdapter(this.userAdapter);
        // Opens the search field at launch instead of showing only the search icon.
        this.searchView.setIconified(false);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			onBackPressed();
			return true;

			default:return super.onOptionsItemSelected(item);
		}


	}

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (!this.keepSearchFocus) {
            this.searchView.clearFocus();
        }
    }
    
    public void loadCookies() {
		// "count" holds how many cookies were saved, and each one is stored under "<index>-pref".
		// For example, count 3 reads "0-pref", "1-pref" and "2-pref". A missing count (default -1)
		// skips loading entirely, and a missing entry is skipped with a log line.
		prefs=getSharedPreferences("COOKIES_PREF"+userId, Context.MODE_PRIVATE);

		if (prefs.getInt("count", -1) != -1) {
            System.out.println("reachable code ");
            int count = prefs.getInt("count", -1);
            for (int i = 0; i < count; i++) {
                String cookie_pref = prefs.getString(i + "-pref", null);
                if (cookie_pref != null) {
                    try {
                        this.cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookie_pref));
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("There is no cookie named as " + i + "-pref");
                }
            }
		}

    }

    public void searchUsers(String query) {
        // Old results are cleared before the new request, so stale rows don't stay visible while
        // it runs; the notify keeps the adapter in step with the emptied list.
        if (!this.users.isEmpty()) {
            this.users.clear();
            this.userAdapter.notifyDataSetChanged();
        }
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // A new client is built for every search, with a cookie jar constructed from this
        // activity.
        clientBuilder.cookieJar(new SearchUsersListProvider(this));
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        // Uri.encode percent-escapes the query, so "john doe" becomes "john%20doe"; the finished
        // URL is then passed through ServerSetting.url.
        requestBuilder.url(ServerSetting.url("https://www.instagram.com/web/search/topsearch/?context=blended&query=" + Uri.encode(query)));
        requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.header("Connection", "close");
        requestBuilder.header("language", "en");
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("X-IG-Capabilities", "3QI=");
        requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        // enqueue runs the call off the main thread, and the result comes back through
        // UsersResponseCallback.
        client.newCall(requestBuilder.build()).enqueue(new UsersResponseCallback(this));
    }
}
