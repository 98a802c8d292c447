/*
 * Shows a grid of IGTV feed items with checkboxes, built either for IgtvFragment or for
 * IGTV_Shower_Act. Selection lives on whichever of the two built the adapter, in its selectedItems
 * and downloadButton. A tap on a checkbox and a tap on a cell both arrive in onItemClick, which
 * tells them apart by view id. A cell tap shows an ad, then VideoOpenCallback runs. Each box's
 * state is derived from allSelected combined with selectedIds, which records items toggled by hand
 * since the last selectAll or deselectAll.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.video.instadownloader.repostphotovideo.arise.InterstitialAdManager;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.IGTV_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.IgtvFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.CheckedChangeListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.FeedItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IgtvGridAdapter extends RecyclerView.Adapter<CheckableMediaViewHolder> implements
        ItemClickListener ,CheckedChangeListener
{
    /**
     * Holder positions index this list, and selectedItems stores the same FeedItem objects.
     */
    List<FeedItem> items;
   /**
    * The default state of every box during binding; selectAll and deselectAll set it.
    */
   public boolean allSelected = false;
    /**
     * Media pks whose box was toggled by hand. A pk found here makes its box show the opposite of
     * allSelected.
     */
    Set<String>selectedIds;
    public Activity activity;
    /**
     * Null when the adapter is built from IGTV_Shower_Act; the null check in onItemClick,
     * selectAll and deselectAll picks the owner of the selection.
     */
    public IgtvFragment fragment;


    /**
     * Only this constructor sets fragment; onItemClick, selectAll and deselectAll then use it.
     */
    public IgtvGridAdapter(List<FeedItem> items, IgtvFragment fragment)
    {
        this.fragment = fragment;
        this.items = items;
        selectedIds = new HashSet<>();
        // getActivity() is read once, at construction, so the fragment must be attached by then
        // for Glide to get a non-null activity.
        this.activity = fragment.getActivity();
    }

    /**
     * When built from the activity, fragment stays null and selection goes to the activity.
     */
    public IgtvGridAdapter(List<FeedItem> items, IGTV_Shower_Act activity)
    {
        this.activity = activity;
        this.items = items;
        selectedIds = new HashSet<>();
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBindViewHolder(CheckableMediaViewHolder holder, int position)
    {
        final FeedItem item = items.get(position);
        Glide.with(activity).load(item.thumbnailUrl).into(holder.image);
        // Only mediaType 2 shows the video badge; every other value hides it.
        if (item.mediaType == 2)
            holder.isVideoIcon.setVisibility(View.VISIBLE);
        else holder.isVideoIcon.setVisibility(View.GONE);
        // The box is set on every bind, so a recycled holder never keeps the previous row's state.
        if(!allSelected)
        {
            holder.checkBox.setChecked(false);
        }

        else
        {
            holder.checkBox.setChecked(true);
        }

        // An id found in selectedIds was toggled by hand, so its box shows the opposite of allSelected.
        if(selectedIds.contains(item.mediaPk))
        {
            System.out.println("checked ..");
            // Example: after selectAll, allSelected is true; unticking item A adds its pk, so A
            // binds unticked while all other rows bind ticked.
            holder.checkBox.setChecked(!allSelected);
        }

    }

    @Override
    public CheckableMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_feeds_layout, parent, false);
        return new CheckableMediaViewHolder(view, this, this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position)
    {



    }

    @Override
    @SuppressLint("WrongConstant")
    public void onItemClick(View v, int position)
    {
        if (v.getId() == R.id.item_check_box) {
            // The click listener runs after the checkbox has toggled, so this is the state the
            // user just set.
            Boolean isChecked = ((CompoundButton) v).isChecked();
            FeedItem item = items.get(position);
            // Built by IGTV_Shower_Act (no fragment): the activity holds the selection.
            if (fragment == null) {
                IGTV_Shower_Act igtv = (IGTV_Shower_Act) activity;
                igtv.downloadButton.setVisibility(View.VISIBLE);
                // remove returns false when the pk was absent, so this one line toggles
                // membership.
                if (!selectedIds.remove(item.mediaPk)) selectedIds.add(item.mediaPk);
                // In this branch the change is applied to igtv.selectedItems without the contains
                // checks used in the fragment branch.
                if (isChecked) igtv.selectedItems.add(item); else igtv.selectedItems.remove(item);
                return;
            }
            // The fragment's activity must be a MegaAct, or this cast throws ClassCastException.
            MegaAct igtvActivity = (MegaAct) fragment.getActivity();
            if(fragment.downloadButton.getVisibility() != View.VISIBLE)
                fragment.downloadButton.setVisibility(View.VISIBLE);

            if (selectedIds.contains(item.mediaPk))
                selectedIds.remove(item.mediaPk);
            else selectedIds.add(item.mediaPk);


            // The contains guards make a repeated tick or untick a no-op, so the count printed
            // below matches the real selection.
            if (!isChecked) {
                if (!fragment.selectedItems.contains(items.get(position)))
                    return;
                fragment.selectedItems.remove(items.get(position));
                if(fragment.selectedItems.isEmpty())
                    fragment.downloadButton.setVisibility(View.INVISIBLE);


                System.out.println("size of the selected items "+fragment.selectedItems.size());
            } else {
                if (fragment.selectedItems.contains(items.get(position)))
                    return;
                fragment.selectedItems.add(items.get(position));
                System.out.println("size of the selected items "+fragment.selectedItems.size());

            }


        } else {
           // Any view other than the checkbox opens the item: the ad is shown first, and
           // VideoOpenCallback gets this adapter and the clicked position.
           InterstitialAdManager.getInstance().showAd(new VideoOpenCallback(this,position));
        }

    }

    /**
     * selectedIds is cleared here and in deselectAll, so every row shows the new state.
     */
    public void selectAll()
    {
        allSelected = true;
        // Clearing the hand-toggled pks makes every row bind with allSelected alone.
        selectedIds.clear();
        // rebind every row with the new check state
        notifyDataSetChanged();
        // With no fragment, the adapter was built by IGTV_Shower_Act, so the selection is written
        // there.
        if (fragment == null) {
            ((IGTV_Shower_Act) activity).selectedItems.addAll(items);
            ((IGTV_Shower_Act) activity).downloadButton.setVisibility(View.VISIBLE);
            return;
        }
        fragment.selectedItems.addAll(items);
        fragment.downloadButton.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void deselectAll()
    {
        allSelected = false;
        // Without this clear, items toggled by hand before would rebind as ticked after
        // deselectAll.
        selectedIds.clear();
        // rebind every row with the new check state
        notifyDataSetChanged();
        if (fragment == null) {
            ((IGTV_Shower_Act) activity).selectedItems = new HashSet<>();
            ((IGTV_Shower_Act) activity).downloadButton.setVisibility(View.GONE);
            return;
        }
        // A new set replaces the old one, so other holders of the previous set keep its items.
        fragment.selectedItems = new HashSet<>();
        fragment.downloadButton.setVisibility(View.GONE);
    }
}
