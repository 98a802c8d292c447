/*
 * Runs the main screen for the user whose name, picture and id come in the launching intent: a
 * list of media items, a side drawer, a banner ad and a logout dialog. onCreate works in a fixed
 * order: it creates the ad settings store, starts an asynchronous POST for ad ids, sets up the ads
 * SDK and banner from values already stored, reads the user extras, restores that user's saved
 * cookies and enqueues an OkHttp request whose result goes to TrayResponseCallback. The list,
 * adapter, spinner and empty-state text are public fields, so code holding this activity can fill
 * mediaItems and call updateEmptyState. Logout clears the stored current user and returns to
 * InitAct.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.material.navigation.NavigationView;
import com.bramerel.video.instadownloader.repostphotovideo.arise.AdsConfigStore;
import com.bramerel.video.instadownloader.repostphotovideo.arise.InterstitialAdManager;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.MediaAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ContentListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ActivityListProvider;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.MediaItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.RateAppHelper;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayResponseCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.HttpUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

/**
 * Acts as its own drawer-menu listener, toolbar click listener and ContentListener, so each of
 * those callbacks lands in a method of this class.
 */
public class HomeAct extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, ContentListener {
    private DrawerLayout drawerLayout;
    public NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Built in onCreate over mediaItems, so adding to that list and calling notifyDataSetChanged
     * is how the screen changes.
     */
    public MediaAdapter mediaAdapter;
    public List<MediaItem> mediaItems;
    /**
     * Filled by loadCookies from the per-user preference file. It starts empty in onCreate before
     * loadCookies runs.
     */
    public List<Cookie> cookies;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    /**
     * Taken from the "user_id" extra. It must be set before loadCookies, since it forms part of
     * the preference file name.
     */
    public String userId;
    public AlertDialog logoutDialog;
    public TextView noMediaText;
    /**
     * Set by the first back press and cleared by a Handler 2000 ms later. A second press inside
     * that window finishes the activity.
     */
    boolean backPressedOnce = false;
    /**
     * Must be created before fetchAdsConfig or loadBannerAd run, because both read or write
     * through it.
     */
    AdsConfigStore adsManager;
    public String adsUrl = ServerSetting.url("https://ads-config.example/Ads/getAds.php");
    SharedPreferences cookiePrefs;

    /**
     * POSTs appName as App_Name to adsUrl on a new Volley queue. Each element of the "data" array
     * in the reply is passed to saveAdIds and then setAdsStatus(false). The call returns at once,
     * and the listeners run later on the main thread.
     */
    private void fetchAdsConfig(final String appName) {

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, adsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONArray jsonArray = null;
                        try {
                            // A reply without a top-level "data" array throws here, so nothing is
                            // saved.
                            jsonArray = new JSONObject(response).getJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // getString throws JSONException if any of these thirteen keys is
                                // missing. That ends the loop, so entries after the bad one are
                                // skipped, while entries before it have already been saved.
                                String Admob_Publisher_Id = jsonObject.getString("Admob_Publisher_Id");
                                String Admob_App_Id = jsonObject.getString("Admob_App_Id");
                                String Admob_Banner_Id = jsonObject.getString("Admob_Banner_Id");
                                String Admob_Inter_Id = jsonObject.getString("Admob_Inter_Id");
                                String Admob_Native_Id = jsonObject.getString("Admob_Native_Id");
                                String Admob_Video_Id = jsonObject.getString("Admob_Video_Id");
                                String Fb_Banner_Id = jsonObject.getString("Fb_Banner_Id");
                                String Fb_NativeBanner_Id = jsonObject.getString("Fb_NativeBanner_Id");
                                String Fb_Inter_Id_1 = jsonObject.getString("Fb_Inter_Id_1");
                                String Fb_Inter_Id_2 = jsonObject.getString("Fb_Inter_Id_2");
                                String Fb_Inter_Id_3 = jsonObject.getString("Fb_Inter_Id_3");
                                String Fb_Native_id_1 = jsonObject.getString("Fb_Native_id_1");
                                String Fb_Native_id_2 = jsonObject.getString("Fb_Native_id_2");

                                // Runs once for each array element. With two elements, the second
                                // call comes after the first with that element's ids.
                                adsManager.saveAdIds(Admob_Publisher_Id, Admob_App_Id,
                                        Admob_Banner_Id, Admob_Inter_Id,
                                        Admob_Native_Id, Admob_Video_Id,
                                        Fb_Banner_Id, Fb_NativeBanner_Id,
                                        Fb_Inter_Id_1, Fb_Inter_Id_2,
                                        Fb_Inter_Id_3, Fb_Native_id_1,
                                        Fb_Native_id_2);

                                adsManager.setAdsStatus(false);


                                Log.e("ADS_DATA",
                                        "----" + "\n " +
                                                "Admob_Publisher_Id :"
                                                + Admob_Publisher_Id + "\n " +
                                                "Admob_App_Id :"
                                                + Admob_App_Id + "\n " +
                                                "Admob_Banner_Id :"
                                                + Admob_Banner_Id + "\n " +
                                                "Admob_Inter_Id :"
                                                + Admob_Inter_Id + "\n " +
                                                "Admob_Native_Id :"
                                                + Admob_Native_Id + "\n " +
                                                "Admob_Video_Id :"
                                                + Admob_Video_Id + "\n " +
                                                "Fb_Banner_Id :"
                                                + Fb_Banner_Id + "\n " +
                                                "Fb_NativeBanner_Id :"
                                                + Fb_NativeBanner_Id + "\n " +
                                                "Fb_Inter_Id1 :"
                                                + Fb_Inter_Id_1 + "\n " +
                                                "Fb_Inter_Id2 :"
                                                + Fb_Inter_Id_2 + "\n " +
                                                "Fb_Inter_Id3 :"
                                                + Fb_Inter_Id_3 + "\n " +
                                                "Fb_Native_id1 :"
                                                + Fb_Native_id_1 + "\n " +
                                                "Fb_Native_id2 :"
                                                + Fb_Native_id_2);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("ERROR", "+++++++" + e.toString());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged, and the stored ad ids stay as they
                // were.
                Log.e("ERROR", "----" + error.toString());
            }
        }) {
            //POST parameters of the request
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map form-encoded as the POST body, with a single App_Name
                // field.
                Map<String, String> params = new HashMap<String, String>();

                params.put("App_Name", appName);

                return params;
            }
        };
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public void onContentLoaded() {

    }

    @Override
    public String getContentKey() {
        return "HomeActivity";
    }

    /**
     * Wires the two buttons of the inflated logout layout. It relies on logoutDialog being
     * assigned before any click, which showLogoutDialog does before show().
     */
    public void initializedialog(View dialogView) {
        LinearLayout cancel = (LinearLayout) dialogView.findViewById(R.id.dialog_cancle);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                logoutDialog.dismiss();
            }
        });
        LinearLayout logout = (LinearLayout) dialogView.findViewById(R.id.dialog_logout);
        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the CURR_USER file is already empty when
                // InitAct starts. finish() then removes this screen from the back stack.
                getSharedPreferences("CURR_USER", Context.MODE_PRIVATE).edit().clear().commit();
                startActivity(new Intent(HomeAct.this, InitAct.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Example: with the drawer open, one press only closes it. With the drawer closed and no
        // fragment back stack, the first press shows the toast, and a second press within 2000 ms
        // finishes the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closing the drawer ends the method, so the same press does not go on to the exit
        // or back handling below.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return;
        }
        // The two-press exit check runs only when getBackStackEntryCount() is 0. Other counts fall through
        // to the default back handling.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (!backPressedOnce) {
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // Resets the flag after 2000 ms, so a press made 3 seconds after the first one
                // counts as a first press again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The two targets get the same id under different extra keys: "user_id" for the search
        // screen and "userid" for the API screen.
        switch (view.getId()) {
            case R.id.toolbar_search_button:
                startActivity(new Intent(this, SearchUsersAct.class).putExtra("user_id", userId));
                break;
            case R.id.load_api_tesingActivity:
                startActivity(new Intent(this, ApiTestingAct.class).putExtra("userid", userId));
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the drawer indicator in step after rotation or similar changes. This relies on
        // drawerToggle having been created in onCreate.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Created first because the async ad fetch and the banner setup below both use it.
        adsManager = new AdsConfigStore(this);

        //Fetching ad ids from the server.
        fetchAdsConfig(getPackageName());

        //Getting the stored app id to initialize the ads SDK.
        MobileAds.initialize(this, adsManager.readAdValue(AdsConfigStore.admobAppIdKey));

        //Initialize the SingleTon
        InterstitialAdManager.getInstance().init(this);

        //Load Banner Ads
        loadBannerAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the default title because the full name is shown in the custom toolbar_fullName
        // view set by bindUserHeader.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the home button to opening and closing drawerLayout. It is also called
        // from onOptionsItemSelected, onConfigurationChanged and onPostCreate.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.syncState();

        noMediaText = (TextView) findViewById(R.id.no_media_found);
        cookies = new ArrayList<>();
        mediaItems = new ArrayList<MediaItem>();
        // The adapter gets the same list object as mediaItems, so additions to either are what the
        // RecyclerView shows.
        mediaAdapter = new MediaAdapter((ArrayList) mediaItems, this ,true);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mediaAdapter);

        Intent intent = getIntent();

        // Missing int extras default to -1, which String.valueOf turns into "-1".
        String follows = String.valueOf(intent.getIntExtra("follows", -1));
        String followers = String.valueOf(intent.getIntExtra("followers", -1));
        String posts = String.valueOf(intent.getIntExtra("posts", -1));
        String username = intent.getStringExtra("user_name");
        String fullName = intent.getStringExtra("full_name");
        String profilePic = intent.getStringExtra("profile_pic_url");
        userId = intent.getStringExtra("user_id");
        System.out.println(userId);
        // Runs only after setContentView, since it looks up toolbar and drawer header views.
        bindUserHeader(intent);
        // Must follow the assignment of userId, because the preference file name is built from it.
        loadCookies();
        progressBar = (ProgressBar) findViewById(R.id.indeterminate_progress_bar);
        // The spinner stays visible until updateEmptyState hides it.
        progressBar.setVisibility(View.VISIBLE);
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // The client stores and sends cookies through an ActivityListProvider built with this
        // activity.
        clientBuilder.cookieJar(new ActivityListProvider(this));
        final OkHttpClient client = clientBuilder.build();
        final Request.Builder requestBuilder = new Request.Builder();
        // The request carries these fixed headers and no body, so OkHttp sends a GET.
        requestBuilder.url(ServerSetting.url("https://i.instagram.com/api/v1/feed/reels_tray"));
        requestBuilder.header("User-Agent", "Instagram 10.3.2 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US");
        requestBuilder.header("Connection", "close");
        requestBuilder.header("language", "en");
        requestBuilder.header("Accept", "*/*");
        requestBuilder.header("X-IG-Capabilities", "3QI=");
        requestBuilder.header("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        final Request request = requestBuilder.build();
        // enqueue returns at once. The response or failure goes to the TrayResponseCallback built
        // with this activity, on OkHttp's own thread.
        client.newCall(request)
                .enqueue(new TrayResponseCallback(this));
        toolbar.findViewById(R.id.toolbar_search_button).setOnClickListener(this);
        toolbar.findViewById(R.id.load_api_tesingActivity).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the toolbar shows only its custom views and
        // the drawer toggle.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer. Other items fall
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) return true;
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Synced again after state restore so the indicator matches whether the drawer was left
        // open.
        drawerToggle.syncState();

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        System.out.println("post on resume called");
        // Redraws the list from mediaItems each time the activity resumes, such as on return from
        // the download or search screens.
        mediaAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_downloads:
                startActivity(new Intent(this, DownloadAct.class).putExtra("userid", userId));
                break;
            case R.id.menu_shareapp:
                // Any exception while building or starting the share chooser is caught and
                // ignored, and the drawer still closes below.
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    String shareBody = "\nDownload Story Saver\n\n"
                            + "https://play.google.com/store/apps/details?id="
                            + getApplicationContext().getPackageName() + " \n\n";
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, "Choose one"));
                } catch (Exception e) {
                }

                break;
               case R.id.menu_rateapp:
                RateAppHelper.rateApp(this);
                break;

                }
        // Reached for every menu item, including unmatched ones. Returning true marks the item as
        // selected.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }


    /**
     * Adds a new ad view to main_adView on every call, with the banner unit id read from the store
     * at that moment.
     */
    public void loadBannerAd() {

        LinearLayout adContainerView = findViewById(R.id.main_adView);

        PublisherAdView mAdView = new PublisherAdView(this);
        mAdView.setAdSizes(com.google.android.gms.ads.AdSize.g);
        mAdView.setAdUnitId(adsManager.readAdValue(AdsConfigStore.admobBannerIdKey));
        adContainerView.addView(mAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Restores the session cookies saved for the current user.
    public void loadCookies() {
        // The file name ends with userId. A null id is joined as the text "null", giving
        // "COOKIES_PREFnull".
        cookiePrefs = getSharedPreferences("COOKIES_PREF" + userId, Context.MODE_PRIVATE);
        // A missing "count" reads as -1, meaning no cookies were saved, so the list stays empty.
        if (cookiePrefs.getInt("count", -1) != -1) {
            System.out.println("reachable code ");
            int count = cookiePrefs.getInt("count", -1);
            // Keys run from "0-pref" up to count minus one. Example: count 3 reads "0-pref",
            // "1-pref" and "2-pref", and skips any that are absent.
            for (int i = 0; i < count; i++) {
                String cookiePref = cookiePrefs.getString(i + "-pref", null);
                if (cookiePref != null) {

                    try {
                        System.out.println("cookie " + i + "-pref");
                        // Each stored string is parsed as a cookie set by the fixed host URL,
                        // which decides its default domain and path.
                        cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookiePref));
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
     * Fills both the toolbar and the drawer header (header view 0) from the same intent extras.
     * The full name goes to two text views and the picture to two circular image views.
     */
    public void bindUserHeader(Intent intent) {
        String fullName = intent.getStringExtra("full_name");
        String profilePic = intent.getStringExtra("profile_pic_url");
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        View nview = navView.getHeaderView(0);
        CircleImageView profile = (CircleImageView) findViewById(R.id.profile);
        CircleImageView navProfile = (CircleImageView) nview.findViewById(R.id.userImage);
        TextView navName = (TextView) nview.findViewById(R.id.username);
        LinearLayout navLogout = (LinearLayout) nview.findViewById(R.id.logout);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_fullName);
        toolbarTitle.setText(fullName);
        navName.setText(fullName);
        navLogout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });
        // Glide loads the picture in the background. The placeholder shows until it arrives, and
        // the image is center-cropped into each view.
        Glide.with(this).load(profilePic).centerCrop().placeholder(R.drawable.ic_photo_white_24dp).into(navProfile);
        Glide.with(this).load(profilePic).centerCrop().placeholder(R.drawable.ic_photo_white_24dp).into(profile);
    }

    /**
     * Needs onCreate to have assigned progressBar, noMediaText, mediaItems and mediaAdapter. The
     * spinner is hidden on both paths, and the no-media text is shown only when the list is empty.
     */
    @SuppressLint("WrongConstant")
    public void updateEmptyState() {
        if (mediaItems.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            noMediaText.setVisibility(View.VISIBLE);
        }
        mediaAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }


    public void showLogoutDialog() {
        // Inflates with the content root only to supply layout parameters. It is not attached
        // (false) because the dialog hosts the view.
        View v1 = LayoutInflater.from(this).inflate(R.layout.logout_user, (ViewGroup) findViewById(android.R.id.content), false);
        initializedialog(v1);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v1);
        logoutDialog = builder.create();
        // Not cancelable, so back presses and outside touches do nothing, and only the cancel or
        // logout buttons close it.
        logoutDialog.setCancelable(false);
        // A transparent window background lets the inflated layout's own background show without
        // the default dialog frame.
        logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        logoutDialog.show();
    }
}
