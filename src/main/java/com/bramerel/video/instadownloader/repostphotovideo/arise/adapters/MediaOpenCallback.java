/*
 * Runs after an interstitial closes and opens the one feed item chosen when the cell was tapped.
 * mediaType 1 starts ImageShowerAct with type img and imageUrl; any other value starts
 * VideoPlayerAct with type mp4 and videoUrl. Both intents carry username, fullname, media_pk and
 * thumbnailUrl under the same keys and are started from the adapter's activity.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.content.Intent;

import com.bramerel.video.instadownloader.repostphotovideo.arise.AdCloseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;

class MediaOpenCallback implements AdCloseCallback {

    /**
     * Kept from the click, so later changes to the adapter's list do not change which item opens.
     */
    final CheckableItemAdapter adapter;
    final int mediaType;
    final FeedItem item;

    MediaOpenCallback(CheckableItemAdapter adapter, int mediaType, FeedItem item) {
        this.adapter = adapter;
        this.mediaType = mediaType;
        this.item = item;
    }

    @Override
    public void onFinished() {


        // mediaType 2, which the adapter marks with the video badge, takes the else branch, as
        // does every value other than 1.
        if ( mediaType == 1) {

                String url = item.imageUrl;

                Intent intent = new Intent( adapter.activity, ImageShowerAct.class );
                intent.putExtra("type", "img");
                intent.putExtra("url", url);
                intent.putExtra("username", item.username);
                intent.putExtra("fullname", item.fullName);
                intent.putExtra("media_pk", item.mediaPk);
                intent.putExtra("thumbnailUrl",item.thumbnailUrl);
                adapter.activity.startActivity(intent);

            } else {

                String url = item.videoUrl;
                Intent intent = new Intent( adapter.activity, VideoPlayerAct.class );
                intent.putExtra("type", "mp4");
                intent.putExtra("url", url);
                intent.putExtra("username", item.username);
                intent.putExtra("fullname", item.fullName);
                intent.putExtra("media_pk", item.mediaPk);
                intent.putExtra("thumbnailUrl", item.thumbnailUrl);
                adapter.activity.startActivity(intent);
            }

    }

}
