/*
 * Hides the IGTV fragment's progress bar; because it touches a view, it must run on the main
 * thread.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

class RefreshRunnable implements Runnable {
    final IgtvFragment owner;

    RefreshRunnable(IgtvFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void run() {
        this.owner.progressBar.hide();
    }
}
