/*
 * Parses a tray response into TrayItem objects and delivers them to the owner chosen at
 * construction: a MegaAct, a HighlightsFragment, or a MegaStoriesFragment wired up by the caller.
 * A response whose status contains "failed" is dropped, and one with no status key is ignored.
 * Otherwise each tray element gives its id, cropped cover link, owner pk and title. Delivery
 * follows ownerType, and a non-null activity2 also gets a FragmentRefreshRunnable posted.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.HighlightsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;

import okhttp3.Response;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrayResponseHandler implements okhttp3.Callback {

    public MegaStoriesFragment fragment;
    /**
     * The caller sets this, not either constructor, and when it is non-null it receives the
     * FragmentRefreshRunnable after delivery.
     */
    public Activity activity2;
    public int ownerType /* 0 = fragment, 1 = activity*/;
    /**
     * The caller also sets this, and with ownerType 0 it makes onResponse append to
     * fragment.highlightItems, so fragment must be set too.
     */
    public boolean fromFragment = false;
    public Activity activity;
    public HighlightsFragment highlightsFragment;




    /**
     * A HighlightsFragment owner gets the tray in its highlights list. For a MegaStoriesFragment,
     * the caller assigns fragment, fromFragment and activity2.
     */
    public TrayResponseHandler(Fragment ownerFragment) {
        ownerType = 0;
        if (ownerFragment instanceof HighlightsFragment) highlightsFragment = (HighlightsFragment) ownerFragment;
        // getActivity() is captured once here and reused for every post.
        activity = ownerFragment.getActivity();

    }

    public TrayResponseHandler(Activity ownerActivity) {
        activity = ownerActivity;
        ownerType = 1;
    }

    @Override
    public void onFailure(okhttp3.Call call, IOException iOException) {

    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        String displayString = response.body().string();
        response.body().close();
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append(displayString);
        printStream.println(sb.toString());
        try {
            JSONObject jSONObject = new JSONObject(displayString);
            // Unlike the feed handlers, any status other than one containing "failed" is accepted.
            if (jSONObject.has("status")) {

                if (jSONObject.getString("status").contains("failed")) {
                    System.out.println("A request failed ");
                    return;
                }
                List<TrayItem> trayItems = new ArrayList<>();
                // tray is required: a missing key throws into the catch and nothing is delivered.
                JSONArray jSONArray = jSONObject.getJSONArray("tray");
                for (int i = 0; i < jSONArray.length(); i++) {
                    TrayItem trayItem = new TrayItem();

                    // Every key read below is required, including media_id, ranked_position and
                    // media_count, which are read but not kept; a missing key in any element drops
                    // the whole response.
                    trayItem.id = jSONArray.getJSONObject(i).getString("id");
                   trayItem.coverUrl = jSONArray.getJSONObject(i).getJSONObject("cover_media").getJSONObject("cropped_image_version").getString("url");
                    jSONArray.getJSONObject(i).getJSONObject("cover_media").getString("media_id");
                    trayItem.userPk = jSONArray.getJSONObject(i).getJSONObject("user").getString("pk");
                    jSONArray.getJSONObject(i).getString("ranked_position");
                    jSONArray.getJSONObject(i).getString("media_count");
                    trayItem.title = jSONArray.getJSONObject(i).getString("title");
                    trayItems.add(trayItem);
                }

                // ownerType 1 adds to MegaAct.highlights and posts MegaTrayRunnable. ownerType 0
                // adds when fromFragment is set, and for a HighlightsFragment owner on the UI
                // thread. Any other value adds nothing.
                if (this.ownerType != 0) {
                    if (this.ownerType == 1) {
                        MegaAct activity = (MegaAct) this.activity;

                        activity.highlights.addAll(trayItems);
                        Activity activity2 = this.activity;
                        activity2.runOnUiThread(new MegaTrayRunnable(this));
                    }
                } else {
                    if (this.fromFragment) {
                        MegaStoriesFragment megaStoriesFragment = this.fragment;
                        megaStoriesFragment.highlightItems.addAll(trayItems);
                    }
                    if (this.highlightsFragment != null) {
                        // The HighlightsFragment list is changed on the UI thread, in the same
                        // task that notifies its adapter.
                        this.activity.runOnUiThread(() -> {
                            highlightsFragment.highlights.addAll(trayItems);
                            highlightsFragment.highlightsAdapter.notifyDataSetChanged();
                        });
                    }
                }
                // This runs for every owner type whenever activity2 was set.
                if (this.activity2 != null) {
                    this.activity2.runOnUiThread(new FragmentRefreshRunnable(this));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Errors are printed and logged, and no owner is notified.
            Log.e("Message","Arise"+e.toString());
        }
    }
}
