/*
 * UI-thread step posted after highlight parsing; it calls updateEmptyState on the callback's
 * activity.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class HighlightUiRefreshRunnable
  implements Runnable
{
  final HighlightResponseCallback owner;
  
  HighlightUiRefreshRunnable(HighlightResponseCallback instance)
  {
    this.owner = instance;
  }

  @Override
  public void run() {
    this.owner.activity.updateEmptyState();
  }
}
