package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;

import e.d0;
import e.f0;
import e.x0;

import java.util.List;

/**
 * While searchMode is false, the activity must be a HomeAct; while it is true, it must be a
 * SearchUsersAct, or a throws.
 */
public class ActivityListProvider
  implements f0
{
  Activity activity;
  boolean searchMode = false;
  
  public ActivityListProvider(Activity instance)
  {
    this.activity = instance;
    // This starts in HomeAct mode, whichever Activity is passed.
    this.searchMode = false;
  }
  
  @Override
  public List<d0> a(x0 paramHttpUrl)
  {
    Activity localActivity = this.activity;
    if (this.searchMode) {
      return ((SearchUsersAct)localActivity).cookies;
    }
    return ((HomeAct)localActivity).cookies;
  }
  
  @Override
  public void b(x0 paramHttpUrl, List<d0> paramList)
  {
  }
}
