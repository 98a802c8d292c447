/*
 * Cookie jar for the story screens that chooses the cookies list by the fragment's runtime type on
 * each request.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import androidx.fragment.app.Fragment;

import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.StoriesFragment;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

/**
 * Gives the cookies of a StoriesFragment or a MegaStoriesFragment; any other Fragment throws on
 * the first call.
 */
public class StoriesListProvider
  implements CookieJar
{
  /**
   * Held as the common Fragment type so one class serves both story fragments.
   */
  Fragment fragment;
  
  public StoriesListProvider(Fragment instance)
  {
    this.fragment = instance;
  }
  
  @Override
  public List<Cookie> loadForRequest(HttpUrl url)
  {
    // The type is checked on every call rather than in the constructor, so a wrong fragment fails
    // only when OkHttp asks for cookies.
    if (this.fragment instanceof StoriesFragment) {
      return ((StoriesFragment)this.fragment).cookies;
    }
    return ((MegaStoriesFragment)this.fragment).cookies;
  }
  
  /**
   * Response cookies are dropped; nothing here adds to the fragment's list.
   */
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> list) {}
}
