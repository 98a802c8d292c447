/*
 * UI-thread task that calls loadMore on the handler's fragment with its stored string;
 * IgtvResponseHandler passes the max_id paging token here, not the body.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class IgtvMoreItemsRunnable implements Runnable {
    final IgtvResponseHandler handler;
    final String responseBody;

    IgtvMoreItemsRunnable(IgtvResponseHandler igtvResponseHandler, String str) {
        this.handler = igtvResponseHandler;
        this.responseBody = str;
    }

    @Override
    public void run() {
        this.handler.fragment.loadMore(this.responseBody);
    }
}
