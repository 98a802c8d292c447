/*
 * Triggers paging as a RecyclerView scrolls near its end. onScrolled reads the layout manager's
 * item count and last visible position. When fewer than visibleThreshold items remain past that
 * position, it raises currentPage and calls the subclass's onLoadMore. The loading flag then
 * blocks further calls until the item count grows past previousTotal, so each batch fires
 * onLoadMore once.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerScrollListener
  extends RecyclerView.OnScrollListener
{
  private int currentPage = 0;
  private boolean loading = true;
  private int previousTotal = 0;
  RecyclerView.LayoutManager layoutManager;
  private int savedPage = 0;
  private int visibleThreshold = 5;
  
  public EndlessRecyclerScrollListener(GridLayoutManager manager)
  {
    this.layoutManager = manager;
    // The threshold is five times manager.getSpanCount(); with 3 spans, loading starts 15 items before
    // the end.
    this.visibleThreshold = (5 * manager.getSpanCount());
  }
  
  /**
   * Returns the largest entry, starting from the first element; an empty array gives 0. For {4, 9,
   * 7} the result is 9.
   */
  public int findMax(int[] array)
  {
    int max = 0;
    for (int i = 0; i < array.length; i++) {
      if (i == 0) {
        max = array[i];
      }
      else if (array[i] > max) {
        max = array[i];
      }
    }
    return max;
  }
  
  public abstract void onLoadMore(int paramInt1, int paramInt2, RecyclerView paramRecyclerView);
  
  @Override
  public void onScrolled(RecyclerView paramRecyclerView, int dx, int paramInt2)
  {
    paramInt2 = this.layoutManager.getItemCount();
    RecyclerView.LayoutManager manager = this.layoutManager;
    int i;
    if ((manager instanceof StaggeredGridLayoutManager))
    {
      // Staggered grids report one last position per span, so the furthest of them is used.
      i = findMax(((StaggeredGridLayoutManager)manager).findLastVisibleItemPositions(null));
    }
    else if ((manager instanceof GridLayoutManager))
    {
      i = ((GridLayoutManager)manager).findLastVisibleItemPosition();
    }
    else if ((manager instanceof LinearLayoutManager))
    {
      i = ((LinearLayoutManager)manager).findLastVisibleItemPosition();
    }
    else
    {
      i = 0;
    }
    // the list shrank: start counting pages again
    if (paramInt2 < this.previousTotal)
    {
      // savedPage is private and never reassigned, so this resets currentPage to 0; an emptied
      // list also sets loading so the next growth counts as a fresh batch.
      this.currentPage = this.savedPage;
      this.previousTotal = paramInt2;
      if (paramInt2 == 0) {
        this.loading = true;
      }
    }
    // A larger count means the requested batch arrived, so loading clears and the new total
    // becomes the baseline.
    if ((this.loading) && (paramInt2 > this.previousTotal))
    {
      this.loading = false;
      this.previousTotal = paramInt2;
    }
    // Example: threshold 15, 40 items, last visible position 26; 26 + 15 = 41 > 40, so the page
    // advances, onLoadMore(page, 40, view) runs, and loading stays true until the count exceeds
    // 40.
    if ((!this.loading) && (i + this.visibleThreshold > paramInt2))
    {
      this.currentPage += 1;
      onLoadMore(this.currentPage, paramInt2, paramRecyclerView);
      this.loading = true;
    }
  }
}
