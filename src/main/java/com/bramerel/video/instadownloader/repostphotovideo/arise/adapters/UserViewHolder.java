/*
 * Holds one user row of UserListAdapter: round profile picture, name and status text. A tap on the
 * row is passed to the ItemClickListener with the holder's adapter position.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public CircleImageView profilePic;
    public TextView fullName,status;
    public ItemClickListener itemClickListener;


    public UserViewHolder(View itemView, ItemClickListener itemClickListener)
    {
        super(itemView);

        profilePic = itemView.findViewById(R.id.items_layout_profile_pic);
        fullName = itemView.findViewById(R.id.items_layout_fullname);
        status = itemView.findViewById(R.id.items_layout_status);
        this.itemClickListener = itemClickListener;
        itemView.setOnClickListener(this);
    }



    @Override
    public void onClick(View v)
    {
        // The position is NO_POSITION (-1) when the holder has no bound position, and
        // UserListAdapter then indexes its list with it.
        itemClickListener.onItemClick(v,getAdapterPosition());
    }


}
