package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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
}
