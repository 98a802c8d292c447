/*
 * Shows a grid of highlight items for Single_HighlightShowerAct and keeps that activity's
 * selection in step with the checkboxes. A tap on a cell shows an interstitial ad through
 * InterstitialAdManager, then HighlightClickCallback opens the viewer. Ticking or unticking a box
 * adds or removes the item in activity.selectedItems and shows or hides activity.downloadButton.
 * The adapter and the activity share selectedItems. onBindViewHolder reads it to draw each box,
 * and selectAll and deselectAll rewrite it.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.video.instadownloader.repostphotovideo.arise.InterstitialAdManager;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.CheckedChangeListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HighlightMediaAdapter extends RecyclerView.Adapter<HighlightMediaViewHolder>
        implements ItemClickListener, CheckedChangeListener {
    /**
     * Positions from the view holders index this list directly.
     */
    List<HighlightItem> items;
    Single_HighlightShowerAct activity;
    /**
     * Holds CheckBox views, not items. Views are recycled across rows, so a box's membership is
     * toggled on each change and does not mark any particular item.
     */
    Set<CheckBox> selectedCheckBoxes;
    public boolean allSelected = false;

    public HighlightMediaAdapter(List<HighlightItem> items, Single_HighlightShowerAct activity, boolean showTimesAgo) {

        this.activity = activity;
        this.items = items;
        selectedCheckBoxes = new HashSet<>();
    }

    @Override
    public void onItemClick(View v, int position) {
        System.out.println("reachable at line 65 GridIconsSingleHighlightts adapter");
        // position is the holder's adapter position; NO_POSITION (-1) here would make get throw.
        HighlightItem item = items.get(position);
        boolean isVideo = item.isVideo;

        InterstitialAdManager.getInstance().showAd(new HighlightClickCallback(this, isVideo, item));


    }

    /**
     * This fires when the user ticks or unticks a box. onBindViewHolder turns the listener off
     * while it sets the box, so rebinding after selectAll or deselectAll does not pass through here.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {

        if (activity.downloadButton.getVisibility() != View.VISIBLE)
            activity.downloadButton.setVisibility(View.VISIBLE);

        // Toggles the view's membership: a box reported twice, ticked then unticked, ends up out
        // of the set again.
        if (selectedCheckBoxes.contains(buttonView)) {
            selectedCheckBoxes.remove(buttonView);
        } else selectedCheckBoxes.add((CheckBox) buttonView);


        // Each guard makes a repeated report a no-op. For example, if item 3 is already in
        // selectedItems, a second tick on it returns here and the size stays the same.
        if (!isChecked) {
            if (!activity.selectedItems.contains(items.get(position)))
                return;
            activity.selectedItems.remove(items.get(position));
            // Removing the last selected item hides the button with INVISIBLE, which keeps its
            // space, while deselectAll uses GONE.
            if (activity.selectedItems.isEmpty())
                activity.downloadButton.setVisibility(View.INVISIBLE);


            System.out.println("size of the selected items " + activity.selectedItems.size());
        } else {
            if (activity.selectedItems.contains(items.get(position)))
                return;
            activity.selectedItems.add(items.get(position));
            System.out.println("size of the selected items " + activity.selectedItems.size());

        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(HighlightMediaViewHolder holder, int position) {

        HighlightItem item = items.get(position);
        // testing_image is shown while the thumbnail loads and stays if it fails.
        Glide.with(activity).load(item.thumbnailUrl).placeholder(R.drawable.testing_image).into(holder.imageView);
        if (item.isVideo)
            holder.isVideoIcon.setVisibility(View.VISIBLE);
        else holder.isVideoIcon.setVisibility(View.GONE);
        holder.timesAgo.setText(item.timeAgo);


        // Each box shows whether its item is in activity.selectedItems. Its listener is off
        // meanwhile, so binding changes no selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (!activity.selectedItems.contains(item)) {
            holder.checkBox.setChecked(false);
        } else
            holder.checkBox.setChecked(true);
        holder.checkBox.setOnCheckedChangeListener(holder);


    }

    @Override
    public HighlightMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same layout and view ids as FragmentItemViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_items_layout, parent, false);

        // The adapter is both the click listener and the check listener for every holder.
        return new HighlightMediaViewHolder(view, this, this);
    }

    /**
     * The rows rebound after this read activity.selectedItems, which then holds every item, so
     * every box shows ticked.
     */
    @SuppressLint("WrongConstant")
    public void selectAll() {
        allSelected = true;
        // rebind every row with the new check state
        notifyDataSetChanged();
        // The rows rebind on a later layout pass, after this addAll has already run, so they read
        // the full selection.
        activity.selectedItems.addAll(items);
        activity.downloadButton.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void deselectAll() {
        allSelected = false;
        // rebind every row with the new check state
        notifyDataSetChanged();
        // A new set replaces the old one instead of clearing it, so any other reference to the
        // previous set keeps its contents.
        activity.selectedItems = new HashSet<>();
        activity.downloadButton.setVisibility(View.GONE);
    }

}
