/*
 * UI-thread task that asks its TrayResponseHandler's MegaStoriesFragment to show its highlights
 * when the handler is flagged fromFragment, and otherwise does nothing.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class FragmentRefreshRunnable implements Runnable {
    final TrayResponseHandler holder;

    FragmentRefreshRunnable(TrayResponseHandler trayResponseHandler) {
        this.holder = trayResponseHandler;
    }

    @Override
    public void run() {
        if (this.holder.fromFragment) {
            TrayResponseHandler trayResponseHandler = this.holder;
            trayResponseHandler.fragment.showHighlights();
        }
    }
}
