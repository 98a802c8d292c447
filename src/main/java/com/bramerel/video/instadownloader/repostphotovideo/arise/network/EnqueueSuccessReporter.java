/*
 * Singleton callback whose a method prints a fixed enqueue-success message to standard output and
 * ignores its argument.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public final class EnqueueSuccessReporter
  implements c.c.b.u
{
  public static final EnqueueSuccessReporter instance = new EnqueueSuccessReporter();
  
  private EnqueueSuccessReporter() {}
  
  @Override
  public final void a(Object paramObject)
  {
    System.out.println("request was successfully enqueued");
  }
}
