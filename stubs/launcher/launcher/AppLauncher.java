/*
 * Starts the app the way its host would, under Robolectric: the launcher activity (InitAct) first, then each
 * activity that a screen starts, printing every screen's name and visible texts. It does the host's part and no
 * more. It also starts the stand-in server (stubs/server) and points the app at it. With -Dlogin=<account pk>
 * it plays the sign-in page's part too: on the start screen it taps, and on the login screen it sets that
 * account's session cookie and tells the page client the page finished, as the WebView would.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=1001]
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.InitAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    private static final int MAX_SCREENS = 10;

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer(0, StubServer.DATA_FILE);
        System.setProperty("arise.server", server.base());
        try {
            Intent next = new Intent(RuntimeEnvironment.getApplication(), InitAct.class);
            for (int i = 0; i < MAX_SCREENS && next != null; i++) {
                Activity activity = start(next);
                String login = System.getProperty("login");
                if (login != null && !login.isEmpty()) {
                    signIn(activity, login, server);
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Creates, starts and shows one screen, lets its work settle, then prints it. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    /** Runs the main thread's work while background requests answer. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void signIn(Activity activity, String login, StubServer server) throws Exception {
        if (activity.findViewById(R.id.relativeLayout2) != null && !activity.isFinishing()) {
            activity.findViewById(R.id.relativeLayout2).performClick();
        } else if (activity instanceof WebInstaLoginAct) {
            String page = "https://www.instagram.com/";
            CookieManager.getInstance().setCookie(page, "ds_user_id=" + login);
            CookieManager.getInstance().setCookie(page, "csrftoken=launcher" + login);
            WebView webView = activity.findViewById(R.id.webView);
            shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
            settle();
        }
    }

    public static void print(Activity activity) {
        activity.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    public static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
