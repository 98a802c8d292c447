/*
 * Robolectric tests that drive the sign-in page, InitAct and HomeAct against the local test server
 * that TestSupport.startServer brings up before each test. Each test signs in an account id,
 * either through page cookies or TestSupport.signIn. It then builds the screen, waits with
 * TestSupport.waitFor for the background work, and checks shared preferences, started intents and
 * view state. setUp tees System.out and System.err into a buffer and tearDown restores them. Tests
 * whose failure path changes nothing visible can then wait for a printed message instead. The
 * server must be running before any screen is built, and signIn must run before HomeAct is
 * created.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ApiTestingAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.DownloadAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.InitAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.WebLoginKeyListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 3: web login to HomeAct, the home list and ad ids, the drawer and toolbar. */
@RunWith(RobolectricTestRunner.class)
public class LoginHomeTest {
    /**
     * Store page prefix. The share text and the rate intent are both checked against it followed
     * by the running package name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * The Robolectric application; the shared preferences read through it are the ones the
     * activities write during the test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * StringBuffer appends are synchronized, so prints from threads other than the test thread can
     * land here while waitFor reads the buffer.
     */
    private final StringBuffer log = new StringBuffer();
    /**
     * The streams in place when the test instance is built; tearDown puts them back so later tests
     * do not keep writing into this instance's buffer.
     */
    private final PrintStream out = System.out, err = System.err;

    @Before
    public void setUp() throws Exception {
        // Started first so that requests made while an activity is being set up have a server to
        // answer them.
        TestSupport.startServer();
        // Output still reaches the original stream, so the console shows the same text as before
        // while log collects a copy.
        System.setOut(tee(out));
        System.setErr(tee(err));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        System.setErr(err);
    }

    /** Keeps what the app prints, to wait for a failure path that changes nothing else. */
    private PrintStream tee(PrintStream target) {
        // Autoflush is on, so each println reaches log as soon as it is written.
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                target.write(b);
                // Each byte is cast to one char, so a multi-byte character shows up as several
                // chars; the plain ASCII messages the tests look for are unaffected.
                log.append((char) b);
            }
        }, true);
    }

    /** Plays the sign-in page: sets the session cookies and finishes the page, as the WebView would. */
    private WebInstaLoginAct signInOnPage(String pk) {
        // setup() runs create, start and resume, so the WebView and its client exist before the
        // cookies are set.
        WebInstaLoginAct login = Robolectric.buildActivity(WebInstaLoginAct.class).setup().get();
        String page = "https://www.instagram.com/";
        // The cookies are set in this order; the first test then expects ds_user_id under "0-pref"
        // and a count of 2.
        CookieManager.getInstance().setCookie(page, "ds_user_id=" + pk);
        CookieManager.getInstance().setCookie(page, "csrftoken=token" + pk);
        // Calling the client's onPageFinished directly makes the login screen read the cookies, as
        // it would when a real page finished loading.
        shadowOf(login.webView).getWebViewClient().onPageFinished(login.webView, page);
        return login;
    }

    private HomeAct home(String pk) {
        // Signing in first stores the account's login data before HomeAct's onCreate runs; the
        // user_id extra names that same account.
        TestSupport.signIn(pk);
        return Robolectric.buildActivity(HomeAct.class, new Intent(context, HomeAct.class).putExtra("user_id", pk)).setup().get();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The server's placeholder picture of an account is one solid colour made from its file name. */
    private boolean showsPicture(ImageView view, String pk) {
        // & binds tighter than |, so the hash is masked to its low 24 bits and then given a fully
        // opaque alpha. The mask also keeps 24 bits when Math.abs returns a negative value for
        // Integer.MIN_VALUE.
        int colour = 0xff000000 | Math.abs(("profile_" + pk + ".jpg").hashCode()) & 0xffffff;
        // A non-bitmap drawable, such as the placeholder, gives false, so waitFor keeps polling
        // until the loaded picture is in place and pixel (5, 5) can be sampled.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) == colour;
    }

    @Test
    public void loginSavesProfileAndCookiesThenHomeShowsUser() throws Exception {
        WebInstaLoginAct login = signInOnPage("1001");
        // The login screen finishes only after saving the profile, which happens off the test
        // thread, so the checks below must wait for it.
        TestSupport.waitFor(login::isFinishing);
        assertTrue(context.getSharedPreferences("LOGIN_1001", 0).getBoolean("isLoggedIn", false));
        SharedPreferences cookies = context.getSharedPreferences("COOKIES_PREF1001", 0);
        assertEquals(2, cookies.getInt("count", 0));
        assertTrue(cookies.getString("0-pref", "").startsWith("ds_user_id=1001"));

        // InitAct is built from the intent the login screen started; it reads the saved profile
        // and starts HomeAct with its extras.
        InitAct init = Robolectric.buildActivity(InitAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
        Intent toHome = shadowOf(init).getNextStartedActivity();
        assertEquals("river_otter", toHome.getStringExtra("user_name"));
        assertEquals(TestSupport.server.base() + "/media/profile_1001.jpg", toHome.getStringExtra("profile_pic_url"));
        HomeAct home = Robolectric.buildActivity(HomeAct.class, toHome).setup().get();
        assertEquals("River Otter", text(home.getWindow().getDecorView(), R.id.toolbar_fullName));
        assertEquals("River Otter", text(home.navigationView.getHeaderView(0), R.id.username));
        ImageView picture = home.findViewById(R.id.profile);
        // The picture loads in the background, so the test waits instead of checking at once.
        TestSupport.waitFor(() -> showsPicture(picture, "1001"));
    }

    @Test
    public void loginOfUnknownAccountStaysOnLoginScreen() throws Exception {
        WebInstaLoginAct login = signInOnPage("9999");
        // The server does not know account 9999, so the only sign of the failure is the printed
        // JSON error; the test waits for that text.
        TestSupport.waitFor(() -> log.toString().contains("No value for user"));
        assertFalse(login.isFinishing());
        // The loading screen stays up and nothing is saved, so the user remains on the login page.
        assertEquals(View.VISIBLE, login.loadingScreen.getVisibility());
        assertTrue(context.getSharedPreferences("LOGIN_9999", 0).getAll().isEmpty());
        assertNull(context.getSharedPreferences("CURR_USER", 0).getString("userid", null));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backKeyOnLoginPageGoesBackOnePage() {
        WebInstaLoginAct login = Robolectric.buildActivity(WebInstaLoginAct.class).setup().get();
        for (String page : new String[]{"https://www.instagram.com/", "https://www.instagram.com/accounts/login/", "https://www.instagram.com/accounts/login/two_factor/"}) {
            // Three history entries give the WebView a page to go back to.
            shadowOf(login.webView).pushEntryToHistory(page);
        }
        // The WebView stand-in hands key events to no listener, so they go to the page's listener as the View would.
        View.OnKeyListener keys = new WebLoginKeyListener(login);
        // Both the down and the up event are sent, and the asserts expect one goBack and one
        // toast. So only one of the two events triggers the action.
        keys.onKey(login.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(login.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(login.webView).getGoBackInvocations());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void homeListsFollowedStoriesAndStoresAdIds() throws Exception {
        HomeAct home = home("1001");
        SharedPreferences ads = context.getSharedPreferences("ADS", 0);
        // The home list and the ad ids arrive through separate requests, so the test waits until
        // both have been seen.
        TestSupport.waitFor(() -> home.mediaAdapter.getItemCount() == 2 && ads.contains("Admob_Banner_Id"));
        assertEquals("ca-app-pub-0000000000000001/2000000001", ads.getString("Admob_Banner_Id", null));
        assertEquals("fb-native-2", ads.getString("Fb_Native_id_2", null));
        RecyclerView list = TestSupport.laidOut(home.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.items_layout_fullname) + " " + text(list.getChildAt(i), R.id.items_layout_status));
        }
        // Rows are read in layout order, so this also checks the order of the list: the story from
        // 1 hour ago comes before the one from 8 hours ago.
        assertEquals(Arrays.asList("mountain_goat 1 hours ago", "sea_lion 8 hours ago"), rows);
        ImageView picture = list.getChildAt(0).findViewById(R.id.items_layout_profile_pic);
        // The first row's picture is the placeholder for account 1002, which shows the row is
        // bound to that account.
        TestSupport.waitFor(() -> showsPicture(picture, "1002"));
        assertEquals(View.GONE, home.progressBar.getVisibility());
    }

    @Test
    public void homeShowsNoMediaTextOrStopsOnFailedStatus() throws Exception {
        HomeAct lonely = home("1004");
        // Account 1004 follows no stories, so the empty text is shown and the progress bar is
        // hidden.
        TestSupport.waitFor(() -> lonely.noMediaText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, lonely.progressBar.getVisibility());

        HomeAct unknown = home("9999");
        // Matching the line separator matches the printed status as a whole line, not as the
        // prefix of a longer word.
        TestSupport.waitFor(() -> log.toString().contains("login_required" + System.lineSeparator()));
        // Runs any UI work still posted to the main thread before asserting that the list stayed
        // empty and the progress bar is still showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, unknown.mediaAdapter.getItemCount());
        assertEquals(View.GONE, unknown.noMediaText.getVisibility());
        assertEquals(View.VISIBLE, unknown.progressBar.getVisibility());
    }

    @Test
    public void drawerAndToolbarOpenTheirScreens() {
        HomeAct home = home("1001");
        Menu menu = home.navigationView.getMenu();
        // getNextStartedActivity pops started intents in order, so each check below reads the
        // intent that the action just before it started.
        menu.performIdentifierAction(R.id.menu_shareapp, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + context.getPackageName()));
        menu.performIdentifierAction(R.id.menu_rateapp, 0);
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent's data must equal the store URL exactly, built from the package name
        // just as RateAppHelper builds it.
        assertEquals(Uri.parse(STORE + context.getPackageName()), rate.getData());
        menu.performIdentifierAction(R.id.menu_downloads, 0);
        Intent downloads = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadAct.class.getName(), downloads.getComponent().getClassName());
        assertEquals("1001", downloads.getStringExtra("userid"));
        home.findViewById(R.id.toolbar_search_button).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchUsersAct.class.getName(), search.getComponent().getClassName());
        assertEquals("1001", search.getStringExtra("user_id"));
        home.findViewById(R.id.load_api_tesingActivity).performClick();
        Intent api = shadowOf(home).getNextStartedActivity();
        assertEquals(ApiTestingAct.class.getName(), api.getComponent().getClassName());
        assertEquals("1001", api.getStringExtra("userid"));
    }

    @Test
    public void logoutCancelKeepsScreenAndLogoutReturnsToStart() {
        HomeAct home = home("1001");
        View logout = home.navigationView.getHeaderView(0).findViewById(R.id.logout);
        logout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the screen stays and the current user id is kept.
        dialog.findViewById(R.id.dialog_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        assertEquals("1001", context.getSharedPreferences("CURR_USER", 0).getString("userid", null));

        logout.performClick();
        // Confirming logout clears the stored current user and finishes HomeAct.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout).performClick();
        assertTrue(home.isFinishing());
        assertNull(context.getSharedPreferences("CURR_USER", 0).getString("userid", null));
        InitAct init = Robolectric.buildActivity(InitAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With no current user stored, InitAct goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }
}
