/*
 * Asks its owner for a delayed refresh whenever the scroll state changes while the list cannot
 * scroll further down.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final UserPostsFragment owner;

    RecyclerScrollListener(final UserPostsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView view, final int newState) {
        super.onScrollStateChanged(view, newState);
        // Each state change at the bottom, such as drag, settle or idle, calls delayedRefresh
        // again.
        if (!view.canScrollVertically(1)) { // reached the bottom of the list
            owner.delayedRefresh();
        }
    }

    @Override
    public void onScrolled(final RecyclerView view, final int dx, final int dy) {
        super.onScrolled(view, dx, dy);
    }
}
