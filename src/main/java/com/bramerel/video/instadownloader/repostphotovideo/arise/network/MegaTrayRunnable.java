/*
 * UI-thread task that casts its TrayResponseHandler's activity to MegaAct and calls
 * showHighlights; it is posted after the tray items are added to MegaAct.highlights.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.MegaAct;

class MegaTrayRunnable implements Runnable {
    final TrayResponseHandler holder;

    MegaTrayRunnable(TrayResponseHandler trayResponseHandler) {
        this.holder = trayResponseHandler;
    }

    @Override
    public void run() {
        MegaAct megaActivity = (MegaAct) this.holder.activity;
        megaActivity.showHighlights();
    }
}
