/*
 * Turns a stories JSON reply into HighlightItem objects, appends them to the fragment's
 * storyItems, then refreshes the view on the UI thread. A StoriesFragment gets
 * notifyDataSetChanged on its storiesAdapter; any other fragment goes through
 * StoriesRefreshRunnable. Items come from the top-level items array, use the same field layout
 * HighlightResponseCallback reads, and their ages are always in hours. The activity is captured
 * once in the constructor. JSON errors stop parsing partway and skip the refresh, and network
 * failures do nothing.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.StoriesFragment;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a stories response into the storyItems of a StoriesFragment or a MegaStoriesFragment;
 * another type throws.
 */
public class StoriesResponseCallback
  implements Callback
{
  public Activity activity;
  public Fragment fragment;

  public StoriesResponseCallback(Fragment fragment) {
    this.fragment = fragment;
    // getActivity() returns null for a fragment that is not attached, which is why the activity is
    // checked for null after parsing.
    this.activity = fragment.getActivity();
  }
  
  @Override
  public void onFailure(Call call, IOException e) {
  }
  
  @Override
  public void onResponse(Call call, Response response) throws IOException {
    String str = response.body().string();
    PrintStream localPrintStream = System.out;
    localPrintStream.println(str);
    try
    {
      JSONArray localJSONArray = new JSONObject(str).getJSONArray("items");
      for (int i = 0; i < localJSONArray.length(); i++)
      {
        HighlightItem localHighlightItem = new HighlightItem();
        JSONObject localJSONObject = localJSONArray.getJSONObject(i);
        System.out.println(localJSONObject.toString(2));
        // str is reused to hold the taken_at timestamp string.
        str = localJSONObject.getString("taken_at");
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
        PrintStream localPrintStream1 = System.out;
        localPrintStream1.println(localHighlightItem.toString() + "-story obj");
        // Candidate 1 is the thumbnail; an item with only one candidate uses it.
        JSONArray candidates = localJSONObject.getJSONObject("image_versions2").getJSONArray("candidates");
        localHighlightItem.thumbnailUrl = candidates.getJSONObject(candidates.length() > 1 ? 1 : 0).getString("url");
        setTimeAgo(str, localHighlightItem);
        // The first candidate becomes imageUrl.
        localHighlightItem.imageUrl = localJSONObject.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
        setTimeAgo(str, localHighlightItem);
        if (localHighlightItem.isVideo) {
          // A video without video_versions throws here and ends the loop, and the refresh is never
          // posted.
          localHighlightItem.videoUrl = localJSONObject.getJSONArray("video_versions").getJSONObject(0).getString("url");
        }
        // The fragment type is checked again for each item.
        if (this.fragment instanceof StoriesFragment)
          ((StoriesFragment)this.fragment).storyItems.add(localHighlightItem);
        else
        ((MegaStoriesFragment)this.fragment).storyItems.add(localHighlightItem);
      }
      // A null activity means the fragment was detached when the callback was built; the items
      // stay in storyItems, but no refresh is posted to the screen.
      if (this.activity == null) {
        System.out.println("the activity is null - Story fragment info response");
      } else if (this.fragment instanceof StoriesFragment) {
        this.activity.runOnUiThread(() -> ((StoriesFragment)this.fragment).storiesAdapter.notifyDataSetChanged());
      } else {
        this.activity.runOnUiThread(new StoriesRefreshRunnable(this));
      }
    } catch (JSONException localJSONException) {
      localJSONException.printStackTrace();
    }
  }
  
  /**
   * Always reports whole hours, rounded half up: 5400 seconds ago is 1.5 hours and prints "2 hours
   * ago", and two days back reads "48 hours ago". Unlike the highlight version, there is no days
   * branch.
   */
  public void setTimeAgo(String paramString, HighlightItem paramHighlightItem)
  {
    // The current time is cut to whole seconds by integer division before the subtraction.
    double d1 = System.currentTimeMillis() / 1000L - Long.parseLong(paramString);
    double d2 = d1 / 3600.0D;
    String.format("%.2f", new Object[] { Double.valueOf(d2) });
    paramHighlightItem.timeAgo = String.format("%.0f", new Object[] { Double.valueOf(d2) }) + " hours ago";
  }
}
