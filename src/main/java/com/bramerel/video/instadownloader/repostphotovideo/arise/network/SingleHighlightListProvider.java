/*
 * Cookie jar that reads the activity's cookies field on every request instead of copying it, so
 * changes to that list show up in later requests.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Single_HighlightShowerAct;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

/**
 * Returns the highlight activity's own cookies list for every URL and saves no cookies.
 */
public class SingleHighlightListProvider
  implements CookieJar
{
  /**
   * This field is public and reassignable, so setting a different activity changes which list is
   * returned.
   */
  public Single_HighlightShowerAct activity;
  
  public SingleHighlightListProvider(Single_HighlightShowerAct instance)
  {
    this.activity = instance;
  }
  
  @Override
  public List<Cookie> loadForRequest(HttpUrl url)
  {
    return this.activity.cookies;
  }
  
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> list) {}
}
