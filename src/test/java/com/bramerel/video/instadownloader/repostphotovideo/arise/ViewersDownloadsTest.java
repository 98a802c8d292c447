/*
 * Exercises the single-highlight screen, the image viewer, the video player and the downloads
 * screen in Robolectric against the stub server, signed in as 1001. Most tests start from
 * highlight(), which opens highlight:71001 and waits for its two rows. tap() then captures the
 * intent a row starts and hands it to a viewer, so the viewers run with the extras the highlight
 * screen builds. Downloads are checked in the records preferences file (the saved field), in files
 * on disk, in toasts and in notifications. Opens and shares are checked as content URIs under the
 * FileProvider authority held in provider. setUp clears FileProvider's root cache and registers
 * Picasso's provider before any screen is built.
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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.DownloadAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The highlight screen, the image and video viewers and the downloads screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ViewersDownloadsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same records file the stories and IGTV tests read: a "downloads" set of keys plus
     * key:filePath, key:username and key:media_type entries.
     */
    private final SharedPreferences saved = context.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE);
    /**
     * Expected URI prefix; a root name such as app_files, pictures or downloads and then the file
     * name follow it.
     */
    private final String provider = "content://" + context.getPackageName() + ".provider/";

    @Before
    public void setUp() throws Exception {
        // Reuses the shared server and points the system property back at it.
        TestSupport.startServer();
        TestSupport.signIn("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As on a device, the public folders (Pictures, Download) lie in external storage, where the FileProvider looks.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it found for the whole process; each test has its own storage folder.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The merged manifest of a real build registers Picasso's provider, which hands Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** The highlight screen as MegaAct's highlights row opens it (highlight:71001 holds an image and a video). */
    private Single_HighlightShowerAct highlight() throws Exception {
        // highlight_id selects the highlight, otherid its owner and userid the signed-in account.
        Intent intent = new Intent(context, Single_HighlightShowerAct.class).putExtra("highlight_id", "highlight:71001")
                .putExtra("otherid", "1001").putExtra("userid", "1001");
        Single_HighlightShowerAct act = Robolectric.buildActivity(Single_HighlightShowerAct.class, intent).setup().get();
        RecyclerView rv = act.findViewById(R.id.single_highlights_recyclerview);
        // The rows arrive after the server answers; laying the list out afterwards binds both, so
        // getChildAt works in callers.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        TestSupport.laidOut(rv);
        return act;
    }


    /**
     * getChildAt counts laid-out children, so row equals the adapter position only while every row
     * is on screen, as with these two.
     */
    private static Intent tap(Single_HighlightShowerAct act, int row) {
        ((RecyclerView) act.findViewById(R.id.single_highlights_recyclerview)).getChildAt(row).performClick();
        // Returns null when the click starts no activity.
        return shadowOf(act).getNextStartedActivity();
    }

    /** Selects all, downloads, and waits until both downloads have finished. */
    private Single_HighlightShowerAct downloadAll() throws Exception {
        Single_HighlightShowerAct act = highlight();
        // The menu's select-all item ticks both rows before download is pressed.
        shadowOf(act).clickMenuItem(R.id.mybutton);
        act.findViewById(R.id.selected_files_download).performClick();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // Finished means two "Download Finished" notifications, two keys in "downloads" and a
        // non-empty file for each; String.valueOf turns a missing title into "null", which never
        // matches.
        TestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2
                && shadowOf(nm).getAllNotifications().stream().allMatch(n ->
                "Download Finished".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))
                && saved.getStringSet("downloads", Collections.emptySet()).size() == 2
                && saved.getStringSet("downloads", Collections.emptySet()).stream().allMatch(pk ->
                new File(saved.getString(pk + ":filePath", "")).length() > 0));
        return act;
    }

    private static boolean finished() {
        // String.valueOf turns "no toast yet" into "null", so the check is false until a
        // completion toast appears.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("download completed file saved in");
    }

    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared item sits in the chooser's inner intent as EXTRA_STREAM.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void highlightShowsAgedItemsOpensViewersAndDownloadsSelected() throws Exception {
        Single_HighlightShowerAct act = highlight();
        RecyclerView rv = act.findViewById(R.id.single_highlights_recyclerview);
        // Row 0 is the image, 17 days old; row 1 carries the video icon.
        assertEquals("17 days ago", ((TextView) rv.getChildAt(0).findViewById(R.id.fragment_items_layout_times_ago)).getText().toString());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.fragment_items_layout_is_video).getVisibility());
        Intent image = tap(act, 0);
        assertEquals(ImageShowerAct.class.getName(), image.getComponent().getClassName());
        // The type extra is "img" for the image viewer and "mp4" for the player; a viewer given
        // the other type finishes at once.
        assertEquals("img", image.getStringExtra("type"));
        assertTrue(image.getStringExtra("url").endsWith("/media/72001.jpg"));
        Intent video = tap(act, 1);
        assertEquals(VideoPlayerAct.class.getName(), video.getComponent().getClassName());
        assertEquals("mp4", video.getStringExtra("type"));

        // Fills Download/story_saved with File-0 to File-9999 so that downloadAll must choose
        // unused names.
        TestSupport.earlierDownloads();
        downloadAll();
        TestSupport.assertEarlierDownloadsKept();
        for (String pk : new String[]{"72001", "72002"}) {
            assertEquals("river_otter", saved.getString(pk + ":username", null));
            assertTrue(new File(saved.getString(pk + ":filePath", "")).length() > 0);
        }
        // 72002 is the highlight's video, so its record has media_type 2.
        assertEquals(2, saved.getInt("72002:media_type", 0));
    }

    /** Binds the highlight's rows again, as scrolling them off and back would; returns the row's box. */
    private static CheckBox rebound(RecyclerView rv, int row) {
        // Rebinding every row shows whether each box's state comes from the selection and not from
        // the reused view.
        rv.getAdapter().notifyDataSetChanged();
        return TestSupport.laidOut(rv).getChildAt(row).findViewById(R.id.item_check_box);
    }

    @Test
    public void highlightBoxesKeepTheSelectionWhenBoundAgain() throws Exception {
        Single_HighlightShowerAct act = highlight();
        RecyclerView rv = act.findViewById(R.id.single_highlights_recyclerview);
        // Ticking row 0 by hand puts one item in selectedItems, and the tick survives a rebind.
        rv.getChildAt(0).findViewById(R.id.item_check_box).performClick();
        assertTrue(rebound(rv, 0).isChecked());
        assertEquals(1, act.selectedItems.size());
        // Select all takes the selection to two; unticking row 1 leaves one, and the box stays
        // unticked after rebinding.
        shadowOf(act).clickMenuItem(R.id.mybutton);
        rebound(rv, 1).performClick();
        assertFalse(rebound(rv, 1).isChecked());
        assertEquals(1, act.selectedItems.size());
        // Unselect all empties the selection and hides the download button with GONE.
        shadowOf(act).clickMenuItem(R.id.mybutton);
        assertFalse(rebound(rv, 0).isChecked());
        assertTrue(act.selectedItems.isEmpty());
        assertEquals(View.GONE, act.downloadButton.getVisibility());
    }

    @Test
    public void imageViewerShowsSavesAndReposts() throws Exception {
        // Row 0's intent opens the image viewer on the image 72001.
        ImageShowerAct act = Robolectric.buildActivity(ImageShowerAct.class, tap(highlight(), 0)).setup().get();
        ImageView image = act.findViewById(R.id.image_shower_imageView);
        // The image is loaded asynchronously; the drawable is null until it arrives.
        TestSupport.waitFor(() -> image.getDrawable() != null);

        // Before the image is saved, repost shares a URI under the app_files root.
        act.findViewById(R.id.image_shower_repost_btn).performClick();
        TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertTrue(sharedStream(shadowOf(act).getNextStartedActivity()).toString().startsWith(provider + "app_files/"));

        act.findViewById(R.id.image_shower_downloadButton).performClick();
        // Waits for the record and for the completion toast, which may come after the record is
        // written.
        TestSupport.waitFor(() -> saved.getString("72001:filePath", null) != null && finished());
        File file = new File(saved.getString("72001:filePath", null));
        // The saved file lies in a folder directly under Pictures.
        assertEquals("Pictures", file.getParentFile().getParentFile().getName());
        assertTrue(file.length() > 0);
        assertEquals(1, saved.getInt("72001:media_type", 0));
        // The toast joins the text and the path with no space between them.
        assertEquals("download completed file saved in" + file, ShadowToast.getTextOfLatestToast());

        // After saving, repost shares the saved file under the pictures root instead.
        act.findViewById(R.id.image_shower_repost_btn).performClick();
        assertEquals(provider + "pictures/" + file.getName(), sharedStream(shadowOf(act).getNextStartedActivity()).toString());
    }

    @Test
    public void videoPlayerPlaysSavesRepostsAndReleases() throws Exception {
        Intent intent = tap(highlight(), 1);
        // The controller is kept so the test can later drive pause, stop and destroy.
        ActivityController<VideoPlayerAct> controller = Robolectric.buildActivity(VideoPlayerAct.class, intent).setup();
        VideoPlayerAct act = controller.get();
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) act.findViewById(R.id.videoFullScreenPlayer)).getPlayer();
        // The player is given the URL from the intent as its media item.
        assertEquals(Uri.parse(intent.getStringExtra("url")), player.getCurrentMediaItem().playbackProperties.uri);
        // Prepared: buffering or ready, or (when the load is quick, as after an earlier player) already
        // failed on the server's bare placeholder MP4.
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE || player.getPlayerError() != null);

        act.findViewById(R.id.video_activity_downloadButton).performClick();
        // The video's record 72002 is checked the same way as the image's, plus a .mp4 name.
        TestSupport.waitFor(() -> saved.getString("72002:filePath", null) != null && finished());
        File file = new File(saved.getString("72002:filePath", null));
        assertTrue(file.getName().endsWith(".mp4") && file.length() > 0);
        assertEquals(2, saved.getInt("72002:media_type", 0));

        // As in the image viewer, repost after saving shares the saved file under the pictures
        // root.
        act.findViewById(R.id.video_player_repost_btn).performClick();
        assertEquals(provider + "pictures/" + file.getName(), sharedStream(shadowOf(act).getNextStartedActivity()).toString());

        // The playback thread is captured before destroy; waiting for it to end shows the player
        // is released when the screen is destroyed.
        Thread playback = player.getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        TestSupport.waitFor(() -> !playback.isAlive());
    }

    @Test
    public void imageViewerSaveCanBeTriedAgainAfterRefusalOrFailure() throws Exception {
        // The URL points at a local address where the test expects the download to fail, as the
        // "Download failed" toast checked below shows.
        ImageShowerAct act = Robolectric.buildActivity(ImageShowerAct.class, new Intent(context, ImageShowerAct.class)
                .putExtra("type", "img").putExtra("url", "http://127.0.0.1:1/none.jpg").putExtra("media_pk", "9")).setup().get();
        View save = act.findViewById(R.id.image_shower_downloadButton);
        // With the permission denied, the first click leads to a permission request, and the test
        // answers it by denying both storage permissions under request code 123.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        save.performClick();
        act.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared so the next assertion sees only toasts from the retry.
        ShadowToast.reset();
        save.performClick();
        assertEquals("Downloading Started", ShadowToast.getTextOfLatestToast());
        // Once the failed download reports, a third click must start again, so neither refusal nor
        // failure leaves the save button stuck.
        TestSupport.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        save.performClick();
        assertEquals("Downloading Started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerSharesWhenCollectionRunsDuringTheLoad() throws Exception {
        // Only a URL is given; the test passes when the share still starts after collection runs
        // during the image load.
        ImageShowerAct act = Robolectric.buildActivity(ImageShowerAct.class, new Intent(context, ImageShowerAct.class)
                .putExtra("type", "img").putExtra("url", TestSupport.server.base() + "/media/share_once.jpg")).setup().get();
        act.findViewById(R.id.image_shower_repost_btn).performClick();
        System.gc(); // Picasso holds the share target weakly
        TestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
    }

    /** Fills the viewers' folder with every name a number from 0 to 9999 gives; each file holds its own name. */
    private static File[] oldFiles(String prefix, String extension) throws Exception {
        // The image and video viewers save under Pictures/story_saved, not Download/story_saved.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "story_saved");
        folder.mkdirs();
        File[] files = new File[10000];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(folder, prefix + i + extension);
            // Each file holds its own name, so an overwrite shows up as changed contents.
            Files.write(files[i].toPath(), files[i].getName().getBytes());
        }
        return files;
    }

    /**
     * Every old file must still hold its name, and the record's path must be a file outside the
     * old set and not empty.
     */
    private void assertSavedAsNewFile(String pk, File[] oldFiles) throws Exception {
        for (File old : oldFiles) {
            assertEquals(old.getName(), new String(Files.readAllBytes(old.toPath())));
        }
        File saved = new File(this.saved.getString(pk + ":filePath", null));
        assertFalse(Arrays.asList(oldFiles).contains(saved));
        assertTrue(saved.length() > 0);
    }

    @Test
    public void viewersSaveUnderNewNamesAndOverwriteNothing() throws Exception {
        // 10000 Image-<n>.jpg and 10000 Video-<n>.mp4 files are written before either save.
        File[] images = oldFiles("Image-", ".jpg"), videos = oldFiles("Video-", ".mp4");
        Single_HighlightShowerAct highlight = highlight();
        Robolectric.buildActivity(ImageShowerAct.class, tap(highlight, 0)).setup().get()
                .findViewById(R.id.image_shower_downloadButton).performClick();
        TestSupport.waitFor(() -> saved.getString("72001:filePath", null) != null && finished());
        assertSavedAsNewFile("72001", images);
        // Cleared so finished() waits for the video's completion toast, not the image's earlier
        // one.
        ShadowToast.reset();
        Robolectric.buildActivity(VideoPlayerAct.class, tap(highlight, 1)).setup().get()
                .findViewById(R.id.video_activity_downloadButton).performClick();
        TestSupport.waitFor(() -> saved.getString("72002:filePath", null) != null && finished());
        assertSavedAsNewFile("72002", videos);
    }

    @Test
    public void viewersClosedDuringADownloadAreToldNothingMore() throws Exception {
        Single_HighlightShowerAct highlight = highlight();
        ShadowToast.reset();
        ActivityController<ImageShowerAct> image = Robolectric.buildActivity(ImageShowerAct.class, tap(highlight, 0)).setup();
        image.get().findViewById(R.id.image_shower_downloadButton).performClick();
        // Each viewer is destroyed right after its download starts, while the files are still
        // being fetched.
        image.pause().stop().destroy();
        ActivityController<VideoPlayerAct> video = Robolectric.buildActivity(VideoPlayerAct.class, tap(highlight, 1)).setup();
        video.get().findViewById(R.id.video_activity_downloadButton).performClick();
        video.pause().stop().destroy();
        TestSupport.waitFor(() -> new File(saved.getString("72001:filePath", "")).length() > 0
                && new File(saved.getString("72002:filePath", "")).length() > 0);
        // The sleep and the idle let any late callbacks run, so a toast posted after destroy would
        // be counted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount()); // the two "Downloading Started", no "download completed"
    }

    @Test
    public void downloadsListOpensSharesAndDeletesRecords() throws Exception {
        downloadAll();
        DownloadAct act = Robolectric.buildActivity(DownloadAct.class,
                new Intent(context, DownloadAct.class).putExtra("userid", "1001")).setup().get();
        // Both highlight downloads from downloadAll appear as rows, each showing river_otter as
        // the source.
        RecyclerView rv = TestSupport.laidOut(act.findViewById(R.id.downloads_activity_recyclerview));
        assertEquals(2, rv.getChildCount());
        View imageRow = null;
        for (int i = 0; i < 2; i++) {
            View row = rv.getChildAt(i);
            assertEquals("river_otter", ((TextView) row.findViewById(R.id.downloads_activity_downloaded_from)).getText().toString());
            // The image row is the one whose video icon is not visible.
            if (row.findViewById(R.id.items_feeds_is_video).getVisibility() != View.VISIBLE) imageRow = row;
        }
        String name = new File(saved.getString("72001:filePath", "")).getName();

        imageRow.performClick();
        // Each row click opens a dialog whose buttons open, share or delete the file.
        act.dialog.findViewById(R.id.file_open).performClick();
        Intent open = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/*", open.getType());
        assertEquals(provider + "downloads/" + name, open.getData().toString());

        imageRow.performClick();
        act.dialog.findViewById(R.id.file_share).performClick();
        assertEquals(provider + "downloads/" + name, sharedStream(shadowOf(act).getNextStartedActivity()).toString());

        imageRow.performClick();
        // Deleting removes the row and the key from the in-memory set at once.
        act.dialog.findViewById(R.id.file_delete).performClick();
        assertEquals(1, act.adapter.getItemCount());
        assertFalse(saved.getStringSet("downloads", null).contains("72001"));
        File onDisk = new File(context.getDataDir(), "shared_prefs/save_story_0321.xml");
        // The preferences XML on disk can lag behind memory, so the test polls until 72001 is gone
        // from it.
        TestSupport.waitFor(() -> !new String(Files.readAllBytes(onDisk.toPath())).contains("<string>72001</string>"));
    }

    @Test
    public void wrongTypeClosesViewersAndDeleteWithoutSelectionChangesNothing() {
        Intent video = new Intent(context, ImageShowerAct.class).putExtra("type", "mp4").putExtra("url", "x");
        // An image viewer given type "mp4" finishes during setup.
        assertTrue(Robolectric.buildActivity(ImageShowerAct.class, video).setup().get().isFinishing());
        ActivityController<VideoPlayerAct> player = Robolectric.buildActivity(VideoPlayerAct.class,
                new Intent(context, VideoPlayerAct.class).putExtra("type", "img").putExtra("url", "x")).create();
        assertTrue(player.get().isFinishing());
        player.destroy();

        // Seeds one record so the list is not empty; deleteDownload with no row chosen must leave
        // both the list and the set unchanged.
        saved.edit().putStringSet("downloads", Collections.singleton("9")).putString("9:filePath", "/x.jpg").commit();
        DownloadAct act = Robolectric.buildActivity(DownloadAct.class).setup().get();
        act.deleteDownload();
        assertEquals(1, act.adapter.getItemCount());
        assertEquals(Collections.singleton("9"), saved.getStringSet("downloads", null));
    }
}
