package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;

import e.d0;
import e.f0;
import e.x0;

import java.util.List;

/**
 * Returns the highlight activity's own cookies list for every x0; b keeps nothing it is given.
 */
public class SingleHighlightListProvider
  implements f0
{
  public Single_HighlightShowerAct activity;
  
  public SingleHighlightListProvider(Single_HighlightShowerAct instance)
  {
    this.activity = instance;
  }
  
  @Override
  public List<d0> a(x0 instance)
  {
    return this.activity.cookies;
  }
  
  @Override
  public void b(x0 url, List<d0> list) {}
}
