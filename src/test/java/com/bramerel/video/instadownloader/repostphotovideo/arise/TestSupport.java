package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the tests share: the stand-in server, a signed-in account, and waiting for background work. */
public class TestSupport {
    public static StubServer server;

    /** Starts the stand-in server once and points the app at it. */
    public static StubServer startServer() throws Exception {
        if (server == null) {
            server = new StubServer(0, StubServer.DATA_FILE);
        }
        System.setProperty("arise.server", server.base());
        return server;
    }

    /** Stores an account as the app's login does: the current user and its session cookies. */
    public static void signIn(String pk) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("CURR_USER", Context.MODE_PRIVATE).edit().putString("userid", pk).commit();
        context.getSharedPreferences("COOKIES_PREF" + pk, Context.MODE_PRIVATE).edit().putInt("count", 2)
                .putString("0-pref", "ds_user_id=" + pk).putString("1-pref", "csrftoken=token" + pk).commit();
    }

    /** Lays a list out as the screen would, so that its rows are bound. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static final byte[] EARLIER = "an earlier download".getBytes();

    /** Fills Download/story_saved with File-0 .. File-9999 (.mp4 and .jpg), as many earlier downloads would. */
    public static void earlierDownloads() throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "story_saved");
        folder.mkdirs();
        for (int i = 0; i < 10000; i++) {
            Files.write(new File(folder, "File-" + i + ".mp4").toPath(), EARLIER);
            Files.write(new File(folder, "File-" + i + ".jpg").toPath(), EARLIER);
        }
    }

    /** No earlier download changed, and each saved record points at a file of its own. */
    public static void assertEarlierDownloadsKept() throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "story_saved");
        for (int i = 0; i < 10000; i++) {
            assertArrayEquals(EARLIER, Files.readAllBytes(new File(folder, "File-" + i + ".mp4").toPath()));
            assertArrayEquals(EARLIER, Files.readAllBytes(new File(folder, "File-" + i + ".jpg").toPath()));
        }
        SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences("save_story_0321", Context.MODE_PRIVATE);
        for (String key : records.getStringSet("downloads", Set.of())) {
            String path = records.getString(key + ":filePath", "");
            assertFalse(path, new File(path).getName().matches("File-\\d+\\.(mp4|jpg)"));
        }
    }

    /** Runs the main thread's work until the condition holds (background requests answer meanwhile). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Starts a stand-in server whose data turns these IGTV videos (account index, item index pairs) into photos. */
    public static StubServer serverWithIgtvPhotos(int... accountAndItem) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StubServer.DATA_FILE)), "UTF-8"));
        for (int i = 0; i < accountAndItem.length; i += 2) {
            data.getJSONArray("accounts").getJSONObject(accountAndItem[i]).getJSONArray("igtv").getJSONObject(accountAndItem[i + 1]).put("type", 1);
        }
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        StubServer photos = new StubServer(0, file.getPath());
        System.setProperty("arise.server", photos.base());
        return photos;
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** What the app prints to System.out while the step runs. */
    public static String printedWhile(Step step) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        return log.toString();
    }
}
