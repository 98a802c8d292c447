/*
 * Stateless singleton, reached through INSTANCE, whose a callback prints a fixed enqueue-success
 * line and ignores its argument.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public final class EnqueueSuccessLoggerTwo implements c.c.b.u {
    public static final EnqueueSuccessLoggerTwo INSTANCE = new EnqueueSuccessLoggerTwo();

    private EnqueueSuccessLoggerTwo() {
    }

    @Override
    public final void a(Object response) {
        System.out.println("request was successfully enqueued");
    }
}
