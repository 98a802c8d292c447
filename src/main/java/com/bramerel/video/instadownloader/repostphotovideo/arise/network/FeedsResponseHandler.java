/*
 * Parses a paged media feed response into FeedItem objects and delivers them to a Feeds_Shower_Act
 * or a UserPostsFragment, chosen by the constructor and recorded in fromFragment. Only a JSON body
 * whose status contains "ok" is processed. For each item it takes the primary key, media type,
 * thumbnail and full image links, the video link for videos, and the owner's pk, username and full
 * name. A fragment owner gets the items in fetchedItems plus a title update on its activity's UI
 * thread, which carries next_max_id when more pages exist. The activity owner gets them in
 * allFeedItems, followed by loadMoreItems.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.util.Log;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Feeds_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.UserPostsFragment;

import okhttp3.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedsResponseHandler implements okhttp3.Callback {
    Feeds_Shower_Act feedsActivity;
    UserPostsFragment fragment;
    /**
     * Only the fragment constructor sets this, and onResponse uses it to pick the owner, so just
     * one of feedsActivity and fragment is set by construction.
     */
    public boolean fromFragment = false;
    public FeedsResponseHandler(Feeds_Shower_Act activity){
        feedsActivity = activity;
    }
    public FeedsResponseHandler(UserPostsFragment fragment) {
        this.fragment = fragment;
        fromFragment= true;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException iOException) {
    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        // Reads the body line by line, and the joined text keeps no line breaks, which JSON
        // parsing does not need.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                stringBuilder.append(readLine);
            }
        } finally {
            response.body().close();
        }
        String stringBuilder2 = stringBuilder.toString();
        System.out.println(stringBuilder2);
        try {
            JSONObject jSONObject = new JSONObject(stringBuilder2);
            // The test is contains, not equals, so any status text holding "ok" passes, and a body
            // with no status key is ignored with nothing delivered.
            if (jSONObject.has("status") && jSONObject.getString("status").contains("ok")) {
                String next_max_id = "";
                PrintStream printStream = System.out;
                StringBuilder sb = new StringBuilder();
                // more_available is required: without it, getBoolean throws and the whole response
                // is dropped in the catch.
                sb.append(jSONObject.getBoolean("more_available"));
                sb.append(" more available");
                printStream.println(sb.toString());
                boolean moreAvailable=false;
                if (jSONObject.getBoolean("more_available")) {
                   moreAvailable=true;
                    // next_max_id stays empty when there are no more pages, and the fragment path
                    // only passes it on when moreAvailable is true.
                    next_max_id = jSONObject.getString("next_max_id");
                    PrintStream printStream2 = System.out;
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("next max id");
                    sb3.append(next_max_id);
                    printStream2.println(sb3.toString());
                }
                JSONArray jSONArray = jSONObject.getJSONArray("items");
                Log.e("Message","---------FeedinfoResponse--------"+jSONArray.toString());
                ArrayList arrayList = new ArrayList();
                PrintStream printStream3 = System.out;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(jSONArray.length());
                sb4.append(" this is items length");
                printStream3.println(sb4.toString());
                for (int i = 0; i < jSONArray.length(); i++) {
                    FeedItem feedItem = new FeedItem();
                    // -1 marks the type as unset; media_type overwrites it below, or a missing key
                    // throws first.
                    feedItem.mediaType = -1;
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                    // taken_at and id are read but not kept, and their getString calls still throw
                    // if either key is missing, dropping the whole page.
                    jSONObject2.getString("taken_at");
                    feedItem.mediaPk = jSONObject2.getString("pk");
                    jSONObject2.getString("id");
                    // An album keeps its media in carousel_media; its first one stands for the post.
                    JSONObject media = jSONObject2.has("carousel_media") ? jSONObject2.getJSONArray("carousel_media").getJSONObject(0) : jSONObject2;
                    feedItem.mediaType = media.getInt("media_type");
                    // Candidate 1 is the thumbnail and candidate 0 the full image. An item with
                    // only one candidate uses it for both.
                    JSONArray candidates = media.getJSONObject("image_versions2").getJSONArray("candidates");
                    feedItem.thumbnailUrl = candidates.getJSONObject(candidates.length() > 1 ? 1 : 0).getString("url");
                    feedItem.imageUrl = candidates.getJSONObject(0).getString("url");
                    // media type 2 is a video
                    if (feedItem.mediaType == 2) {
                        // For an album, the video link comes from the first carousel entry, like
                        // the image links.
                        feedItem.videoUrl = media.getJSONArray("video_versions").getJSONObject(0).getString("url");
                    }
                    // The user fields come from the top-level item, even for albums.
                    feedItem.userPk = jSONObject2.getJSONObject("user").getString("pk");
                    feedItem.username = jSONObject2.getJSONObject("user").getString("username");
                    feedItem.fullName = jSONObject2.getJSONObject("user").getString("full_name");
                    arrayList.add(feedItem);
                }
                if(fromFragment){
                    fragment.fetchedItems.addAll(arrayList);
                    if(moreAvailable==false) {
                        // With no more pages the title is reset; otherwise next_max_id rides along
                        // with the title update.
                        fragment.activity.runOnUiThread(new ResetTitleRunnable(this));
                    }else {
                        if(fromFragment && fragment!=null) {
                            fragment.activity.runOnUiThread(new SetTitleRunnable(this,next_max_id));
                        }else {
                            return;
                        }
                    }
                }else {
                    // On the activity path, items join allFeedItems and loadMoreItems shows them on
                    // the UI thread.
                    feedsActivity.allFeedItems.addAll(arrayList);
                    feedsActivity.runOnUiThread(feedsActivity::loadMoreItems);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
