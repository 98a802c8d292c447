/*
 * Turns a user-info JSON response into stored login state for WebInstaLoginAct. It reads the user
 * object's pk, profile picture link, username, full name, and follow, follower and media counts.
 * It records the pk as the current user in the CURR_USER preferences and writes the rest to a
 * per-user file named LOGIN_ plus that pk. It then calls goToInit on the login activity.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.content.SharedPreferences;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

import okhttp3.Response;

import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponseHandler implements okhttp3.Callback {
    SharedPreferences loginPrefs;

    WebInstaLoginAct loginActivity;

    SharedPreferences userPrefs;

    public LoginResponseHandler(WebInstaLoginAct act){
        loginActivity =act;
    }
    @Override
    public void onFailure(okhttp3.Call call, IOException iOException) {

    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        String string = response.body().string();
        response.body().close();
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("response  : ");
        sb.append(string);
        printStream.println(sb.toString());
        try {
            JSONObject jSONObject = new JSONObject(string);
            // Every field is required: a missing key throws before anything is saved, so the
            // preferences stay unchanged and goToInit is not called.
            JSONObject jSONObject2 = jSONObject.getJSONObject("user");
            String string2 = jSONObject2.getString("pk");
            String string3 = jSONObject2.getString("profile_pic_url");
            String string4 = jSONObject2.getString("username");
            String string5 = jSONObject2.getString("full_name");
            int i = jSONObject2.getInt("following_count");
            int i2 = jSONObject2.getInt("follower_count");
            int i3 = jSONObject2.getInt("media_count");

            // Mode 0 is Context.MODE_PRIVATE. apply() writes asynchronously, so the new values are
            // visible in memory at once, but the disk write may finish after goToInit.
            userPrefs= loginActivity.getSharedPreferences("CURR_USER",0);
            userPrefs.edit().putString("userid",string2).apply();
            loginPrefs =loginActivity.getSharedPreferences("LOGIN_"+string2,0);
            loginPrefs.edit().putBoolean("isLoggedIn",true)
                    .putString("userid",string2)
                    .putString("profile_pic_url",string3)
                    .putString("user_name",string4)
                    .putString("full_name",string5)
                    .putInt("follows",i)
                    .putInt("followers",i2)
                    .putInt("posts",i3)
                    .apply();
            loginActivity.goToInit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
