/*
 * Binds the circular cover and title views of one highlight cell, found by id once in the
 * constructor. It reports taps on the whole cell to the adapter that created it.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One highlight: circular cover and title. A click on the row goes to the listener together with
 * getAdapterPosition().
 */
public class HighlightViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    public CircleImageView avatar;
    public TextView titleText;


    public ItemClickListener itemClickListener;

    public HighlightViewHolder(View itemView, ItemClickListener itemClickListener) {
        super(itemView);

        avatar = (CircleImageView) itemView.findViewById(R.id.mega_story_fragment_highlights_circular_image_view);
        titleText = (TextView) itemView.findViewById(R.id.mega_story_fragment_highlights_title_text);
        this.itemClickListener = itemClickListener;

        // Only the root view gets a listener, so the view passed on is always the cell itself.
        itemView.setOnClickListener( this );

    }

    @Override
    public void onClick( View view ) {
        itemClickListener.onItemClick( view, getAdapterPosition() );
    }
}
