/*
 * Holds the thumbnail, video badge and checkbox of one feed cell and forwards its events to
 * listeners given at construction. The cell and its checkbox both use this holder as their click
 * listener, so onClick passes whichever view was tapped, and the receiver tells them apart by id.
 * getAdapterPosition() returns NO_POSITION (-1) while a layout update is pending, and both
 * listeners receive it as an index.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.CheckedChangeListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;

public class CheckableItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public ImageView image ;
    public ImageView isVideoIcon ;
    public CheckBox checkBox ;

    public ItemClickListener itemClickListener;
    public CheckedChangeListener checkedChangeListener;

    public CheckableItemViewHolder( View itemView
            , ItemClickListener itemClickListener,
                                   CheckedChangeListener checkedChangeListener) {
        super(itemView);

        image = (ImageView) itemView.findViewById(R.id.items_feeds_image_view) ;
        isVideoIcon = (ImageView) itemView.findViewById(R.id.items_feeds_is_video) ;
        checkBox = itemView.findViewById(R.id.item_check_box);

        this.checkedChangeListener = checkedChangeListener;
        this.itemClickListener = itemClickListener;

        itemView.setOnClickListener( this );
        // The checkbox gets a click listener, not a checked-change listener, so a tap on it
        // reaches onClick with the checkbox as the view.
        checkBox.setOnClickListener(this);


    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Passes getAdapterPosition() as the third argument.
        checkedChangeListener.onCheckedChanged(compoundButton, b,getAdapterPosition());
    }

    @Override
    public void onClick( View view ) {
        itemClickListener.onItemClick( view, getAdapterPosition() );
    }
}
