/*
 * UI-thread task that casts its handler's activity to IGTV_Shower_Act and calls refreshAdapter;
 * the cast assumes the handler was built from that activity.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.IGTV_Shower_Act;

class IgtvActivityRunnable implements Runnable {
    final IgtvResponseHandler handler;

    IgtvActivityRunnable(IgtvResponseHandler igtvResponseHandler) {
        this.handler = igtvResponseHandler;
    }

    @Override
    public void run() {
        IGTV_Shower_Act igtv_Shower_Act = (IGTV_Shower_Act) this.handler.activity;
        igtv_Shower_Act.refreshAdapter();
    }
}
