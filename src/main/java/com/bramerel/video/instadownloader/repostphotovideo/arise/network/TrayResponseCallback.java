/*
 * Reads a tray JSON reply line by line and adds one MediaItem per tray entry to HomeAct's
 * mediaItems. Each item holds the username, full name, profile picture URL, user pk and the hours
 * since latest_reel_media. After all entries are added, it posts TrayRefreshRunnable so the
 * activity updates its empty state. A reply whose status contains "failed" and that has a message
 * adds nothing and posts nothing, and so does a reply with no tray.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrayResponseCallback
  implements Callback
{
  HomeAct activity;
  
  public TrayResponseCallback(Activity instance)
  {
    // The cast happens here, so passing any activity other than HomeAct fails at construction.
    this.activity = ((HomeAct)instance);
  }
  
  @Override
  public void onFailure(Call call, IOException e)
  {
  }
  
  @Override
  public void onResponse(Call call, Response response)
    throws IOException
  {
    InputStream localInputStream = response.body().byteStream();
    StringBuilder localStringBuilder = new StringBuilder();
    // readLine drops line breaks, so the joined text has none; this does not affect JSON parsing.
    BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream));
    try
    {
      for (;;)
      {
        String str = localBufferedReader.readLine();
        if (str == null) {
          break;
        }
        localStringBuilder.append(str);
      }
    }
    finally
    {
      // The body is closed in finally, even if reading throws.
      response.body().close();
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(localStringBuilder.toString());
      String status = localJSONObject.getString("status");
      // Both conditions must hold; a failed status with no message goes on to the tray check. A
      // missing status throws JSONException, which is caught below.
      if ((localJSONObject.has("message")) && (status.contains("failed")))
      {
        System.out.println(localJSONObject.getString("message"));
        return;
      }
      if (!localJSONObject.has("tray")) {
        return;
      }
      JSONArray localJSONArray = localJSONObject.getJSONArray("tray");
      System.out.println("tray elements begin here with length" + localJSONArray.length());
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        JSONObject trayItem = localJSONArray.getJSONObject(i);
        MediaItem localMediaItem = new MediaItem();
        JSONObject user = trayItem.getJSONObject("user");
        String str = user.getString("username");
        String str1 = user.getString("full_name");
        String str2 = user.getString("profile_pic_url");
        String str3 = user.getString("pk");
        // Hours since latest_reel_media: 10800 seconds ago gives 3.0, which is formatted as "3".
        double d1 = System.currentTimeMillis() / 1000L - Long.valueOf(Long.parseLong(trayItem.getString("latest_reel_media"))).longValue();
        double d2 = d1 / 3600.0D;
        String.format("%.2f", new Object[] { Double.valueOf(d2) });
        String hours = String.format("%.0f", new Object[] {Double.valueOf(d2) });
        localMediaItem.userName = str;
        localMediaItem.profilePicUrl = str2;
        localMediaItem.hoursAgo = hours;
        localMediaItem.fullName = str1;
        localMediaItem.userId = str3;
        // Items are added on the callback thread; the refresh is posted only once, after the loop.
        this.activity.mediaItems.add(localMediaItem);
      }
      this.activity.runOnUiThread(new TrayRefreshRunnable(this));
      System.out.println("tray elements ends here ");
    }
    catch (JSONException localJSONException)
    {
      // A missing field ends the loop; items already added stay, but no refresh is posted.
      localJSONException.printStackTrace();
    }
  }
}
