/*
 * Looks up the views of one downloads row once in the constructor, so binding only has to set
 * their content. The listener field is assigned after setOnClickListener; a click can only arrive
 * after construction returns, when the field is already set.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;

/**
 * One row of the downloads list. A click anywhere on the row goes to the listener together with
 * getAdapterPosition().
 */
public class DownloadViewHolder extends RecyclerView.ViewHolder
implements View.OnClickListener{

    public ImageView image;
    public ImageView isVideoIcon;
    public TextView fromText;

    ItemClickListener listener;

    public DownloadViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.items_feeds_image_view);
        isVideoIcon = (ImageView) itemView.findViewById(R.id.items_feeds_is_video);
        fromText = itemView.findViewById(R.id.downloads_activity_downloaded_from);

        itemView.setOnClickListener( this ) ;

        this.listener = listener ;
    }

    @Override
    public void onClick(View view) {
        listener.onItemClick(view , getAdapterPosition());
    }
}
