/*
 * Holds the views of one highlight grid cell and forwards events to HighlightMediaAdapter with the
 * holder's adapter position. Cell taps go to the ItemClickListener, which opens the item after an
 * ad. Checkbox state changes go to the CheckedChangeListener, which updates the selection. Unlike
 * FragmentItemViewHolder, the checkbox reports through its checked-change callback rather than its
 * click listener.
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

public class HighlightMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
    public ImageView imageView,isVideoIcon;
    public TextView timesAgo;
    public CheckBox checkBox;
    public ItemClickListener itemClickListener;
    public CheckedChangeListener checkedChangeListener;

    public HighlightMediaViewHolder(View itemView, ItemClickListener itemClickListener, CheckedChangeListener checkedChangeListener)
    {
        super(itemView);

        imageView = itemView.findViewById(R.id.fragment_items_layout_image_view);
        timesAgo = itemView.findViewById(R.id.fragment_items_layout_times_ago);
        isVideoIcon = itemView.findViewById(R.id.fragment_items_layout_is_video);
        checkBox = itemView.findViewById(R.id.item_check_box);
        this.checkedChangeListener = checkedChangeListener;
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
        // The checkbox reports through OnCheckedChangeListener. That means a setChecked call
        // during binding would fire it too, so the adapter turns it off while it binds.
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // getAdapterPosition() is NO_POSITION (-1) if the change comes while the holder is not
        // bound, and the adapter then indexes its item list with -1.
        checkedChangeListener.onCheckedChanged(buttonView, isChecked, getAdapterPosition());
    }

    @Override
    public void onClick(View v)
    {
        // Only the whole cell is registered for clicks, so v here is always itemView.
        itemClickListener.onItemClick(v,getAdapterPosition());
    }

}
