/*
 * Holds the views of one grid cell: thumbnail, video badge, time label and checkbox. Taps on the
 * whole cell and on its checkbox both go to one ItemClickListener, together with the holder's
 * current adapter position. The listener compares the view's id with the checkbox id to tell a
 * tick from an open.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.CheckedChangeListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;

public class FragmentItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public ImageView imageView,isVideoIcon;
    public TextView timesAgo;
    public CheckBox checkBox;
    public ItemClickListener itemClickListener;
    /**
     * Kept for onCheckedChanged. The constructor registers no OnCheckedChangeListener on the
     * checkbox, so ticks arrive through onClick instead.
     */
    public CheckedChangeListener checkedChangeListener;

    public FragmentItemViewHolder(View itemView, ItemClickListener itemClickListener, CheckedChangeListener checkedChangeListener)
    {
        super(itemView);

        imageView = itemView.findViewById(R.id.fragment_items_layout_image_view);
        timesAgo = itemView.findViewById(R.id.fragment_items_layout_times_ago);
        isVideoIcon = itemView.findViewById(R.id.fragment_items_layout_is_video);
        checkBox = itemView.findViewById(R.id.item_check_box);
        this.checkedChangeListener = checkedChangeListener;
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
        // checkbox taps go through the click listener, which tells them apart by view id
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the holder has no bound
        // position, and a listener that indexes a list with it would throw.
        checkedChangeListener.onCheckedChanged(buttonView, isChecked, getAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        // For a checkbox tap, v is the CheckBox itself. CompoundButton toggles its state before
        // calling onClick, so isChecked() already holds the new value.
        itemClickListener.onItemClick(v, getAdapterPosition());
    }

}
