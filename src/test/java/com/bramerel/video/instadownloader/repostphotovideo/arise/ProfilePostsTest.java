/*
 * Drives the search screen, the profile screen MegaAct and its posts fragment under Robolectric.
 * It checks what each screen shows, which intents and extras a tap starts, and what a download
 * leaves behind in notifications, shared preferences, files and DownloadAct. The helpers chain:
 * search builds SearchUsersAct, submits a query and waits for one loaded row; profile taps that
 * row and builds MegaAct from the intent it started; posts polls the fragment manager until a
 * UserPostsFragment holds the expected number of items. Every test relies on setUp having started
 * the server and signed in id 1001 before any screen loads data.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.DownloadAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.UserPostsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Search, a profile (header, highlights) and its Posts tab (grid, selection, downloads, opening items). */
@RunWith(RobolectricTestRunner.class)
public class ProfilePostsTest {
    /**
     * The application context from Robolectric, used to build intents and to read system services
     * and the shared preferences that the app under test writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that the search, profile and download calls below have a server
        // to load from and a signed-in user with id 1001.
        TestSupport.startServer();
        TestSupport.signIn("1001");
    }


    /** Submits a query on the search screen (as Home opens it) and waits for its one result row. */
    private SearchUsersAct search(String query) throws Exception {
        // The "user_id" extra matches the id passed to signIn, and setup() takes the activity
        // through create, start and resume so that searchView and the list exist before the query
        // is set.
        SearchUsersAct search = Robolectric.buildActivity(SearchUsersAct.class,
                new Intent(context, SearchUsersAct.class).putExtra("user_id", "1001")).setup().get();
        // Passing true as the second argument submits the query rather than only filling in the
        // text.
        search.searchView.setQuery(query, true);
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        // The wait ends only when there is exactly one row and its profile picture has a drawable,
        // so callers can click a fully bound row; a query that matched two accounts would never
        // meet this condition.
        TestSupport.waitFor(() -> TestSupport.laidOut(rv).getChildCount() == 1
                && ((ImageView) rv.getChildAt(0).findViewById(R.id.items_layout_profile_pic)).getDrawable() != null);
        return search;
    }

    /** The profile that tapping the search result opens. */
    private MegaAct profile(String query) throws Exception {
        SearchUsersAct search = search(query);
        ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        // getNextStartedActivity returns the intent that the click started, so the profile is
        // built with exactly the extras the search screen sent.
        return Robolectric.buildActivity(MegaAct.class, shadowOf(search).getNextStartedActivity()).setup().get();
    }

    private UserPostsFragment posts(MegaAct mega, int count) throws Exception {
        // A one-element array lets the lambda below store the fragment it finds, because a lambda
        // can only use effectively final locals.
        UserPostsFragment[] found = new UserPostsFragment[1];
        // The fragment is attached and its data arrives asynchronously, so the fragment list is
        // scanned again on each poll; if several UserPostsFragments exist, the last one in the
        // list is kept.
        TestSupport.waitFor(() -> {
            mega.getSupportFragmentManager().getFragments().forEach(f -> {
                if (f instanceof UserPostsFragment) found[0] = (UserPostsFragment) f;
            });
            // With a count of 0 this waits for a loaded but empty adapter, as the no-posts case at
            // the end of the file does.
            return found[0] != null && found[0].adapter.getItemCount() == count;
        });
        // Lays out the grid so that callers can reach the cells through getChildAt right after
        // this returns.
        TestSupport.laidOut(found[0].recyclerView);
        return found[0];
    }

    @Test
    public void searchListsAccountsAndTapOpensProfile() throws Exception {
        SearchUsersAct search = search("goat");
        View row = ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("mountain_goat", ((TextView) row.findViewById(R.id.items_layout_fullname)).getText().toString());
        row.performClick();
        Intent mega = shadowOf(search).getNextStartedActivity();
        assertEquals(MegaAct.class.getName(), mega.getComponent().getClassName());
        // "userid" carries the signed-in account and "otherid" the tapped one; the search row for
        // "goat" is account 1002.
        assertEquals("1001", mega.getStringExtra("userid"));
        assertEquals("1002", mega.getStringExtra("otherid"));
        assertEquals("mountain_goat", mega.getStringExtra("username"));
        assertEquals("Mountain Goat", mega.getStringExtra("fullname"));
        assertTrue(mega.getStringExtra("profile_pic_url").endsWith("/media/profile_1002.jpg"));
    }

    @Test
    public void searchAndProfileKeepCookieValuesOutOfTheLog() throws Exception {
        // Only the output printed while the block runs is captured; create() is enough here
        // because the profile's requests start while it is being created.
        String log = TestSupport.printedWhile(() -> {
            SearchUsersAct search = search("otter");
            ((RecyclerView) search.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
            Robolectric.buildActivity(MegaAct.class, shadowOf(search).getNextStartedActivity()).create();
        });
        // Both cookie values are built from the signed-in id 1001, so neither string may appear in
        // the captured output.
        assertFalse(log.contains("ds_user_id=1001"));
        assertFalse(log.contains("csrftoken=token1001"));
    }

    @Test
    public void profileShowsHeaderAndHighlightsThatOpen() throws Exception {
        MegaAct mega = profile("otter");
        assertEquals("River Otter", mega.fullNameView.getText().toString());
        assertEquals("river_otter", mega.userNameView.getText().toString());
        RecyclerView row = mega.highlightsList;
        // The highlights and the profile image load asynchronously, so the wait covers the row
        // becoming visible, both highlight cells and both images before any title is read.
        TestSupport.waitFor(() -> row.getVisibility() == View.VISIBLE && TestSupport.laidOut(row).getChildCount() == 2
                && ((ImageView) row.getChildAt(0).findViewById(R.id.mega_story_fragment_highlights_circular_image_view)).getDrawable() != null
                && mega.profileImageView.getDrawable() != null);
        assertEquals("Lakes", ((TextView) row.getChildAt(0).findViewById(R.id.mega_story_fragment_highlights_title_text)).getText().toString());
        assertEquals("Winter", ((TextView) row.getChildAt(1).findViewById(R.id.mega_story_fragment_highlights_title_text)).getText().toString());
        row.getChildAt(0).performClick();
        Intent next = shadowOf(mega).getNextStartedActivity();
        assertEquals(Single_HighlightShowerAct.class.getName(), next.getComponent().getClassName());
        // The otter profile is the signed-in account itself, so both "otherid" and "userid" are
        // 1001.
        assertEquals("highlight:71001", next.getStringExtra("highlight_id"));
        assertEquals("1001", next.getStringExtra("otherid"));
        assertEquals("1001", next.getStringExtra("userid"));
    }

    @Test
    public void postsGridPagesSelectsAndDownloadsWithRecords() throws Exception {
        // Write permission is granted up front so the download path in this test is not stopped by
        // a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserPostsFragment posts = posts(profile("otter"), 6);
        RecyclerView grid = posts.recyclerView;
        assertEquals(6, grid.getChildCount());
        for (int i = 0; i < 6; i++) {
            // Cells 1 and 4 hold videos and show the video badge; every other cell must hide it
            // with GONE.
            boolean video = i == 1 || i == 4;
            assertEquals(video ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.items_feeds_is_video).getVisibility());
        }
        grid.getChildAt(0).findViewById(R.id.item_check_box).performClick();
        grid.getChildAt(1).findViewById(R.id.item_check_box).performClick();
        // Ticking a cell makes the download button visible; it is clicked with two cells selected.
        assertEquals(View.VISIBLE, posts.downloadButton.getVisibility());
        posts.downloadButton.performClick();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two selected posts must yield exactly two notifications, and every one of them must
        // carry the title "Download Finished".
        TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2 && shadowOf(nm).getAllNotifications().stream()
                .allMatch(n -> "Download Finished".equals(n.extras.getString(Notification.EXTRA_TITLE))));
        DownloadAct downloads = Robolectric.buildActivity(DownloadAct.class).setup().get();
        assertEquals(2, downloads.items.size());
        List<Integer> types = new ArrayList<>();
        downloads.items.forEach(item -> {
            // The record fields are checked by the values they hold: takenAt holds the username,
            // userName the full name, profilePicUrl a media URL whose file name equals timeAgo,
            // and userId the path of the saved file.
            assertEquals("river_otter", item.takenAt);
            assertEquals("River Otter", item.userName);
            assertTrue(item.profilePicUrl.endsWith("/media/" + item.timeAgo + ".jpg"));
            assertTrue(item.userId.contains("/Download/story_saved/"));
            assertTrue(new File(item.userId).length() > 0);
            types.add(item.mediaType);
        });
        // The two records carry media types 1 and 2, one for each selected cell, the image in cell
        // 0 and the video in cell 1.
        assertTrue(types.contains(1) && types.contains(2));
        RecyclerView list = TestSupport.laidOut(downloads.findViewById(R.id.downloads_activity_recyclerview));
        assertEquals("river_otter", ((TextView) list.getChildAt(0).findViewById(R.id.downloads_activity_downloaded_from)).getText().toString());
    }

    @Test
    public void postDownloadsLeaveEarlierDownloadsAlone() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Seeds earlier download records before any new download, so that the last line can check
        // that the post download left them in place.
        TestSupport.earlierDownloads();
        UserPostsFragment posts = posts(profile("otter"), 6);
        posts.recyclerView.getChildAt(0).findViewById(R.id.item_check_box).performClick();
        posts.downloadButton.performClick();
        // Waits first for the "downloads" set in "save_story_0321" and then for "61001:filePath",
        // keyed by the first post's pk, to name a non-empty file.
        TestSupport.waitFor(() -> context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE).getStringSet("downloads", null) != null);
        TestSupport.waitFor(() -> new File(context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE).getString("61001:filePath", "")).length() > 0);
        TestSupport.assertEarlierDownloadsKept();
    }

    @Test
    public void postsScreenClosedDuringDownloadGetsNoMoreCallbacks() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built directly with the extras that the search tap would send, which keeps the
        // controller so that the test can drive the lifecycle.
        ActivityController<MegaAct> screen = Robolectric.buildActivity(MegaAct.class, new Intent(context, MegaAct.class)
                .putExtra("userid", "1001").putExtra("otherid", "1001").putExtra("username", "river_otter").putExtra("fullname", "River Otter")).setup();
        UserPostsFragment posts = posts(screen.get(), 6);
        posts.recyclerView.getChildAt(0).findViewById(R.id.item_check_box).performClick();
        posts.downloadButton.performClick();
        // The screen is destroyed right after the download starts; the file still has to appear,
        // but no notification may be posted afterwards.
        screen.pause().stop().destroy();
        TestSupport.waitFor(() -> new File(context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE).getString("61001:filePath", "")).length() > 0);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void tappedCellsOpenViewerAndPlayerWithTheirItem() throws Exception {
        MegaAct mega = profile("otter");
        RecyclerView grid = posts(mega, 6).recyclerView;
        grid.getChildAt(0).performClick();
        // The first cell is an image, so its tap starts ImageShowerAct, which is built here to
        // read the fields it took from the intent.
        ImageShowerAct image = Robolectric.buildActivity(ImageShowerAct.class, shadowOf(mega).getNextStartedActivity()).setup().get();
        assertTrue(image.imageUrl.endsWith("/media/61001.jpg"));
        assertEquals("61001", image.mediaPk);
        assertEquals("river_otter", image.username);
        assertEquals("River Otter", image.fullName);
        // The second cell is a video, so its tap starts VideoPlayerAct, and the intent's "url"
        // ends in .mp4.
        grid.getChildAt(1).performClick();
        Intent video = shadowOf(mega).getNextStartedActivity();
        assertEquals(VideoPlayerAct.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("/media/61002.mp4"));
        assertEquals("61002", video.getStringExtra("media_pk"));
        assertEquals("river_otter", video.getStringExtra("username"));
        assertEquals("River Otter", video.getStringExtra("fullname"));
    }

    @Test
    public void selectAllThenUnselectAllEmptiesSelection_noPostsDropsMenu() throws Exception {
        MegaAct mega = profile("otter");
        UserPostsFragment posts = posts(mega, 6);
        RecyclerView grid = posts.recyclerView;
        grid.getChildAt(2).findViewById(R.id.item_check_box).performClick();
        // The select-all menu item appears only after a cell has been ticked, so the test waits
        // for it before using it.
        TestSupport.waitFor(() -> mega.toolbar.getMenu().findItem(R.id.mybutton) != null);
        // The first use selects all six posts, including cell 2, which was already ticked.
        mega.toolbar.getMenu().performIdentifierAction(R.id.mybutton, 0);
        assertEquals(6, posts.selectedItems.size());
        // Bound again, the cell ticked before select all stays ticked and one unticked after it stays unticked.
        TestSupport.laidOut(grid).getChildAt(3).findViewById(R.id.item_check_box).performClick();
        assertEquals(5, posts.selectedItems.size());
        // Forces every cell to bind again, so the checkbox states below come from the selection
        // and not from earlier clicks on the views.
        grid.getAdapter().notifyDataSetChanged();
        TestSupport.laidOut(grid);
        assertTrue(((CheckBox) grid.getChildAt(2).findViewById(R.id.item_check_box)).isChecked());
        assertFalse(((CheckBox) grid.getChildAt(3).findViewById(R.id.item_check_box)).isChecked());
        // With five of six posts selected, the same menu action empties the selection instead of
        // selecting the unticked cell again, and the download button is hidden.
        mega.toolbar.getMenu().performIdentifierAction(R.id.mybutton, 0);
        assertTrue(posts.selectedItems.isEmpty());
        assertEquals(View.GONE, posts.downloadButton.getVisibility());
        TestSupport.laidOut(grid);
        for (int i = 0; i < 6; i++) {
            assertFalse(((CheckBox) grid.getChildAt(i).findViewById(R.id.item_check_box)).isChecked());
        }

        // The "sea" account has no posts, so the fragment shows noMediaView, drops the select-all
        // item from the menu and sets hasNoPosts.
        MegaAct empty = profile("sea");
        UserPostsFragment none = posts(empty, 0);
        TestSupport.waitFor(() -> none.noMediaView.getVisibility() == View.VISIBLE);
        TestSupport.waitFor(() -> empty.toolbar.getMenu().findItem(R.id.mybutton) == null);
        assertTrue(none.hasNoPosts);
    }
}
