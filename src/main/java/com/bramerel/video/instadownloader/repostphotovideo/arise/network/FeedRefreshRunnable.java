/*
 * UI-thread task posted by UsersResponseCallback after search results are added; it casts that
 * callback's activity to ContentListener and calls onContentLoaded.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.listeners.ContentListener;

class FeedRefreshRunnable
  implements Runnable
{
  final UsersResponseCallback owner;
  
  FeedRefreshRunnable(UsersResponseCallback instance)
  {
    this.owner = instance;
  }
  
  @Override
  public void run()
  {
    ((ContentListener)this.owner.activity).onContentLoaded();
  }
}
