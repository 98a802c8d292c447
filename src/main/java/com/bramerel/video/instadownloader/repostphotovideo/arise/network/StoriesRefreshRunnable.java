/*
 * UI-thread task posted by StoriesResponseCallback when its fragment is not a StoriesFragment; it
 * casts the fragment to MegaStoriesFragment and calls refreshStories.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;

class StoriesRefreshRunnable
  implements Runnable
{
  final StoriesResponseCallback owner;
  
  StoriesRefreshRunnable(StoriesResponseCallback instance)
  {
    this.owner = instance;
  }
  
  @Override
  public void run()
  {
    ((MegaStoriesFragment)this.owner.fragment).refreshStories();
  }
}
