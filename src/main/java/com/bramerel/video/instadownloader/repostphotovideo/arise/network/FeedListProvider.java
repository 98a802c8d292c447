/*
 * Cookie jar that gives OkHttp the cookies list of either a UserPostsFragment or a
 * Feeds_Shower_Act, depending on which constructor was used, and discards response cookies.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.Feeds_Shower_Act;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.UserPostsFragment;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

public class FeedListProvider
  implements CookieJar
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
  public List<Cookie> loadForRequest(HttpUrl url)
  {
    UserPostsFragment localFragment = this.feedFragment;
    // The fragment takes precedence when it is set; the activity constructor leaves it null, so
    // the activity's list is used instead.
    if (localFragment != null) {
      return localFragment.cookies;
    }
    return this.activity.cookies;
  }
  
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> list) {}
}
