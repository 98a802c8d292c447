/*
 * Lists UserSummary entries in a RecyclerView and passes a tapped entry to
 * DownloadAct.showItemOptions. Each row loads profilePicUrl with Glide, showing testing_image
 * until the image arrives, shows the video badge for mediaType 2 and puts takenAt in the text
 * view. The list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.DownloadAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import java.util.List;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadViewHolder>
            implements ItemClickListener {

    DownloadAct activity;

    List<UserSummary> items;

    public DownloadsAdapter(List<UserSummary> items, DownloadAct activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(View v, int position) {

        // The position comes from the holder's getAdapterPosition() and indexes items directly.
        activity.showItemOptions( items.get(position) );

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {

        UserSummary item = items.get(position);
        ((RequestBuilder) Glide.with(activity)
                .load(item.profilePicUrl)
                .placeholder(R.drawable.testing_image))
                .into(holder.image);

        if (item.mediaType == 2) {
            holder.isVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.isVideoIcon.setVisibility(View.GONE);
        }
        holder.fromText.setText(item.takenAt);

    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_download,
                parent, false);
        // The adapter is the listener, so every row's click ends in onItemClick.
        return new DownloadViewHolder(itemView, this);
    }
}
