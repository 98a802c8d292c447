/*
 * Stateless singleton, reached through INSTANCE, whose a callback prints a fixed enqueue-error
 * line and ignores the object it receives.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public final class EnqueueErrorLoggerFour implements c.c.b.u {
    public static final EnqueueErrorLoggerFour INSTANCE = new EnqueueErrorLoggerFour();

    private EnqueueErrorLoggerFour() {
    }

    @Override
    public final void a(Object errorResponse) {
        System.out.println("There was an error enqueuing the request ");
    }
}
