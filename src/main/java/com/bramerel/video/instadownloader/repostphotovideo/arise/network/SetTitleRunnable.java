/*
 * Runnable carrying a string, which it passes to loadMorePosts on the owning
 * FeedsResponseHandler's fragment when run.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class SetTitleRunnable
  implements Runnable
{
  final FeedsResponseHandler owner;
  final String title;
  
  SetTitleRunnable(FeedsResponseHandler instance, String s)
  {
    this.owner = instance;
    this.title = s;
  }
  
  @Override
  public void run()
  {
    this.owner.fragment.loadMorePosts(this.title);
  }
}
