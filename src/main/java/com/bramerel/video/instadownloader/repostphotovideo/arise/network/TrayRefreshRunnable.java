/*
 * Posted to the UI thread after tray parsing; it calls updateEmptyState on the callback's HomeAct.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class TrayRefreshRunnable
  implements Runnable
{
  final TrayResponseCallback owner;
  
  TrayRefreshRunnable(TrayResponseCallback instance)
  {
    this.owner = instance;
  }
  
  @Override
  public void run()
  {
    this.owner.activity.updateEmptyState();
  }
}
