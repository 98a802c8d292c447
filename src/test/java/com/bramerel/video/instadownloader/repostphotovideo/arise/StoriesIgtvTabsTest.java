/*
 * Drives the profile screen's Stories tab (pager index 1) and IGTV tab (pager index 2) in
 * Robolectric against the stub server, signed in as account 1001 with write-storage permission
 * granted. Each test opens the screen through openTab and polls with TestSupport.waitFor until the
 * tab's grid reports the expected item count. It then lays the grid out so its rows are bound, and
 * clicks row boxes, the toolbar's select-all item and the download button. Results are checked in
 * the records preferences file, in files on disk, in posted notifications and in the intents the
 * screen starts. The act field holds the screen last opened by openTab and is read by fragment,
 * selectAllItem and clickMenu, so openTab has to run first in every test.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.DownloadAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.IgtvFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Set;

import stubserver.StubServer;

/** The profile's Stories and IGTV tabs: grid, selection, downloads with their records, opening an item. */
@RunWith(RobolectricTestRunner.class)
public class StoriesIgtvTabsTest {
    /**
     * The Robolectric application; records() and the intents built in openTab use it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openTab and replaced each time it is called; null before the first call.
     */
    private MegaAct act;

    @Before
    public void setUp() throws Exception {
        // startServer builds the shared server only once and points the system property at it on
        // every call, which also undoes a property left set by an earlier test's own server.
        TestSupport.startServer();
        // signIn stores 1001 as the current user together with two session cookies.
        TestSupport.signIn("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the profile as HomeAct's row does and switches the pager to the tab. */
    private View openTab(String pk, String username, String fullName, int tab) {
        // userid is the signed-in account and otherid the profile shown; most tests pass 1001 for
        // both, so the profile is the signed-in account's own.
        Intent intent = new Intent(context, MegaAct.class).putExtra("userid", "1001").putExtra("otherid", pk)
                .putExtra("username", username).putExtra("fullname", fullName);
        // setup() takes the activity through create, start and resume before the tab is switched.
        act = Robolectric.buildActivity(MegaAct.class, intent).setup().get();
        ((ViewPager) act.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Runs the pager's pending work on the main looper, so the chosen tab's fragment is added
        // and has a view.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 1 maps to MegaStoriesFragment and any other value to IgtvFragment.
        return (tab == 1 ? fragment(MegaStoriesFragment.class) : fragment(IgtvFragment.class)).getView();
    }

    /**
     * Returns the first attached fragment of the given class, or null when the pager has not added
     * one yet.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * Looks the list up and lays it out at 1080 by 1920, so its visible rows get bound; waitFor
     * conditions call this on each poll because the adapter fills as responses arrive.
     */
    private static RecyclerView laidOut(View root, int id) {
        return TestSupport.laidOut(root.findViewById(id));
    }

    private static View row(RecyclerView rv, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers lay the list out first.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The toolbar's select-all item, once the menu has been rebuilt for the current tab. */
    private MenuItem selectAllItem() {
        // Advances the main looper 100 ms before the lookup; findItem returns null when the
        // current menu has no select-all item, which the no-media test relies on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return act.toolbar.getMenu().findItem(R.id.mybutton);
    }

    private void clickMenu() {
        // Asserting the item exists first makes a missing menu fail the test instead of letting
        // performIdentifierAction quietly do nothing.
        assertNotNull(selectAllItem());
        act.toolbar.getMenu().performIdentifierAction(R.id.mybutton, 0);
    }

    /** Unticks a row's box, then binds the rows again as scrolling would; returns the row's box. */
    private static CheckBox untickAndRebind(RecyclerView grid, int position) {
        row(grid, position).findViewById(R.id.item_check_box).performClick();
        // notifyDataSetChanged followed by laidOut rebinds every row, so the returned box shows
        // what the adapter restores and not the state left by the click.
        grid.getAdapter().notifyDataSetChanged();
        return row(TestSupport.laidOut(grid), position).findViewById(R.id.item_check_box);
    }

    private SharedPreferences records() {
        // Download records: a string set under "downloads" holds one key per download, and each
        // key has entries such as key:filePath, key:username, key:fullname, key:thumb_media_url
        // and key:media_type.
        return context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE);
    }

    @Test
    public void storiesTabListsAgesAndDownloadsTickedStoryToDownloadsScreen() throws Exception {
        View root = openTab("1001", "river_otter", "River Otter", 1);
        // The stories tab of 1001 is expected to list two items.
        TestSupport.waitFor(() -> laidOut(root, R.id.vertical_story_shower).getAdapter().getItemCount() == 2);
        RecyclerView grid = laidOut(root, R.id.vertical_story_shower);
        // Newest last from the server, shown reversed: the 5-hour-old video first.
        assertEquals("5 hours ago", ((TextView) row(grid, 0).findViewById(R.id.fragment_items_layout_times_ago)).getText().toString());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.fragment_items_layout_is_video).getVisibility());
        assertEquals("2 hours ago", ((TextView) row(grid, 1).findViewById(R.id.fragment_items_layout_times_ago)).getText().toString());

        // Ticking one box is enough to make the download button visible.
        row(grid, 0).findViewById(R.id.item_check_box).performClick();
        View download = root.findViewById(R.id.selected_files_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The "downloads" set is absent until the first record is written.
        TestSupport.waitFor(() -> records().getStringSet("downloads", null) != null);
        // A story's record key is the age text shown in its row, as the lookups below show.
        String key = "5 hours ago";
        String path = records().getString(key + ":filePath", "");
        assertTrue(path, path.endsWith(".mp4") && path.contains("/Download/story_saved/File-"));
        // The record can appear before the file has its contents, so the test polls the file's
        // length.
        TestSupport.waitFor(() -> new File(path).length() > 0);
        assertEquals("river_otter", records().getString(key + ":username", null));
        assertEquals("River Otter", records().getString(key + ":fullname", null));
        assertEquals(TestSupport.server.base() + "/media/51002_thumb.jpg", records().getString(key + ":thumb_media_url", null));
        // media_type 2 marks a video here; the IGTV photo test expects 1 for a .jpg.
        assertEquals(2, records().getInt(key + ":media_type", 0));

        // DownloadAct opened with no extras still lists the record written above and shows its
        // username as the source.
        DownloadAct downloads = Robolectric.buildActivity(DownloadAct.class).setup().get();
        RecyclerView list = laidOut(downloads.getWindow().getDecorView(), R.id.downloads_activity_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("river_otter", ((TextView) row(list, 0).findViewById(R.id.downloads_activity_downloaded_from)).getText().toString());
    }

    @Test
    public void storiesMenuSelectsAndUnselectsAllAndCellOpensViewer() throws Exception {
        View root = openTab("1001", "river_otter", "River Otter", 1);
        TestSupport.waitFor(() -> laidOut(root, R.id.vertical_story_shower).getAdapter().getItemCount() == 2);
        View box = row(laidOut(root, R.id.vertical_story_shower), 0).findViewById(R.id.item_check_box);
        // Two clicks tick the box and then untick it; with nothing left ticked the button is
        // INVISIBLE, whereas unselect all hides it with GONE.
        box.performClick();
        box.performClick();
        assertEquals(View.INVISIBLE, root.findViewById(R.id.selected_files_download).getVisibility());
        // The first menu click selects every story and changes the item's title to "UNSELECT ALL".
        clickMenu();
        // Laid out again so the rows are rebound and show the ticks set by select all.
        RecyclerView grid = laidOut(root, R.id.vertical_story_shower);
        assertEquals("UNSELECT ALL", act.toolbar.getMenu().findItem(R.id.mybutton).getTitle().toString());
        assertTrue(((CheckBox) row(grid, 0).findViewById(R.id.item_check_box)).isChecked());
        assertTrue(((CheckBox) row(grid, 1).findViewById(R.id.item_check_box)).isChecked());
        assertEquals(View.VISIBLE, root.findViewById(R.id.selected_files_download).getVisibility());
        // A box unticked after select all stays unticked when its row is bound again, and after unselect all.
        assertFalse(untickAndRebind(grid, 0).isChecked());
        // Two stories were selected and one was unticked, leaving one.
        assertEquals(1, fragment(MegaStoriesFragment.class).selectedStories.size());
        // The second click unselects all even though one story was already unticked, and the title
        // returns to "SELECT ALL".
        clickMenu();
        grid = laidOut(root, R.id.vertical_story_shower);
        assertEquals("SELECT ALL", act.toolbar.getMenu().findItem(R.id.mybutton).getTitle().toString());
        assertFalse(((CheckBox) row(grid, 0).findViewById(R.id.item_check_box)).isChecked());
        assertFalse(((CheckBox) row(grid, 1).findViewById(R.id.item_check_box)).isChecked());
        assertEquals(View.GONE, root.findViewById(R.id.selected_files_download).getVisibility());

        // Row 1 is the 2-hours-old photo with pk 51001, so it opens ImageShowerAct with the
        // photo's URL, the profile names and the media pk.
        row(grid, 1).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started afterwards.
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(ImageShowerAct.class.getName(), open.getComponent().getClassName());
        assertEquals(TestSupport.server.base() + "/media/51001.jpg", open.getStringExtra("url"));
        assertEquals("river_otter", open.getStringExtra("username"));
        assertEquals("River Otter", open.getStringExtra("fullname"));
        assertEquals("51001", open.getStringExtra("media_pk"));
    }

    @Test
    public void igtvTabShowsEveryPageAndDownloadsAllAsMp4WithNotifications() throws Exception {
        View root = openTab("1001", "river_otter", "River Otter", 2);
        // Three items are expected once every page of 1001's IGTV list has been added to the
        // adapter.
        TestSupport.waitFor(() -> laidOut(root, R.id.igtv_recyclerview).getAdapter().getItemCount() == 3);
        RecyclerView grid = laidOut(root, R.id.igtv_recyclerview);
        // All three rows fit inside the 1080 by 1920 layout, so each one is a bound child.
        assertEquals(3, grid.getChildCount());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.items_feeds_is_video).getVisibility());
        // The thumbnail loads asynchronously; the drawable stays null until it arrives.
        TestSupport.waitFor(() -> ((ImageView) row(laidOut(root, R.id.igtv_recyclerview), 0).findViewById(R.id.items_feeds_image_view)).getDrawable() != null);

        // Select all followed by download starts all three IGTV downloads at once.
        clickMenu();
        root.findViewById(R.id.selected_files_download).performClick();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitFor(() -> records().getStringSet("downloads", null) != null && records().getStringSet("downloads", null).size() == 3);
        // Each download posts its own notification, so the test waits for three, all titled
        // "Download Finished".
        TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 3
                && shadowOf(nm).getAllNotifications().stream().allMatch(n -> "Download Finished".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        // IGTV records are keyed by media pk, unlike stories, which are keyed by age text.
        for (String pk : new String[]{"81001", "81002", "81003"}) {
            String path = records().getString(pk + ":filePath", "");
            assertTrue(path, path.endsWith(".mp4"));
            assertTrue(new File(path).exists());
            assertEquals(2, records().getInt(pk + ":media_type", 0));
        }

        // A box unticked after select all stays unticked when bound again, and after unselect all.
        assertFalse(untickAndRebind(laidOut(root, R.id.igtv_recyclerview), 0).isChecked());
        clickMenu();
        assertFalse(((CheckBox) row(laidOut(root, R.id.igtv_recyclerview), 0).findViewById(R.id.item_check_box)).isChecked());

        // Row 1 is a video, so it opens VideoPlayerAct with the .mp4 URL and the pk 81002.
        row(laidOut(root, R.id.igtv_recyclerview), 1).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(VideoPlayerAct.class.getName(), open.getComponent().getClassName());
        assertEquals(TestSupport.server.base() + "/media/81002.mp4", open.getStringExtra("url"));
        assertEquals("81002", open.getStringExtra("media_pk"));
    }

    @Test
    public void igtvPhotoDownloadsAsJpgImageAndShowsNoVideoIcon() throws Exception {
        // The pairs (1, 0) and (0, 1) turn item 0 of account index 1 and item 1 of account index 0
        // into photos; the call also points the system property at this new server, so screens
        // opened afterwards read from it.
        StubServer photos = TestSupport.serverWithIgtvPhotos(1, 0, 0, 1);
        try {
            // Under this data, mountain_goat (1002) has one IGTV item, and it is a photo.
            View root = openTab("1002", "mountain_goat", "Mountain Goat", 2);
            TestSupport.waitFor(() -> laidOut(root, R.id.igtv_recyclerview).getAdapter().getItemCount() == 1);
            row(laidOut(root, R.id.igtv_recyclerview), 0).findViewById(R.id.item_check_box).performClick();
            root.findViewById(R.id.selected_files_download).performClick();
            TestSupport.waitFor(() -> records().getStringSet("downloads", null) != null);
            String path = records().getString("82001:filePath", "");
            assertTrue(path, path.endsWith(".jpg"));
            TestSupport.waitFor(() -> new File(path).length() > 0);
            // The photo's record has media_type 1 and its file ends in .jpg.
            assertEquals(1, records().getInt("82001:media_type", 0));

            // The row that showed 1001's first video, reused for its photo, hides the video icon.
            View videos = openTab("1001", "river_otter", "River Otter", 2);
            TestSupport.waitFor(() -> laidOut(videos, R.id.igtv_recyclerview).getAdapter().getItemCount() == 3);
            RecyclerView grid = laidOut(videos, R.id.igtv_recyclerview);
            RecyclerView.ViewHolder reused = grid.findViewHolderForAdapterPosition(0);
            assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.items_feeds_is_video).getVisibility());
            ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(reused, 1);
            assertEquals(View.GONE, reused.itemView.findViewById(R.id.items_feeds_is_video).getVisibility());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running; the next
            // setUp points the property back at the shared server.
            photos.stop();
        }
    }

    @Test
    public void storyAndIgtvDownloadsLeaveEarlierDownloadsAlone() throws Exception {
        // Fills Download/story_saved with File-0 to File-9999 in both extensions before either
        // download runs.
        TestSupport.earlierDownloads();
        View stories = openTab("1001", "river_otter", "River Otter", 1);
        TestSupport.waitFor(() -> laidOut(stories, R.id.vertical_story_shower).getAdapter().getItemCount() == 2);
        row(laidOut(stories, R.id.vertical_story_shower), 0).findViewById(R.id.item_check_box).performClick();
        stories.findViewById(R.id.selected_files_download).performClick();
        ((ViewPager) act.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View igtv = fragment(IgtvFragment.class).getView();
        TestSupport.waitFor(() -> laidOut(igtv, R.id.igtv_recyclerview).getAdapter().getItemCount() == 3);
        row(laidOut(igtv, R.id.igtv_recyclerview), 0).findViewById(R.id.item_check_box).performClick();
        igtv.findViewById(R.id.selected_files_download).performClick();
        // Set.of() as the default avoids a null before the first record; the keys are the story's
        // age text and the IGTV pk.
        TestSupport.waitFor(() -> records().getStringSet("downloads", Set.of()).containsAll(Set.of("5 hours ago", "81001")));
        TestSupport.waitFor(() -> new File(records().getString("81001:filePath", "")).length() > 0);
        // Checks that all 20000 earlier files are unchanged and that no record's path uses a
        // File-<n> name.
        TestSupport.assertEarlierDownloadsKept();
    }

    @Test
    public void accountWithoutStoriesOrIgtvShowsNoMediaAndNoSelectAll() throws Exception {
        // lonely_owl (1004) has neither stories nor IGTV, so each tab shows no_media_found and its
        // menu has no select-all item.
        View stories = openTab("1004", "lonely_owl", "Lonely Owl", 1);
        TestSupport.waitFor(() -> stories.findViewById(R.id.no_media_found).getVisibility() == View.VISIBLE);
        assertNull(selectAllItem());
        ((ViewPager) act.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View igtv = fragment(IgtvFragment.class).getView();
        TestSupport.waitFor(() -> igtv.findViewById(R.id.no_media_found).getVisibility() == View.VISIBLE);
        assertNull(selectAllItem());
    }
}
