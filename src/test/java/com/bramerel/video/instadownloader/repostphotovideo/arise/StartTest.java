/*
 * Checks how InitAct routes at launch from the shared preferences "CURR_USER" and "LOGIN_<id>",
 * and that a tap on MainActivity opens WebInstaLoginAct. The routed helper builds InitAct, asserts
 * that it finishes itself and returns the intent it started, which each test then inspects.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.InitAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: InitAct routes by the stored user, and the start screen's tap opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every routing case must finish InitAct, so the assertion sits here rather than being
     * repeated in each test.
     */
    private Intent routed() {
        InitAct init = Robolectric.buildActivity(InitAct.class).setup().get();
        assertTrue(init.isFinishing());
        return shadowOf(init).getNextStartedActivity();
    }

    @Test
    public void noStoredUserGoesToStartScreen() {
        assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesHomeWithProfile() {
        // A stored user id whose LOGIN_ file has isLoggedIn set to true is what sends InitAct to
        // HomeAct.
        context.getSharedPreferences("CURR_USER", Context.MODE_PRIVATE).edit().putString("userid", "1001").commit();
        context.getSharedPreferences("LOGIN_1001", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true)
                .putString("user_name", "river_otter").putString("full_name", "River Otter")
                .putString("profile_pic_url", "pic").putInt("follows", 3).commit();
        Intent home = routed();
        assertEquals(HomeAct.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", home.getStringExtra("user_id"));
        assertEquals("river_otter", home.getStringExtra("user_name"));
        assertEquals("River Otter", home.getStringExtra("full_name"));
        assertEquals(3, home.getIntExtra("follows", 0));
        // No posts value was stored, yet the intent carries -1 rather than the default of 0 used
        // to read it.
        assertEquals(-1, home.getIntExtra("posts", 0));
    }

    @Test
    public void storedUserNotLoggedInIsWipedAndStartsOver() {
        // Account 1002 is stored without isLoggedIn, so InitAct goes back to the start screen and
        // clears every value in LOGIN_1002.
        context.getSharedPreferences("CURR_USER", Context.MODE_PRIVATE).edit().putString("userid", "1002").commit();
        SharedPreferences login = context.getSharedPreferences("LOGIN_1002", Context.MODE_PRIVATE);
        login.edit().putString("full_name", "Mountain Goat").commit();
        assertEquals(MainActivity.class.getName(), routed().getComponent().getClassName());
        assertTrue(login.getAll().isEmpty());
    }

    @Test
    public void startScreenTapOpensLogin() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tap both starts the login screen and finishes the start screen.
        start.findViewById(R.id.relativeLayout2).performClick();
        assertEquals(WebInstaLoginAct.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }
}
