/*
 * Backs a grid of highlight items, each row showing a thumbnail, a video badge, a time label and a
 * checkbox. Selection is kept in two places: selectedIds holds media ids toggled against the
 * allSelected baseline and decides how rows are redrawn, while the host's own collections hold the
 * chosen items. Checkbox taps update both, along with the host's download button. Any other tap on
 * a row first shows an interstitial ad through CheckableItemCallback. selectAll and deselectAll
 * reset the baseline, and because they cast to MegaStoriesFragment they only work under that
 * fragment.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.video.instadownloader.repostphotovideo.arise.InterstitialAdManager;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Story_HighlightsShowerAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.StoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.CheckedChangeListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ItemClickListener;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter for highlight items with a checkbox per row. It mirrors every selection into the
 * hosting MegaStoriesFragment's selectedStories and download button, or, inside a StoriesFragment,
 * into its activity's pendingItems and the fragment's download button.
 */
public class FragmentItemAdapter extends RecyclerView.Adapter<FragmentItemViewHolder>
        implements ItemClickListener, CheckedChangeListener {

    public List<HighlightItem> items;
    public Fragment fragment;
    /**
     * Baseline checkbox state for every row; a row whose media id is in selectedIds shows the
     * opposite state.
     */
    public boolean allSelected = false;
    /**
     * Media ids the user has toggled since the last selectAll or deselectAll. Because it is a set,
     * toggling the same id twice removes it again.
     */
    Set<String> selectedIds;

    Activity activity;

    /**
     * The list is held by reference, not copied, so later changes to it appear after a notify
     * call.
     */
    public FragmentItemAdapter(List<HighlightItem> items, Fragment fragment, boolean canSelect) {
        this.fragment = fragment;
        this.items = items;
        selectedIds=new HashSet<String>();
        activity = fragment.getActivity();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(FragmentItemViewHolder holder, int position) {
        HighlightItem item = items.get(position);
        // Glide is bound to the fragment's lifecycle, and the placeholder shows until the
        // thumbnail arrives.
        Glide.with(fragment).load(item.thumbnailUrl).placeholder(R.drawable.testing_image).into(holder.imageView);
        if (item.isVideo) {
            holder.isVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.isVideoIcon.setVisibility(View.GONE);
        }
        holder.timesAgo.setText(item.timeAgo);

        // Rows are recycled, so the checkbox has to be set on every bind; otherwise a reused row
        // would keep the state of the item it showed before.
        if (!allSelected)
            holder.checkBox.setChecked(false);
        else
            holder.checkBox.setChecked(true);

        // Example: with allSelected true and the id in selectedIds, the box ends unchecked because
        // it was unticked after selectAll; with allSelected false it ends checked.
        if (selectedIds.contains(item.mediaId)) {
            System.out.println("checked ..");
            holder.checkBox.setChecked(!allSelected);
        }
    }

    @Override
    public FragmentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FragmentItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_items_layout, parent, false), this, this);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onItemClick(View itemView, int position) {
        // Only the checkbox's own id takes this branch; a tap anywhere else on the row goes to the
        // ad path below.
        if (itemView.getId()==R.id.item_check_box){
            Boolean checked = ((CompoundButton) itemView).isChecked();
            HighlightItem item = items.get(position);
            // Hosted by StoriesFragment: its Story_HighlightsShowerAct keeps the items to download.
            if (fragment instanceof StoriesFragment) {
                Story_HighlightsShowerAct host = (Story_HighlightsShowerAct) fragment.getActivity();
                ((StoriesFragment) fragment).downloadButton.setVisibility(View.VISIBLE);
                // remove returns false when the id was absent, so this single line toggles it.
                if (!selectedIds.remove(item.mediaId)) selectedIds.add(item.mediaId);
                // pendingItems follows the checkbox state rather than the id toggle.
                if (checked) host.pendingItems.add(item); else host.pendingItems.remove(item);
                return;
            }
            MegaAct editoractivity = (MegaAct) fragment.getActivity();
            MegaStoriesFragment viewer = (MegaStoriesFragment) fragment;
            // The button appears on the first selection and stays until selectedStories empties.
            if (viewer.downloadButton.getVisibility()!=View.VISIBLE)
                viewer.downloadButton.setVisibility(View.VISIBLE);
            // The id is toggled whatever the checkbox state is, so the next rebind matches what
            // the user last tapped.
            if (selectedIds.contains(item.mediaId)) {
                selectedIds.remove(item.mediaId);
            } else {
                selectedIds.add(item.mediaId);
            }
            // Both branches return early when selectedStories already agrees, so no item is added
            // twice or removed when absent. For example, ticking an item that is already there
            // after selectAll leaves the list unchanged.
            if (!checked) {
                if (!viewer.selectedStories.contains(items.get(position))) {
                    return;
                }
                viewer.selectedStories.remove(items.get(position));
                // Unticking the last chosen item hides the button; INVISIBLE keeps its space in
                // the layout.
                if (viewer.selectedStories.isEmpty()) {
                    viewer.downloadButton.setVisibility(View.INVISIBLE);
                }
                System.out.println("size of the selected items " + viewer.selectedStories.size());
            } else {
                if (viewer.selectedStories.contains(items.get(position))) {
                    return;
                }
                viewer.selectedStories.add(items.get(position));
                System.out.println("size of the selected items " + viewer.selectedStories.size());
            }
        }else {

            HighlightItem item = items.get(position);

            boolean bool = item.isVideo;//get if it is video
            fragment.getActivity();
            InterstitialAdManager adManager = InterstitialAdManager.getInstance();
            // The callback gets the adapter, the item and its video flag. What happens after the
            // ad is up to CheckableItemCallback.
            adManager.showAd( new CheckableItemCallback(this,bool, item));
        }

    }


    /**
     * Checkbox changes are handled in onItemClick, so this callback does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {

    }

    @SuppressLint("WrongConstant")
    public void selectAll() {
        MegaAct megaAct = (MegaAct) fragment.getActivity();
        MegaStoriesFragment msf = (MegaStoriesFragment) fragment;
        // The baseline is set and the exceptions cleared before notifyDataSetChanged, so every
        // rebind shows a checked box.
        allSelected = true;
        selectedIds.clear();
        notifyDataSetChanged();
        msf.selectedStories.addAll(items);
        msf.downloadButton.setVisibility(View.VISIBLE);
    }

    @SuppressLint("WrongConstant")
    public void deselectAll() {
        MegaAct megaAct = (MegaAct) fragment.getActivity();
        MegaStoriesFragment msf = (MegaStoriesFragment) fragment;
        // This mirrors selectAll. Here GONE also removes the button from the layout.
        allSelected = false;
        selectedIds.clear();
        notifyDataSetChanged();
        msf.selectedStories.clear();
        msf.downloadButton.setVisibility(View.GONE);
    }
}
