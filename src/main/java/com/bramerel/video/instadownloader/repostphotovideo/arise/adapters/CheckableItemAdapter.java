/*
 * Shows feed items as checkable thumbnails in a RecyclerView and records which ones the user
 * picks. A cell's checked state comes from allSelected together with selectedIds, a set of mediaPk
 * values. The picked FeedItem objects go into selectedItems on the host: the Feeds_Shower_Act when
 * built with an activity, otherwise the UserPostsFragment, whose downloadButton is shown or hidden
 * to match. A tap on the checkbox changes the selection; a tap elsewhere on the cell shows an
 * interstitial and opens the media through MediaOpenCallback once the ad closes. selectAll and
 * deselectAll reset selectedIds and rebind every cell.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bramerel.video.instadownloader.repostphotovideo.arise.InterstitialAdManager;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Feeds_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.UserPostsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.CheckedChangeListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckableItemAdapter extends RecyclerView.Adapter<CheckableItemViewHolder>
        implements ItemClickListener, CheckedChangeListener {

    /**
     * Adapter positions index this list directly, so whoever changes it must notify the adapter.
     */
    public List<FeedItem> items;
    /**
     * Base checked state shared by every cell; selectedIds records the exceptions to it.
     */
    public boolean allSelected = false ;
    /**
     * mediaPk values whose cell differs from allSelected; each tap adds the id if it is absent and
     * removes it if present.
     */
    Set<String> selectedIds;
    UserPostsFragment fragment;
    Activity activity;

    /**
     * With this constructor fragment stays null, and selection goes to the Feeds_Shower_Act given
     * here.
     */
    public CheckableItemAdapter( Activity activity, List<FeedItem> items ) {
        this.activity = activity;
        this.items = items;
        selectedIds = new HashSet<>() ;
    }

    /**
     * activity is taken from fragment.getActivity() once, at construction.
     */
    public CheckableItemAdapter( UserPostsFragment fragment , List<FeedItem> items ) {
        this.fragment = fragment;
        this.items = items;
        selectedIds = new HashSet<>() ;
        this.activity = fragment.getActivity();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onItemClick(View v, int position) {

        // The holder sends clicks from both the checkbox and the whole cell here, and the view id
        // tells them apart.
        if ( v.getId() == R.id.item_check_box) {

            // A CompoundButton toggles before its click listener runs, so this is already the new
            // state.
            Boolean condition = ((CompoundButton) v).isChecked() ;

            FeedItem item = items.get(position);
            // Built by Feeds_Shower_Act (no fragment): the activity holds the selection.
            if (fragment == null) {
                Feeds_Shower_Act feeds = (Feeds_Shower_Act) this.activity;
                feeds.downloadButton.setVisibility(View.VISIBLE);
                // remove returns false when the id was absent, so this single line toggles it.
                if (!selectedIds.remove(item.mediaPk)) selectedIds.add(item.mediaPk);
                if (condition) feeds.selectedItems.add(item); else feeds.selectedItems.remove(item);
                return;
            }
            MegaAct activity = (MegaAct)fragment.getActivity();

            // The first checked item brings the download button into view.
            if( fragment.downloadButton.getVisibility() != View.VISIBLE ){
                fragment.downloadButton.setVisibility(View.VISIBLE);
            }

            if ( selectedIds.contains(item.mediaPk)) {
                selectedIds.remove(item.mediaPk);
            } else {
                selectedIds.add(item.mediaPk);
            }

            // Unchecking removes the item if present; once the collection is empty the button goes
            // INVISIBLE, keeping its layout space.
            if (!condition) {

                if (!fragment.selectedItems.contains(items.get(position)))
                    return;

                fragment.selectedItems.remove(items.get(position));

                if (fragment.selectedItems.isEmpty()) {
                    fragment.downloadButton.setVisibility(View.INVISIBLE);
                }

                System.out.println("size of the selected items "+fragment.selectedItems.size());

            } else {

                // Returns early so an item already held is not added a second time.
                if (fragment.selectedItems.contains(items.get(position)))
                    return;

                fragment.selectedItems.add(items.get(position));
                System.out.println("size of the selected items "+fragment.selectedItems.size());

            }

        } else {

            // The media type and item are captured now, so opening after the ad does not look up
            // the position again.
            FeedItem item = items.get(position);
            int mediaType = item.mediaType ;

            InterstitialAdManager.getInstance().
                    showAd( new MediaOpenCallback(this, mediaType, item) );

        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCheckedChanged( CompoundButton compoundButton, boolean b, int j ) {



        FeedItem item = items.get(j);
        MegaAct activity = (MegaAct)fragment.getActivity();

        if( fragment.downloadButton.getVisibility() != View.VISIBLE ){
            fragment.downloadButton.setVisibility(View.VISIBLE);
        }

        if ( selectedIds.contains(item.mediaPk)) {
            selectedIds.remove(item.mediaPk);
        } else {
            selectedIds.add(item.mediaPk);
        }

        if (!b) {

            if (!fragment.selectedItems.contains(items.get(j)))
                return;

            fragment.selectedItems.remove(items.get(j));

            if (fragment.selectedItems.isEmpty()) {
                fragment.downloadButton.setVisibility(View.INVISIBLE);
            }

            System.out.println("size of the selected items "+fragment.selectedItems.size());

        } else {

            if (fragment.selectedItems.contains(items.get(j)))
                return;

            fragment.selectedItems.add(items.get(j));
            System.out.println("size of the selected items "+fragment.selectedItems.size());

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(CheckableItemViewHolder holder, int position) {

        FeedItem item = items.get(position);
        // Glide.with(activity) ties the load to the activity's lifecycle; the listener only logs
        // failures.
        RequestBuilder<Drawable> drawableq = Glide.with(activity)
                .load( item.thumbnailUrl ) ;
        drawableq.listener(new CheckableImageLoadListener(this));
        drawableq.into( holder.image ) ;

        // mediaType 2 shows the video badge; any other value hides it with GONE.
        if (item.mediaType == 2) {

            holder.isVideoIcon.setVisibility( View.VISIBLE );

        } else {

            holder.isVideoIcon.setVisibility( View.GONE );
        }

        // The state starts from allSelected and is then flipped for stored ids. A cell whose id
        // is not stored stays checked while allSelected is true.
        if ( !allSelected) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(true);
        }
        // For example, with allSelected false a stored id shows checked, and with allSelected true
        // a stored id shows unchecked.
        if (selectedIds.contains(item.mediaPk)) {
            System.out.println("checked ..");
            holder.checkBox.setChecked(!allSelected);
        }

    }

    @Override
    public CheckableItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Inflated with attachToRoot false, because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate( R.layout.items_feeds_layout, parent, false ) ;
        // The adapter acts as both the click listener and the checked-change listener.
        return new CheckableItemViewHolder(itemView, this, this);
    }

    /**
     * Checks every cell through allSelected and adds all items to selectedItems. selectedIds is
     * cleared.
     */
    public void selectAll() {

        if (fragment == null) {
            allSelected = true ;
            selectedIds.clear();
            // notifyDataSetChanged rebinds every visible cell, so onBindViewHolder applies
            // allSelected to all of them.
            notifyDataSetChanged();
            ((Feeds_Shower_Act) activity).selectedItems.addAll( items ) ;
            ((Feeds_Shower_Act) activity).downloadButton.setVisibility(View.VISIBLE);
            return;
        }
        MegaAct activity = (MegaAct)fragment.getActivity();

        allSelected = true ;
        selectedIds.clear();
        notifyDataSetChanged();
        fragment.selectedItems.addAll( items ) ;

        fragment.downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces selectedItems with a new empty set instead of clearing it, so anything holding the
     * old set keeps its contents. selectedIds is cleared too, so no cell is still checked after
     * rebinding.
     */
    public void deselectAll() {

        if (fragment == null) {
            allSelected = false ;
            selectedIds.clear();
            notifyDataSetChanged();
            ((Feeds_Shower_Act) activity).selectedItems = new HashSet<>() ;
            ((Feeds_Shower_Act) activity).downloadButton.setVisibility(View.GONE);
            return;
        }
        MegaAct activity = (MegaAct)fragment.getActivity();

        allSelected = false ;
        selectedIds.clear();
        notifyDataSetChanged();
        fragment.selectedItems = new HashSet<>() ;

        fragment.downloadButton.setVisibility(View.GONE);
    }
}
