/*
 * After an interstitial ad closes, opens a full-screen viewer for one highlight item shown in a
 * fragment's grid. Images go to ImageShowerAct and videos go to VideoPlayerAct. Both intents carry
 * the same extras apart from type and url, and url is taken from imageUrl or videoUrl according to
 * isVideo.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.content.Intent;

import com.bramerel.video.instadownloader.repostphotovideo.arise.AdCloseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ImageShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.VideoPlayerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;

class CheckableItemCallback implements AdCloseCallback
{
    /**
     * The adapter is used only to reach its fragment, which gives the context and the activity
     * that starts the viewer.
     */
    final FragmentItemAdapter adapter;
    final HighlightItem item;
    final boolean isVideo;

    CheckableItemCallback(FragmentItemAdapter adapter, boolean isVideo, HighlightItem item) {
        this.adapter = adapter;
        this.isVideo = isVideo;
        this.item = item;
    }

    @Override
    public void onFinished()
    {
        Intent intent ;
        if(!isVideo)
        {
            String url = item.imageUrl;
            // Both getContext() here and getActivity() below need the fragment to still be
            // attached when the ad closes; a null activity makes the startActivity call below
            // throw.
            intent = new Intent(adapter.fragment.getContext(), ImageShowerAct.class);
            // The extra keys are the same ones HighlightClickCallback sends; only the context used
            // to build the intent differs.
            intent.putExtra("type","img");
            intent.putExtra("url",url);
            intent.putExtra("username",item.userName);
            intent.putExtra("fullname",item.fullName);
            intent.putExtra("media_pk",item.mediaId);
            intent.putExtra("thumbnailUrl",item.thumbnailUrl);



        }
        else
        {
            String url = item.videoUrl;

            intent = new Intent(adapter.fragment.getContext(), VideoPlayerAct.class);
            intent.putExtra("type","mp4");
            intent.putExtra("url",url);
            intent.putExtra("username",item.userName);
            intent.putExtra("fullname",item.fullName);
            intent.putExtra("media_pk",item.mediaId);
            intent.putExtra("thumbnailUrl",item.thumbnailUrl);
        }
        adapter.fragment.getActivity().startActivity(intent);
    }
}
