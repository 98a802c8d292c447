package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.SearchUsersAct;

import e.d0;
import e.f0;
import e.x0;

import java.util.List;

/**
 * Returns the search activity's own cookies list for every x0, whatever its value; b keeps nothing
 * it is given.
 */
public class SearchUsersListProvider
  implements f0
{
  SearchUsersAct searchActivity;
  
  public SearchUsersListProvider(SearchUsersAct instance)
  {
    this.searchActivity = instance;
  }
  
  @Override
  public List<d0> a(x0 instance)
  {
    // The field itself is returned, so later changes to the activity's list show up on the next
    // call.
    return this.searchActivity.cookies;
  }
  
  @Override
  public void b(x0 url, List<d0> list) {}
}
