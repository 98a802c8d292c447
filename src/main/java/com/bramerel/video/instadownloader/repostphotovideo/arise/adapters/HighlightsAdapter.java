/*
 * Shows highlight trays as circular covers with titles and opens Single_HighlightShowerAct for the
 * one tapped. The constructor picks the host. The activity one sets fromActivity, so binding uses
 * Glide.with(activity) and clicks read MegaAct.userId. The fragment one leaves it false, so Glide
 * follows the fragment's lifecycle and the id comes from HighlightsFragment or
 * MegaStoriesFragment. Each constructor sets only its own host field, leaving the other null.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.HighlightsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.TrayItem;

import java.util.List;

public class HighlightsAdapter extends RecyclerView.Adapter<HighlightViewHolder>
        implements ItemClickListener {

    Activity activity ;
    Fragment fragment ;
    List<TrayItem> items;
    /**
     * Chooses between the activity and fragment fields in both onItemClick and onBindViewHolder.
     */
    boolean fromActivity = false;

    /**
     * fromActivity becomes true whatever the third argument is; for clicks, activity must be a
     * MegaAct.
     */
    public HighlightsAdapter(List<TrayItem> items,Activity activity,boolean fromActivity) {
        this.activity = activity ;
        this.items = items;
        this.fromActivity= true;
    }
    /**
     * Fragment path: fromActivity stays false and the boolean argument is not read. For clicks,
     * fragment must be a HighlightsFragment or a MegaStoriesFragment.
     */
    public HighlightsAdapter( List<TrayItem> items,Fragment fragment,boolean fromFragment) {
        this.fragment = fragment ;
        this.items = items;
    }

    /**
     * Extras: highlight_id is item.id, otherid is item.userPk, and userid is the host's userId.
     */
    @Override
    public void onItemClick(View v, int position) {
        // On the fragment path the intent takes the fragment's context and starts through its
        // activity, so the fragment must still be attached.
        Intent intent ;
        if(fromActivity){
            TrayItem item = items.get(position);
            intent =  new Intent(activity, Single_HighlightShowerAct.class);
            intent.putExtra( "highlight_id", item.id);
            intent.putExtra( "otherid", item.userPk);
            intent.putExtra( "userid", ((MegaAct)activity).userId  );
            activity.startActivity(intent);
        }else {
            TrayItem item = items.get(position);
            intent =  new Intent(fragment.getContext(), Single_HighlightShowerAct.class);
            intent.putExtra( "highlight_id", item.id);
            intent.putExtra( "otherid", item.userPk);
            // Any fragment that is not a HighlightsFragment is cast to MegaStoriesFragment.
            intent.putExtra( "userid", fragment instanceof HighlightsFragment ? ((HighlightsFragment) fragment).userId : ((MegaStoriesFragment) fragment).userId  );
            fragment.getActivity().startActivity(intent);
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder( HighlightViewHolder holder, int position ) {

        TrayItem item ;
        RequestBuilder<Drawable> drawableq  ;
        // The activity path attaches a logging listener. The fragment path calls placeholder with
        // testing_image and adds no listener.
        if(fromActivity){

            item = items.get(position);
            drawableq  = Glide.with(activity)
                    .load(item.coverUrl);
            drawableq.listener(
                    new HighlightImageLoadListener(this));

        }else {
            item = items.get(position);
            drawableq = (RequestBuilder<Drawable>) Glide.with(fragment)
                    .load(item.coverUrl)
                    .placeholder(R.drawable.testing_image);


        }
        // Both branches end here, so the same avatar view and title get set whichever host is
        // used.
        drawableq.into(holder.avatar);
        holder.titleText.setText(item.title);




    }

    @Override
    public HighlightViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {

        // The cell layout is inflated with attachToRoot false, leaving attachment to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate
                (   R.layout.circular_highlight_story_items_layout,
                        parent,
                        false );
        return new HighlightViewHolder(itemView, this);
    }
}
