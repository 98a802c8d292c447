/*
 * Passes insertions in an observable list to the IGTV fragment's adapter so that appended rows
 * appear; the other change callbacks are empty.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import androidx.databinding.ObservableList;

class ListChangeObserver extends ObservableList.OnListChangedCallback {
    final IgtvFragment owner;

    ListChangeObserver(IgtvFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onChanged(ObservableList dataBindingContext) {

    }

    @Override
    public void onItemRangeChanged(ObservableList dataBindingContext, int positionStart, int itemCount) {

    }

    @Override
    public void onItemRangeInserted(ObservableList dataBindingContext, int positionStart, int itemCount) {
        // The positions pass straight through. For example, 10 items appended to a list of 20 give
        // positionStart 20 and itemCount 10, so rows 20 to 29 are inserted.
        this.owner.adapter.notifyItemRangeInserted(positionStart, itemCount);
        System.out.println("called for range " + positionStart + " to " + itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList dataBindingContext, int fromPosition, int toPosition, int itemCount) {

    }

    @Override
    public void onItemRangeRemoved(ObservableList dataBindingContext, int positionStart, int itemCount) {

    }
}
