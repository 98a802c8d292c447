/*
 * Records a list of UserSummary entries in the "save_story_0321" preferences file, on the
 * AsyncTask background thread. The "downloads" string set collects each item's timeAgo value, and
 * that value is then the prefix of five per-item keys. New keys are merged with those already
 * stored, and one editor applies all changes at the end. owner.activity must be non-null when the
 * task runs.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SaveStoriesTask extends AsyncTask<Void, Void, Void> {
    public List<UserSummary> items;
    final MegaStoriesFragment owner;

    public SaveStoriesTask(MegaStoriesFragment megaStoriesFragment, List<UserSummary> list) {
        this.owner = megaStoriesFragment;
        this.items = list;
    }

    @Override
    public Void doInBackground(Void... params) {
        SharedPreferences.Editor edit;
        Set<String> newSet;
        SharedPreferences preferences = owner.activity.getSharedPreferences("save_story_0321", 0);
        // A null result means nothing has been stored yet, and that case starts from an empty set.
        Set<String> stringSet = preferences.getStringSet("downloads", null);
        String key;
        UserSummary userSummary;
        if (stringSet == null) {
            newSet = new HashSet<>();
            for (int i = 0; i < items.size(); i++) {
                newSet.add(items.get(i).timeAgo);
            }
            edit = preferences.edit();
            edit.putStringSet("downloads", newSet);
            // Each item writes key + ":username", ":fullname", ":thumb_media_url", ":media_type"
            // and ":filePath". For example, timeAgo "abc" gives "abc:username". Items sharing a
            // key collapse to one set entry, and the last item's values win. A null timeAgo gives
            // keys starting with "null:".
            for (int i = 0; i < items.size(); i++) {
                userSummary = items.get(i);
                key = userSummary.timeAgo;
                edit.putString(key + ":username", userSummary.takenAt);
                edit.putString(key + ":fullname", userSummary.userName);
                edit.putString(key + ":thumb_media_url", userSummary.profilePicUrl);
                edit.putInt(key + ":media_type", userSummary.mediaType);
                edit.putString(key + ":filePath", userSummary.userId);
            }
        } else {
            // the set returned by getStringSet must not be modified in place
            stringSet = new HashSet<>(stringSet);
            for (int i = 0; i < items.size(); i++) {
                stringSet.add(items.get(i).timeAgo);
            }
            edit = preferences.edit();
            edit.putStringSet("downloads", stringSet);
            for (int i = 0; i < items.size(); i++) {
                userSummary = items.get(i);
                key = userSummary.timeAgo;
                edit.putString(key + ":username", userSummary.takenAt);
                edit.putString(key + ":fullname", userSummary.userName);
                edit.putString(key + ":thumb_media_url", userSummary.profilePicUrl);
                edit.putInt(key + ":media_type", userSummary.mediaType);
                edit.putString(key + ":filePath", userSummary.userId);
            }
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        edit.apply();
        return null;
    }
}
