/*
 * Singleton callback whose a method prints a fixed enqueue-failure message to standard output and
 * ignores its argument.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public final class EnqueueFailureAlert
  implements c.c.b.u
{
  public static final EnqueueFailureAlert instance = new EnqueueFailureAlert();
  
  private EnqueueFailureAlert() {}
  
  @Override
  public final void a(Object paramObject)
  {
    System.out.println("There was an error enqueuing the request ");
  }
}
