/*
 * Robolectric tests for the post, IGTV and stories/highlights screens, API testing, stored ad ids,
 * the alarm receiver and refused storage permission. setUp starts the test server, signs in
 * account 1001 and grants storage write permission, so screens get past their permission request.
 * screensCloseWhenStorageIsRefused is the exception: it revokes that permission. Screens are built
 * through start with userid and otherid extras. Rows are ticked by clicking their checkbox, and
 * the download button is pressed. Downloads count as done only when waitForDownloads sees saved
 * records in "save_story_0321", one finished notification per key and a non-empty file for each
 * key.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.BroadcastReceivers.AlarmBroadcastReceiver;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ApiTestingAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.DownloadAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Feeds_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.IGTV_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Story_HighlightsShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.HighlightsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.StoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedsResponseHandler;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import c.c.a.f_2;
import stubserver.StubServer;

/** The screens nothing in the app starts (posts, IGTV, stories and highlights), API testing, ads, alarm. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Shared preferences and the notification manager are read through this application context,
     * the same one the screens use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.signIn("1001");
        // Granted before any screen starts, so the download screens do not stop at their
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private <T extends Activity> T start(Class<T> screen, String otherId) {
        // Every screen is opened as user 1001; otherId picks whose content is listed.
        Intent intent = new Intent(context, screen).putExtra("userid", "1001").putExtra("otherid", otherId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }


    private static void tickBox(RecyclerView list, int row) {
        // Lays the list out first so the row exists. CompoundButton.performClick toggles the box
        // before calling its click listener, so the listener sees the new checked state.
        TestSupport.laidOut(list).getChildAt(row).findViewById(R.id.item_check_box).performClick();
    }

    private Set<String> savedRecords() {
        // An empty set when nothing has been recorded yet, so containsAll simply fails until
        // records appear.
        return context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE).getStringSet("downloads", Set.of());
    }

    private List<Notification> notifications() {
        // Every notification posted so far; waitForDownloads expects exactly one per key.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Waits until the saved records hold these keys, each file is downloaded and each notification says finished. */
    private void waitForDownloads(String... keys) throws Exception {
        // containsAll, not equals, is used because the record set may also hold entries from
        // earlier runs. The notification count must match the key count exactly, and every title
        // must say finished.
        TestSupport.waitFor(() -> savedRecords().containsAll(List.of(keys))
                && notifications().size() == keys.length
                && notifications().stream().allMatch(n -> "Download Finished".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        for (Notification n : notifications()) {
            assertNotNull(n.getSmallIcon());
        }
        SharedPreferences records = context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE);
        for (String key : keys) {
            // Each download's file path is stored under "<key>:filePath"; a zero-length file means
            // the bytes have not been written yet.
            String path = records.getString(key + ":filePath", null);
            TestSupport.waitFor(() -> new File(path).length() > 0);
        }
    }

    @Test
    public void feedsShowsPostsSelectsAllAndDownloads() throws Exception {
        Feeds_Shower_Act feeds = start(Feeds_Shower_Act.class, "1001");
        // The posts arrive in the background, so the test waits for four items before laying out
        // the four rows.
        TestSupport.waitFor(() -> feeds.recyclerView.getAdapter().getItemCount() == 4);
        assertEquals(4, TestSupport.laidOut(feeds.recyclerView).getChildCount());
        tickBox(feeds.recyclerView, 1);
        assertEquals(View.VISIBLE, feeds.downloadButton.getVisibility());
        // Row 1 is the second post, 61002, and it is the only item selected so far.
        assertEquals("61002", feeds.selectedItems.iterator().next().mediaPk);
        shadowOf(feeds).clickMenuItem(R.id.mybutton);
        // selectedItems holds distinct items: the one ticked post plus the four added by
        // select-all gives 4, not 5.
        assertEquals(4, feeds.selectedItems.size());
        // Records saved before the download must still be there afterwards, as
        // assertEarlierDownloadsKept checks below.
        TestSupport.earlierDownloads();
        feeds.downloadButton.performClick();
        waitForDownloads("61001", "61002", "61003", "61004");
        TestSupport.assertEarlierDownloadsKept();
        String video = context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE).getString("61002:filePath", "");
        // Post 61002 is a video, so its saved file gets the .mp4 extension.
        assertTrue(video.endsWith(".mp4"));
    }

    @Test
    public void feedPageWithAnAlbumAndAOneCandidateItemKeepsEveryItem() throws Exception {
        Feeds_Shower_Act feeds = start(Feeds_Shower_Act.class, "1001");
        // Waits for the screen's own first page of four items so that the page handed in below is
        // appended after them.
        TestSupport.waitFor(() -> feeds.feedItems.size() == 4);
        String user = ",\"user\":{\"pk\":\"1001\",\"username\":\"river_otter\",\"full_name\":\"River Otter\"}}";
        // An album (media_type 8) with a single video entry, followed by a photo with a single
        // image candidate.
        String page = "{\"status\":\"ok\",\"more_available\":false,\"items\":["
                + "{\"taken_at\":1,\"pk\":\"66001\",\"id\":\"66001_1001\",\"media_type\":8,\"carousel_media\":[{\"media_type\":2,"
                + "\"image_versions2\":{\"candidates\":[{\"url\":\"a.jpg\"},{\"url\":\"a_thumb.jpg\"}]},\"video_versions\":[{\"url\":\"a.mp4\"}]}]" + user
                + ",{\"taken_at\":1,\"pk\":\"66002\",\"id\":\"66002_1001\",\"media_type\":1,\"image_versions2\":{\"candidates\":[{\"url\":\"b.jpg\"}]}" + user + "]}";
        // The response is handed straight to the handler with no call object, as a second page
        // would arrive.
        new FeedsResponseHandler(feeds).onResponse(null, new Response.Builder().request(new Request.Builder().url(TestSupport.server.base()).build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, page)).build());
        TestSupport.waitFor(() -> feeds.feedItems.size() == 6);
        FeedItem album = feeds.feedItems.get(4), photo = feeds.feedItems.get(5);
        // The album takes its one entry's type 2. Its second candidate becomes the thumbnail, its
        // first the image, and its video url is copied.
        assertEquals(List.of(2, "a_thumb.jpg", "a.jpg", "a.mp4"), List.of(album.mediaType, album.thumbnailUrl, album.imageUrl, album.videoUrl));
        // With only one candidate, the photo uses that url as both thumbnail and image.
        assertEquals(List.of(1, "b.jpg", "b.jpg"), List.of(photo.mediaType, photo.thumbnailUrl, photo.imageUrl));
    }

    @Test
    public void igtvShowsVideosSelectsAllAndDownloads() throws Exception {
        IGTV_Shower_Act igtv = start(IGTV_Shower_Act.class, "1001");
        TestSupport.waitFor(() -> igtv.recyclerView.getAdapter().getItemCount() == 2);
        // The tick must land in the activity's own selectedItems, the path IgtvGridAdapter takes
        // when it has no fragment. That path also shows the download button.
        tickBox(igtv.recyclerView, 0);
        assertEquals(View.VISIBLE, igtv.downloadButton.getVisibility());
        assertEquals("81001", igtv.selectedItems.iterator().next().mediaPk);
        shadowOf(igtv).clickMenuItem(R.id.mybutton);
        // One ticked item plus the two added by select-all still gives 2, because the same item is
        // not stored twice.
        assertEquals(2, igtv.selectedItems.size());
        TestSupport.earlierDownloads();
        igtv.downloadButton.performClick();
        waitForDownloads("81001", "81002");
        TestSupport.assertEarlierDownloadsKept();
    }

    @Test
    public void igtvDownloadsPhotoAsJpgFromItsImage() throws Exception {
        // A separate server whose IGTV list holds a photo. It is stopped in finally so that later
        // tests do not reach it.
        StubServer photos = TestSupport.serverWithIgtvPhotos(1, 0);
        try {
            IGTV_Shower_Act igtv = start(IGTV_Shower_Act.class, "1002");
            TestSupport.waitFor(() -> igtv.recyclerView.getAdapter().getItemCount() == 1);
            tickBox(igtv.recyclerView, 0);
            igtv.downloadButton.performClick();
            waitForDownloads("82001");
            String path = context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE).getString("82001:filePath", "");
            // The item is a photo, so it is saved from its image with a .jpg name; the path is the
            // failure message.
            assertTrue(path, path.endsWith(".jpg"));
        } finally {
            photos.stop();
        }
    }

    @Test
    public void igtvOpensWithoutStoredCsrfToken() throws Exception {
        // Replaces the stored cookies with only ds_user_id and a count of 1, so no csrftoken is
        // stored; the IGTV list must still load both items.
        context.getSharedPreferences("COOKIES_PREF1001", Context.MODE_PRIVATE).edit().clear().putInt("count", 1)
                .putString("0-pref", "ds_user_id=1001").commit();
        IGTV_Shower_Act igtv = start(IGTV_Shower_Act.class, "1001");
        TestSupport.waitFor(() -> igtv.recyclerView.getAdapter().getItemCount() == 2);
    }

    @Test
    public void screensLetGoOfTheirDownloaderWhenDestroyed() {
        for (Class<? extends Activity> screen : List.of(Feeds_Shower_Act.class, IGTV_Shower_Act.class,
                Story_HighlightsShowerAct.class, Single_HighlightShowerAct.class)) {
            // The same extras go to every screen, highlight_id included.
            Intent intent = new Intent(context, screen).putExtra("userid", "1001").putExtra("otherid", "1001")
                    .putExtra("highlight_id", "highlight:71001");
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            // The downloader field is named differently on Single_HighlightShowerAct, so the name
            // is picked per screen.
            f_2 downloader = ReflectionHelpers.getField(controller.get(),
                    screen == Single_HighlightShowerAct.class ? "downloadManager" : "downloader");
            // Driving the screen through to destroy must remove every listener from its downloader
            // and shut down the downloader's executor.
            controller.pause().stop().destroy();
            assertTrue(((List<?>) ReflectionHelpers.getField(downloader, "listeners")).isEmpty());
            assertTrue(((ExecutorService) ReflectionHelpers.getField(downloader, "executor")).isShutdown());
        }
    }

    @Test
    public void storiesTabDownloadsSelectedStoryAndHighlightsTabOpensHighlight() throws Exception {
        Story_HighlightsShowerAct screen = start(Story_HighlightsShowerAct.class, "1001");
        // The stories tab is fragment 0 and the highlights tab is fragment 1.
        List<androidx.fragment.app.Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        StoriesFragment stories = (StoriesFragment) tabs.get(0);
        HighlightsFragment highlights = (HighlightsFragment) tabs.get(1);
        // Both tabs load in the background; the test waits until each shows two entries.
        TestSupport.waitFor(() -> stories.storiesRecycler.getAdapter().getItemCount() == 2
                && highlights.recyclerView.getAdapter().getItemCount() == 2);
        tickBox(stories.storiesRecycler, 1);
        assertEquals(View.VISIBLE, stories.downloadButton.getVisibility());
        TestSupport.earlierDownloads();
        stories.downloadButton.performClick();
        waitForDownloads("51002");
        TestSupport.assertEarlierDownloadsKept();
        // Only the ticked story, 51002, is added to the record set; the other story is not saved.
        assertEquals(1, savedRecords().size());

        View cover = TestSupport.laidOut(highlights.recyclerView).getChildAt(0);
        assertEquals("Lakes", ((TextView) cover.findViewById(R.id.mega_story_fragment_highlights_title_text)).getText().toString());
        // Tapping a highlight cover opens Single_HighlightShowerAct with the highlight id and both
        // user ids passed on.
        cover.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Single_HighlightShowerAct.class.getName(), opened.getComponent().getClassName());
        assertEquals("highlight:71001", opened.getStringExtra("highlight_id"));
        assertEquals("1001", opened.getStringExtra("otherid"));
        assertEquals("1001", opened.getStringExtra("userid"));
    }

    @Test
    public void storiesScreenLogsNoCookieValues() throws Exception {
        // Captures everything printed while the stories load, so the check below can confirm the
        // cookie value never appears in the output.
        String log = TestSupport.printedWhile(() -> {
            StoriesFragment stories = (StoriesFragment) start(Story_HighlightsShowerAct.class, "1001").getSupportFragmentManager().getFragments().get(0);
            TestSupport.waitFor(() -> stories.storiesRecycler.getAdapter().getItemCount() == 2);
        });
        assertFalse(log.contains("csrftoken=token1001"));
    }

    private HomeAct home() {
        // Builds HomeAct directly with the profile extras, without going through InitAct.
        Intent intent = new Intent(context, HomeAct.class).putExtra("user_id", "1001")
                .putExtra("user_name", "river_otter").putExtra("full_name", "River Otter");
        return Robolectric.buildActivity(HomeAct.class, intent).setup().get();
    }

    private ApiTestingAct apiTesting() {
        HomeAct home = home();
        // Opening API testing through HomeAct's button makes its intent carry the extras HomeAct
        // passes.
        home.findViewById(R.id.load_api_tesingActivity).performClick();
        return Robolectric.buildActivity(ApiTestingAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills in the option and the user id, then presses the button, as a user would.
     */
    private static void ask(ApiTestingAct api, String option, String userId) {
        ((EditText) api.findViewById(R.id.api_testing_editText)).setText(option);
        ((EditText) api.findViewById(R.id.api_testing_userid)).setText(userId);
        api.findViewById(R.id.api_testing_button).performClick();
    }

    @Test
    public void apiTestingShowsRawAnswerOfEachOption() throws Exception {
        ApiTestingAct api = apiTesting();
        TextView answer = api.findViewById(R.id.api_test_data);
        // For user 1002, each option's answer must contain a value that only that option's request
        // returns.
        String[][] expected = {{"0", "\"pk\":\"62001\""}, {"1", "\"pk\":\"52001\""}, {"2", "mountain_goat"}, {"3", "\"pk\":\"82001\""}};
        for (String[] option : expected) {
            ask(api, option[0], "1002");
            // The answer arrives in the background, so the test waits for it before trying the
            // next option.
            TestSupport.waitFor(() -> answer.getText().toString().contains(option[1]));
        }
    }

    @Test
    public void apiTestingIgtvOptionWorksWithoutStoredCsrfToken() throws Exception {
        // Removes the second stored cookie, "1-pref", and leaves ds_user_id in "0-pref" with the
        // count unchanged.
        context.getSharedPreferences("COOKIES_PREF1001", Context.MODE_PRIVATE).edit().remove("1-pref").commit();
        ApiTestingAct api = apiTesting();
        TextView answer = api.findViewById(R.id.api_test_data);
        ask(api, "3", "1002");
        TestSupport.waitFor(() -> answer.getText().toString().contains("\"pk\":\"82001\""));
    }

    @Test
    public void apiTestingChecksItsInput() {
        ApiTestingAct api = apiTesting();
        TextView answer = api.findViewById(R.id.api_test_data);
        answer.setText("old answer");
        ask(api, "", "1002");
        // An empty option clears the old answer and shows no result.
        assertEquals("", answer.getText().toString());
        ask(api, "7", "1002");
        assertEquals("this is invalid api endpoint", ShadowToast.getTextOfLatestToast());
        // Reset between requests so the latest toast is the one caused by the request just made.
        ShadowToast.reset();
        ask(api, "three", "1002");
        assertEquals("this is invalid api endpoint", ShadowToast.getTextOfLatestToast());
        for (String option : new String[]{"0", "1", "2", "3"}) {
            ShadowToast.reset();
            // A valid option with an empty user id is refused, for each of the four options.
            ask(api, option, "");
            assertEquals("invalid userid", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The screen's banner view was handed the stored banner id. */
    private static void assertBanner(Activity screen) {
        // The banner is the first child of the screen's ad container; its ad unit id is read by
        // reflection.
        PublisherAdView banner = (PublisherAdView) ((ViewGroup) screen.findViewById(R.id.main_adView)).getChildAt(0);
        assertEquals("ca-app-pub-0000000000000001/2000000001", ReflectionHelpers.getField(banner, "adUnitId"));
    }

    @Test
    public void adsUseStoredIdsAndGateOpensTappedItemAtOnce() throws Exception {
        HomeAct home = home();
        AdsConfigStore store = new AdsConfigStore(context);
        // The ad ids are fetched in the background, so the test waits until the banner id is
        // stored before checking the app id.
        TestSupport.waitFor(() -> store.readAdValue(AdsConfigStore.admobBannerIdKey).equals("ca-app-pub-0000000000000001/2000000001"));
        assertEquals("ca-app-pub-0000000000000001~1000000001", store.readAdValue(AdsConfigStore.admobAppIdKey));
        assertTrue(((ViewGroup) home.findViewById(R.id.main_adView)).getChildAt(0) instanceof PublisherAdView);
        assertBanner(Robolectric.buildActivity(DownloadAct.class).setup().get());
        assertBanner(Robolectric.buildActivity(ImageShowerAct.class, new Intent(context, ImageShowerAct.class)
                .putExtra("type", "img").putExtra("url", TestSupport.server.base() + "/media/51001.jpg")).setup().get());

        IGTV_Shower_Act igtv = start(IGTV_Shower_Act.class, "1001");
        TestSupport.waitFor(() -> igtv.recyclerView.getAdapter().getItemCount() == 2);
        // A tap on the row itself, not its checkbox, goes through the interstitial callback. The
        // test expects the video player to open right away with the second item's video url.
        TestSupport.laidOut(igtv.recyclerView).getChildAt(1).performClick();
        Intent opened = shadowOf(igtv).getNextStartedActivity();
        assertEquals(VideoPlayerAct.class.getName(), opened.getComponent().getClassName());
        assertEquals(TestSupport.server.base() + "/media/81002.mp4", opened.getStringExtra("url"));
    }

    @Test
    public void alarmReceiverIsRegisteredAndRuns() throws Exception {
        Intent alarm = new Intent(context, AlarmBroadcastReceiver.class);
        // Confirms the receiver is declared for this intent, then builds it by name and calls
        // onReceive. The test passes if that call does not throw.
        String registered = context.getPackageManager().queryBroadcastReceivers(alarm, 0).get(0).activityInfo.name;
        assertEquals(AlarmBroadcastReceiver.class.getName(), registered);
        ((BroadcastReceiver) Class.forName(registered).getDeclaredConstructor().newInstance()).onReceive(context, alarm);
    }

    @Test
    public void screensCloseWhenStorageIsRefused() {
        // Revoked so that each screen requests storage permission when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        for (Class<? extends Activity> screen : List.of(Feeds_Shower_Act.class, IGTV_Shower_Act.class, Story_HighlightsShowerAct.class)) {
            Activity activity = start(screen, "1001");
            assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
            // Reporting both permissions as refused under request code 123 must make every listed
            // screen finish.
            activity.onRequestPermissionsResult(123, asked, refused);
            assertTrue(activity.isFinishing());
        }
    }
}
