/*
 * Singleton callback whose a method prints a fixed enqueue-success message to standard output and
 * ignores its argument.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public final class EnqueueSuccessLogger
  implements c.c.b.u
{
  public static final EnqueueSuccessLogger instance = new EnqueueSuccessLogger();
  
  private EnqueueSuccessLogger() {}
  
  @Override
  public final void a(Object paramObject)
  {
    System.out.println("request was successfully enqueued");
  }
}
