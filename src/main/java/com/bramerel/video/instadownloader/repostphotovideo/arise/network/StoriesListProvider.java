package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import androidx.fragment.app.Fragment;

import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;

import e.d0;
import e.f0;
import e.x0;

import java.util.List;

/**
 * Any Fragment is accepted, but a casts it to MegaStoriesFragment, so another type throws on the
 * first call.
 */
public class StoriesListProvider
  implements f0
{
  Fragment fragment;
  
  public StoriesListProvider(Fragment instance)
  {
    this.fragment = instance;
  }
  
  @Override
  public List<d0> a(x0 instance)
  {
    return ((MegaStoriesFragment)this.fragment).cookies;
  }
  
  @Override
  public void b(x0 url, List<d0> list) {}
}
