/*
 * UI-thread task asking the handler's IgtvFragment to run checkEmpty, posted when a response
 * reports no more pages.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class IgtvFirstLoadRunnable implements Runnable {
    final IgtvResponseHandler handler;

    IgtvFirstLoadRunnable(IgtvResponseHandler igtvResponseHandler) {
        this.handler = igtvResponseHandler;
    }

    @Override
    public void run() {
        this.handler.fragment.checkEmpty();
    }
}
