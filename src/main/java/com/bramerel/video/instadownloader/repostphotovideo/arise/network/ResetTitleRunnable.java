/*
 * Runnable that calls loadMorePosts with null on the FeedsResponseHandler's fragment;
 * SetTitleRunnable passes a string instead.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class ResetTitleRunnable
  implements Runnable
{
  final FeedsResponseHandler owner;
  
  ResetTitleRunnable(FeedsResponseHandler instance)
  {
    this.owner = instance;
  }
  
  @Override
  public void run()
  {
    this.owner.fragment.loadMorePosts(null);
  }
}
