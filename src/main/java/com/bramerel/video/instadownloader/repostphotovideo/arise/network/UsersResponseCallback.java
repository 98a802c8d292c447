/*
 * Parses a user-search JSON reply. When status contains "ok", each users[i].user entry becomes a
 * MediaItem with pk, username, full name and profile picture URL, and is appended to the
 * activity's users list. After the loop it posts FeedRefreshRunnable, which calls onContentLoaded
 * on the same activity, so that activity must also implement ContentListener. A reply without a
 * status, or with a status lacking "ok", adds nothing and posts nothing.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor takes any Activity, but onResponse casts it to SearchUsersAct to add results, so another
 * type throws there.
 */
public class UsersResponseCallback
  implements Callback
{
  Activity activity;
  
  public UsersResponseCallback(Activity searchUsersAct)
  {
    this.activity = searchUsersAct;
  }
  
  @Override
  public void onFailure(Call call, IOException e)
  {
  }
  
  @Override
  public void onResponse(Call call, Response response) throws IOException
  {
    // string() reads the whole body into memory before it is parsed.
    String str1 = response.body().string();
    response.body().close();
    try
    {
      JSONObject localJSONObject = new JSONObject(str1);
      if (!localJSONObject.has("status"))
      {
        System.out.println("not reachable code ..");
      }
      else
      {
        String str2 = localJSONObject.getString("status");
        // contains rather than equals, so any status that includes "ok" passes.
        if (str2.contains("ok"))
        {
          System.out.println("reachable");
          JSONArray localJSONArray = localJSONObject.getJSONArray("users");
          for (int i = 0; i < localJSONArray.length(); i++)
          {
            System.out.println("reachable line 50");
            JSONObject user = localJSONArray.getJSONObject(i).getJSONObject("user");
            String str3 = user.getString("pk");
            str1 = user.getString("username");
            str2 = user.getString("full_name");
            String str4 = user.getString("profile_pic_url");
            // A missing is_verified key throws JSONException here and ends the loop.
            user.getBoolean("is_verified");
            MediaItem localMediaItem = new MediaItem();
            localMediaItem.profilePicUrl = str4;
            localMediaItem.userName = str1;
            localMediaItem.userId = str3;
            localMediaItem.fullName = str2;
            System.out.println("reachable line 71");
            ((SearchUsersAct)this.activity).users.add(localMediaItem);
            System.out.println("reachable line 71");
          }
          this.activity.runOnUiThread(new FeedRefreshRunnable(this));
        }
      }
    }
    catch (JSONException localJSONException)
    {
      // Users added before the error stay in the list, but onContentLoaded is not called.
      localJSONException.printStackTrace();
    }
  }
}
