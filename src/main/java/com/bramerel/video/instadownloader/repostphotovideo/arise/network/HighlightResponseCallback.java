/*
 * Parses the JSON reply for one highlight reel into HighlightItem objects and appends them to the
 * activity's highlightItems. It then posts HighlightUiRefreshRunnable to the UI thread so the
 * activity updates its empty state. Items are read from reels.<reelId>.items, and each one yields
 * user fields, a media id, a video flag, thumbnail, image and video URLs, and an age taken from
 * taken_at. A JSON error stops parsing: items added before it stay, but the refresh is not posted.
 * Network failures do nothing.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightResponseCallback
  implements Callback
{
  Single_HighlightShowerAct activity;
  public String reelId;
  
  /**
   * The second argument is not stored.
   */
  public HighlightResponseCallback(Single_HighlightShowerAct activity, String s, String reelId)
  {
    this.activity = activity;
    this.reelId = reelId;
  }

  @Override
  public void onFailure(Call call, IOException e) {
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException
  {
    // string() reads the whole body into memory before it is parsed.
    String str = response.body().string();
    response.body().close();
    System.out.println("single highlight data received " + str);
    try
    {
      JSONArray localJSONArray = new JSONObject(str).getJSONObject("reels").getJSONObject(this.reelId).getJSONArray("items");
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        HighlightItem localHighlightItem = new HighlightItem();
        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
        System.out.println(localJSONObject.toString(2));
        String str2 = localJSONObject.getString("taken_at");
        localHighlightItem.userId = localJSONObject.getJSONObject("user").getString("pk");
        localHighlightItem.userName = localJSONObject.getJSONObject("user").getString("username");
        localHighlightItem.fullName = localJSONObject.getJSONObject("user").getString("full_name");
        localHighlightItem.mediaId = localJSONObject.getString("pk");
        if (localJSONObject.has("media_type")) {
          // media_type 2 marks a video; any other value or a missing key means an image.
          if (localJSONObject.getInt("media_type") == 2) {
            localHighlightItem.isVideo = true;
          } else {
            localHighlightItem.isVideo = false;
          }
        }
        else {
          localHighlightItem.isVideo = false;
        }
        PrintStream localPrintStream = System.out;
        localPrintStream.println(localHighlightItem.toString() + "-story obj");
        // Candidate 1 is the thumbnail; an item with only one candidate uses it.
        JSONArray candidates = localJSONObject.getJSONObject("image_versions2").getJSONArray("candidates");
        localHighlightItem.thumbnailUrl = candidates.getJSONObject(candidates.length() > 1 ? 1 : 0).getString("url");
        setTimeAgo(str2, localHighlightItem);
        // The first candidate becomes imageUrl.
        localHighlightItem.imageUrl = localJSONObject.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
        if (localHighlightItem.isVideo) {
          // Only videos read video_versions, taking its first entry; a video without that array
          // throws and ends the loop.
          localHighlightItem.videoUrl = localJSONObject.getJSONArray("video_versions").getJSONObject(0).getString("url");
        }
        this.activity.highlightItems.add(localHighlightItem);
      }
      this.activity.runOnUiThread(new HighlightUiRefreshRunnable(this));
    }
    catch(JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return;
  }
  
  /**
   * Turns a Unix-seconds timestamp into a rounded age, using days when it is over one day and
   * hours otherwise. Example: 90000 seconds ago is 25 hours, or 1.04 days, which gives "1 days
   * ago"; 7200 seconds gives "2 hours ago". A non-numeric string throws NumberFormatException,
   * which the JSONException catch does not handle.
   */
  public void setTimeAgo(String paramString, HighlightItem paramHighlightItem)
  {
    // The current time is cut to whole seconds by integer division before the subtraction.
    long l = System.currentTimeMillis() / 1000L - Long.parseLong(paramString);
    double d1 = l;
    d1 /= 3600.0D;
    double d2 = d1 / 24.0D;
    if (d2 > 1.0D)
    {
      String.format("%.2f", new Object[] { Double.valueOf(d2) });
      paramString = String.format("%.0f", new Object[] { Double.valueOf(d2) }) + " days ago";
    }
    else
    {
      String.format("%.2f", new Object[] { Double.valueOf(d1) });
      paramString = String.format("%.0f", new Object[] { Double.valueOf(d1) }) + " hours ago";
    }
    paramHighlightItem.timeAgo = paramString;
  }
}
