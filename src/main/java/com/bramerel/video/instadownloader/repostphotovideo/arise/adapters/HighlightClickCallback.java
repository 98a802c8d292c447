/*
 * When the interstitial ad closes, starts the image or video viewer for one highlight item listed
 * in Single_HighlightShowerAct. It builds the same intents as CheckableItemCallback, with type
 * "img" or "mp4", the matching url and the user and media extras. The only difference is that the
 * context and the starter are the adapter's activity field rather than a fragment.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.content.Intent;

import com.bramerel.video.instadownloader.repostphotovideo.arise.AdCloseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;

class HighlightClickCallback implements AdCloseCallback
{

    /**
     * The adapter supplies the activity field used both as the Intent context and to start the
     * viewer.
     */
    final HighlightMediaAdapter adapter;
    final HighlightItem item;
    final boolean isVideo;

    HighlightClickCallback(HighlightMediaAdapter adapter, boolean isVideo, HighlightItem item) {
        this.adapter = adapter;
        this.isVideo = isVideo;
        this.item = item;
    }

    @Override
    public void onFinished() {

                        Intent intent ;
                        if(!isVideo)
                        {
                            String url = item.imageUrl;
                             // The activity is stored on the adapter when the adapter is built, so
                             // it does not depend on any fragment being attached.
                             intent = new Intent(adapter.activity, ImageShowerAct.class);
                            intent.putExtra("type","img");
                            intent.putExtra("url",url);
                            intent.putExtra("username",item.userName);
                            intent.putExtra("fullname",item.fullName);
                            intent.putExtra("media_pk",item.mediaId);
                            intent.putExtra("thumbnailUrl",item.thumbnailUrl);



                        }
                        else
                        {
                            // videoUrl is read only in this branch; imageUrl is read only for
                            // images.
                            String url = item.videoUrl;

                             intent = new Intent(adapter.activity, VideoPlayerAct.class);
                            intent.putExtra("type","mp4");
                            intent.putExtra("url",url);
                            intent.putExtra("username",item.userName);
                            intent.putExtra("fullname",item.fullName);
                            intent.putExtra("media_pk",item.mediaId);
                            intent.putExtra("thumbnailUrl",item.thumbnailUrl);

                        }
                        // The activity is started directly from the stored reference. The viewer
                        // opens on top of Single_HighlightShowerAct, whose selection state stays
                        // unchanged.
                        adapter.activity.startActivity(intent);
    }
}
