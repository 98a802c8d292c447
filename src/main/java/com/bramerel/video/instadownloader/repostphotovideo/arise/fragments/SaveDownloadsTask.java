/*
 * Records a batch of items in shared preferences on a background thread. Each item's timeAgo
 * string serves as its key: the key joins the "downloads" string set, and five entries under that
 * key hold the item's other fields. Both branches write the same entries and differ only in
 * whether an existing set is merged.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SaveDownloadsTask extends AsyncTask<Void, Void, Void> {
    final IgtvFragment owner;
    public List<UserSummary> downloads;

    /**
     * The raw List is stored in a typed field, so its elements must be UserSummary or the loops
     * fail with ClassCastException.
     */
    public SaveDownloadsTask(IgtvFragment fragment, List list) {
        this.owner = fragment;
        this.downloads = list;
    }

    @Override
    public Void doInBackground(Void... params) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences savedDownloads = this.owner.activity.getSharedPreferences("save_story_0321", 0);
        int i;
        Set<String> codes = savedDownloads.getStringSet("downloads", null);
        SharedPreferences.Editor editor;
        String datapath;
        // A null set means none has been saved yet, so a new one is built from this batch alone.
        if (codes == null) {
            Set<String> usedCodes = new HashSet<String>();
            for (i = 0; i < this.downloads.size(); i++) {
                usedCodes.add(this.downloads.get(i).timeAgo);
            }
            editor = savedDownloads.edit();
            editor.putStringSet("downloads", usedCodes);
            for (i = 0; i < this.downloads.size(); i++) {
                UserSummary userSummary = this.downloads.get(i);
                datapath = userSummary.timeAgo;
                // ":username" takes takenAt, ":fullname" takes userName and ":filePath" takes
                // userId, and any reader must use the same pairing. Items with the same timeAgo
                // share one key, so the later item's fields win.
                editor.putString(datapath + ":username", userSummary.takenAt);
                editor.putString(datapath + ":fullname", userSummary.userName);
                editor.putString(datapath + ":thumb_media_url", userSummary.profilePicUrl);
                editor.putInt(datapath + ":media_type", userSummary.mediaType);
                editor.putString(datapath + ":filePath", userSummary.userId);
            }
        } else {
            // the set returned by getStringSet must not be modified in place
            codes = new HashSet<>(codes);
            // Example: with {a} saved and a batch keyed b and a, the set becomes {a, b} and a's
            // entries are overwritten.
            for (i = 0; i < this.downloads.size(); i++) {
                codes.add(this.downloads.get(i).timeAgo);
            }
            editor = savedDownloads.edit();
            editor.putStringSet("downloads", codes);
            for (i = 0; i < this.downloads.size(); i++) {
                UserSummary userSummary = this.downloads.get(i);
                datapath = userSummary.timeAgo;
                editor.putString(datapath + ":username", userSummary.takenAt);
                editor.putString(datapath + ":fullname", userSummary.userName);
                editor.putString(datapath + ":thumb_media_url", userSummary.profilePicUrl);
                editor.putInt(datapath + ":media_type", userSummary.mediaType);
                editor.putString(datapath + ":filePath", userSummary.userId);
            }
        }
        // apply updates the in-memory values at once and writes to disk asynchronously, without
        // reporting the result.
        editor.apply();
        return null;
    }
}
