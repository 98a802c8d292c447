package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Feeds_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.UserPostsFragment;

import e.d0;
import e.f0;
import e.x0;

import java.util.List;

/**
 * Each constructor sets exactly one source; when the fragment is set it wins, otherwise the
 * activity is used.
 */
public class FeedListProvider
  implements f0
{
  Feeds_Shower_Act activity;
  UserPostsFragment feedFragment;
  
  public FeedListProvider(Feeds_Shower_Act instance)
  {
    this.activity = instance;
  }
  
  public FeedListProvider(UserPostsFragment instance)
  {
    this.feedFragment = instance;
  }
  
  @Override
  public List<d0> a(x0 instance)
  {
    UserPostsFragment localFragment = this.feedFragment;
    if (localFragment != null) {
      return localFragment.cookies;
    }
    // This is reached only when the activity constructor was used.
    return this.activity.cookies;
  }
  
  @Override
  public void b(x0 url, List<d0> list) {}
}
