/*
 * Startup router. It reads the stored current user id and that user's login flag. A logged-in user
 * goes to HomeAct with the cached profile values; otherwise it goes to MainActivity. It then
 * finishes itself, so Back does not return here.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.MainActivity;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;

public class InitAct extends AppCompatActivity {
    private SharedPreferences userPrefs, loginPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        routeUser();
    }

    public void routeUser() {
        /**
         * provide to routing at homescreen
         * */
        userPrefs = getSharedPreferences("CURR_USER", Context.MODE_PRIVATE);

        Log.d("InitActivity", "loadSharedPreferences: " + userPrefs);

        // No "userid" in "CURR_USER" means no known user, and the last branch sends them to
        // MainActivity.
        String userId = userPrefs.getString("userid", null);

        Log.d("InitActivity", "loadSharedPreferences: " + userId);
        if (userId != null) {
            // Each user has their own preferences file, e.g. user id 123 reads "LOGIN_123".
            loginPrefs = getSharedPreferences("LOGIN_" + userId, Context.MODE_PRIVATE);

            Boolean isLoggedIn = loginPrefs.getBoolean("isLoggedIn", false);

            if (isLoggedIn) {
                Intent homeIntent = new Intent(InitAct.this, HomeAct.class);
                homeIntent.putExtra("user_id", userId);
                homeIntent.putExtra("profile_pic_url", loginPrefs.getString("profile_pic_url", null));
                homeIntent.putExtra("full_name", loginPrefs.getString("full_name", null));
                homeIntent.putExtra("user_name", loginPrefs.getString("user_name", null));
                // Counts never stored reach HomeAct as -1, and missing strings as null.
                homeIntent.putExtra("follows", loginPrefs.getInt("follows", -1));
                homeIntent.putExtra("followers", loginPrefs.getInt("followers", -1));
                homeIntent.putExtra("posts", loginPrefs.getInt("posts", -1));
                startActivity(homeIntent);
            } else {
                // A user who is not logged in has their per-user preferences wiped before being
                // sent to MainActivity.
                loginPrefs.edit().clear().apply();
                Intent homeIntent = new Intent(InitAct.this, MainActivity.class);
                startActivity(homeIntent);
            }
        } else {
            Intent loginIntent = new Intent(InitAct.this, MainActivity.class);
            startActivity(loginIntent);
        }
        // Runs after every branch, so this activity never stays on the back stack.
        finish();
    }

}
