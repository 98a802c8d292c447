/*
 * Opens VideoPlayerAct for an IGTV grid item once an ad closes. The extras match the video branch
 * of MediaOpenCallback, so the player receives the same keys from both grids.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.content.Intent;

import com.bramerel.video.instadownloader.repostphotovideo.arise.AdCloseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;

class VideoOpenCallback implements AdCloseCallback {

    final IgtvGridAdapter adapter;
    final int position;

    VideoOpenCallback(IgtvGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onFinished() {

        // The item is looked up by position when the callback runs, not when the cell was tapped,
        // so the list must be unchanged in between for the same item to open.
        FeedItem item = adapter.items.get(position);

        String url = item.videoUrl;
        Intent intent = new Intent( adapter.activity, VideoPlayerAct.class );

        intent.putExtra("type", "mp4");
        intent.putExtra("url", url);
        intent.putExtra( "username", item.username );
        intent.putExtra( "fullname", item.fullName );
        intent.putExtra( "media_pk", item.mediaPk );

        intent.putExtra("thumbnailUrl", item.thumbnailUrl);

        adapter.activity.startActivity(intent);
    }

}
