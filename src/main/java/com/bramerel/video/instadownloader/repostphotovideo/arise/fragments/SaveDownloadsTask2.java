/*
 * Adds download records to the save_story_0321 preferences on a background thread, taking them
 * from the list it is given and the preferences from the owner's activity. The string set under
 * "downloads" collects each record key, which is the media pk held in timeAgo. Each key prefixes
 * five entries: username, full name, thumbnail URL, media type and file path.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SaveDownloadsTask2 extends AsyncTask<Void, Void, Void> {

    final UserPostsFragment owner;
    public List<UserSummary> downloads;

    public SaveDownloadsTask2(UserPostsFragment owner, List<UserSummary> downloadItems) {
        this.owner = owner;
        downloads = downloadItems;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // owner.activity is read only when the task runs, so it must still be set then.
        SharedPreferences sf = owner.activity.getSharedPreferences("save_story_0321", Context.MODE_PRIVATE);
        Set<String> downloadString = sf.getStringSet("downloads", null);
        SharedPreferences.Editor editor;
        if (downloadString == null) {
            Set<String> downloadsSet = new HashSet<>();
            for (int i = 0; i < downloads.size(); i++) {
                // Key example: a record whose timeAgo is 123 writes 123:username, 123:fullname and
                // so on, and a repeated key overwrites the earlier entries.
                downloadsSet.add(downloads.get(i).timeAgo);
            }
            editor = sf.edit();
            editor.putStringSet("downloads", downloadsSet);
            for (int i = 0; i < downloads.size(); i++) {
                System.out.println("new item added to Downloads when otherDownloads = null");
                UserSummary itdm = downloads.get(i);
                String postID = itdm.timeAgo;
                // Values come from UserSummary fields with other names: takenAt is stored as
                // username, userName as fullname and userId as filePath.
                editor.putString(postID + ":username", itdm.takenAt);
                editor.putString(postID + ":fullname", itdm.userName);
                editor.putString(postID + ":thumb_media_url", itdm.profilePicUrl);
                editor.putInt(postID + ":media_type", itdm.mediaType);
                editor.putString(postID + ":filePath", itdm.userId);

            }

        } else {
            // the set returned by getStringSet must not be modified in place
            downloadString = new HashSet<>(downloadString);
            // The copy keeps the existing keys and adds the new ones; both branches then write the
            // same entries for each record.
            for (int i = 0; i < downloads.size(); i++) {
                downloadString.add(downloads.get(i).timeAgo);
            }
            editor = sf.edit();
            editor.putStringSet("downloads", downloadString);
            for (int i = 0; i < downloads.size(); i++) {
                System.out.println("new item added to Downloads");
                UserSummary itdm = downloads.get(i);
                String postID = itdm.timeAgo;
                editor.putString(postID + ":username", itdm.takenAt);
                editor.putString(postID + ":fullname", itdm.userName);
                editor.putString(postID + ":thumb_media_url", itdm.profilePicUrl);
                editor.putInt(postID + ":media_type", itdm.mediaType);
                editor.putString(postID + ":filePath", itdm.userId);

            }
        }

        // apply updates the preferences in memory at once and writes to disk later, so no failure
        // is reported here.
        editor.apply();

        return null;
    }


}
