/*
 * Parses a paged video list response into FeedItem objects and hands them to an IgtvFragment or an
 * IGTV_Shower_Act, depending on the constructor. A body is only processed when its status contains
 * "ok". Each item yields its pk, media type, first thumbnail, first video link for type 2, and
 * owner pk. A fragment owner gets the items in allItems, then on the UI thread either checkEmpty
 * when the last page is reached or loadMore with max_id when more remain. The activity owner gets
 * them in selectedMedia and then a refreshAdapter call.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.IGTV_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.IgtvFragment;

import okhttp3.Response;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  IgtvResponseHandler implements okhttp3.Callback {
    Activity activity;
    IgtvFragment fragment;
    /**
     * Only the fragment constructor sets this, and it decides which owner receives the items.
     */
    boolean fromFragment = false;

    /**
     * activity is captured once here from fragment.getActivity(). The null checks before posting cover it
     * being null.
     */
    public IgtvResponseHandler(IgtvFragment igtvFragment) {
        fragment = igtvFragment;
        activity= fragment.getActivity();
        this.fromFragment = true;
    }

    public IgtvResponseHandler(IGTV_Shower_Act activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException iOException) {

    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        // The body is read once into displayString, since string() consumes it.
        String displayString = response.body().string();
        response.body().close();
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append("this is the response for igtv ");
        sb.append(displayString);
        printStream.println(sb.toString());
        try {
            JSONObject jSONObject = new JSONObject(displayString);
            if (jSONObject.has("status") && jSONObject.getString("status").contains("ok")) {
                String max_id = "";
                PrintStream printStream2 = System.out;
                StringBuilder sb3 = new StringBuilder();
                // more_available is required: a missing key throws and the page is dropped in the
                // catch.
                sb3.append(jSONObject.getBoolean("more_available"));
                sb3.append(" more available");
                printStream2.println(sb3.toString());
                boolean moreAvailable = false;
                if (jSONObject.getBoolean("more_available")) {
                    moreAvailable = true;
                    // The token comes from max_id here, unlike the next_max_id key that the feed
                    // handler reads.
                    max_id = jSONObject.getString("max_id");
                    PrintStream printStream3 = System.out;
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("next max id");
                    sb4.append(max_id);
                    printStream3.println(sb4.toString());
                }
                JSONArray jSONArray = jSONObject.getJSONArray("items");
                List<FeedItem> arrayList = new ArrayList<>();
                for (int i = 0; i < jSONArray.length(); i++) {
                    FeedItem feedItem = new FeedItem();
                    // -1 stays only until media_type is read a few lines down.
                    feedItem.mediaType = -1;
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    // taken_at and id are fetched only as checks: a missing key throws and the
                    // whole page is dropped.
                    jSONObject2.getString("taken_at");
                    feedItem.mediaPk = jSONObject2.getString("pk");
                    jSONObject2.getString("id");
                    feedItem.mediaType = jSONObject2.getInt("media_type");
                    // Only candidate 0 is taken, and it fills thumbnailUrl, so imageUrl is left
                    // unset.
                    feedItem.thumbnailUrl = jSONObject2.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                    // media type 2 is a video
                    if (feedItem.mediaType == 2) {
                        feedItem.videoUrl = jSONObject2.getJSONArray("video_versions").getJSONObject(0).getString("url");
                    }
                    feedItem.userPk = jSONObject2.getJSONObject("user").getString("pk");
                    arrayList.add(feedItem);
                }
                if (fromFragment) {
                    // The items are appended before the UI task is posted, so the fragment sees
                    // them when the task runs.
                    fragment.allItems.addAll(arrayList);
                    if (!moreAvailable) {
                        Activity activity = this.activity;
                        if (activity == null) {
                            // With no activity captured, the items are kept but no UI task is
                            // posted.
                            return;
                        }
                        activity.runOnUiThread(new IgtvFirstLoadRunnable(this));
                    } else {
                        Activity activity2 = this.activity;
                        if (activity2 == null) {
                            return;
                        }
                        activity2.runOnUiThread(new IgtvMoreItemsRunnable(this, max_id));
                    }
                } else {
                    // The cast holds because the non-fragment constructor only accepts an
                    // IGTV_Shower_Act.
                    IGTV_Shower_Act igtv_Shower_Act = (IGTV_Shower_Act) this.activity;
                    igtv_Shower_Act.selectedMedia.addAll(arrayList);
                    Activity activity3 = this.activity;
                    activity3.runOnUiThread(new IgtvActivityRunnable(this));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
