/*
 * Asks the IGTV fragment to load more when a scroll leaves its list at the bottom.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

import androidx.recyclerview.widget.RecyclerView;

class EndlessScrollListener extends RecyclerView.OnScrollListener {
    final IgtvFragment owner;

    EndlessScrollListener(IgtvFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The list reached its bottom: load the next page.
        if (!recyclerView.canScrollVertically(1)) {
            this.owner.scheduleRefresh();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
