package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.app.Activity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.HomeAct;
import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

/**
 * While searchMode is false, the activity must be a HomeAct; while it is true, it must be a
 * SearchUsersAct, or loadForRequest throws.
 */
public class ActivityListProvider
  implements CookieJar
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
  public List<Cookie> loadForRequest(HttpUrl url)
  {
    Activity localActivity = this.activity;
    if (this.searchMode) {
      return ((SearchUsersAct)localActivity).cookies;
    }
    return ((HomeAct)localActivity).cookies;
  }
  
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
  {
  }
}
