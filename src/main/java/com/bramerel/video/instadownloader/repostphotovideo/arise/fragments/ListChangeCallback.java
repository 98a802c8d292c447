package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import androidx.databinding.ObservableList;

/**
 * Only insertions reach the owner's adapter; every other callback is empty, so other list changes
 * reach no adapter.
 */
class ListChangeCallback extends ObservableList.OnListChangedCallback {
    final UserPostsFragment owner;

    ListChangeCallback(UserPostsFragment owner) {
        super();
        this.owner = owner;
    }


    @Override
    public void onItemRangeChanged(ObservableList sender, int index, int count) {
    }

    @Override
    public void onChanged(ObservableList sender) {
    }

    /**
     * Notifies the adapter about the inserted range.
     *
     * @param sender The changing list.
     * @param index  Position of the first inserted item.
     * @param count  Number of items inserted.
     */
    @Override
    public void onItemRangeInserted(ObservableList sender, int index, int count) {
        owner.adapter.notifyItemRangeInserted(index, count);
        // The second number printed is the count, not an end position.
        System.out.println("called for range " + index + " to " + count);
    }

    @Override
    public void onItemRangeMoved(ObservableList sender, int positionStart, int originalPosition, int itemCount) {

    }

    @Override
    public void onItemRangeRemoved(ObservableList sender, int index, int count) {
    }

}
