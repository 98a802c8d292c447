package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

/**
 * Returns the search activity's own cookies list for every URL; saveFromResponse keeps nothing
 * it is given.
 */
public class SearchUsersListProvider
  implements CookieJar
{
  SearchUsersAct searchActivity;
  
  public SearchUsersListProvider(SearchUsersAct instance)
  {
    this.searchActivity = instance;
  }
  
  @Override
  public List<Cookie> loadForRequest(HttpUrl url)
  {
    // The field itself is returned, so later changes to the activity's list show up on the next
    // call.
    return this.searchActivity.cookies;
  }
  
  @Override
  public void saveFromResponse(HttpUrl url, List<Cookie> list) {}
}
