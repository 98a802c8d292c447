/*
 * Stateless singleton, reached through INSTANCE, whose a callback prints a fixed enqueue-success
 * line and ignores the object it receives.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public final class EnqueueSuccessLoggerThree implements c.c.b.u {
    public static final EnqueueSuccessLoggerThree INSTANCE = new EnqueueSuccessLoggerThree();

    private EnqueueSuccessLoggerThree() {
    }

    @Override
    public final void a(Object response) {
        System.out.println("request was successfully enqueued");
    }
}
