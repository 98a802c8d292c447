/*
 * Extends the endless scroll listener for a grid layout, passing only the layout manager to the
 * parent; the owner argument is not stored.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EndlessRecyclerScrollListener;

class EndlessGridScrollListener extends EndlessRecyclerScrollListener {
    EndlessGridScrollListener(final UserPostsFragment owner, final GridLayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * The body is empty, so whatever the parent triggers here loads nothing.
     */
    @Override
    public void onLoadMore(final int current_page, final int totalItemsCount, final RecyclerView view) {
    }
}
