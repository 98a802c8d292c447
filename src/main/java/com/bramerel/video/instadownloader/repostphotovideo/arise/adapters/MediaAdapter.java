/*
 * Lists user profiles, each with a round picture, the user name and an optional "hours ago" label,
 * and opens MegaAct for a tapped user. The tap path reads the user id of the hosting activity, so
 * the adapter only works inside a HomeAct that also implements ContentListener. Each picture load
 * registers a MediaLoadListener, which only logs failures.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ContentListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.MediaItem;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder>
         implements ItemClickListener
{
    Activity activity;
    /**
     * Fixed for the life of the adapter, so each bind either sets the label text or hides it, with
     * no per-row mix.
     */
    boolean showTimesAgo;
   public List<MediaItem>items;

    public MediaAdapter(List<MediaItem>items, Activity activity, boolean showTimesAgo)
    {

        this.activity = activity;
        this.items = items;
        this.showTimesAgo = showTimesAgo;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onItemClick(View v, int position)
    {

        final MediaItem item = items.get(position);
        String otherid = item.userId;

        // The activity must implement ContentListener, or this cast throws ClassCastException. A
        // null key would make the string switch below throw NullPointerException.
        String className = ((ContentListener) activity).getContentKey();

        switch (className)
        {

            case "HomeActivity":

                break;
            case "SearchUsersActivity":

                break;

        }


        // The activity must be a HomeAct, which supplies the user id sent as "userid". The tapped
        // item supplies the other extras, including its own userId as "otherid".
        activity.startActivity(new Intent(activity, MegaAct.class)
                .putExtra("userid",((HomeAct)activity).userId)
                .putExtra("otherid",otherid)
                .putExtra("username",item.userName)
                .putExtra("fullname",item.fullName)
                .putExtra("profile_pic_url",item.profilePicUrl)
                .putExtra("following",item.following)
                .putExtra("followers",item.followers)
                .putExtra("posts",item.postCount));


    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(MediaViewHolder holder, int position)
    {
        System.out.println("onbind called "+position);
        MediaItem item = items.get(position);
        RequestBuilder<Drawable>request =  Glide.with(activity).load(item.profilePicUrl);
      // The listener is attached before into(); into() starts the load, so a listener added
      // afterwards would miss its result.
      request.listener(new MediaLoadListener(this));
      request.into( holder.profilePic);

        // The fullName view shows the item's userName.
        holder.fullName.setText(item.userName);
        if(showTimesAgo)
        holder.status.setText(item.hoursAgo+" hours ago");
        else holder.status.setVisibility(View.INVISIBLE);
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_layout,parent,false);

        return new MediaViewHolder(view,this);
    }

}
