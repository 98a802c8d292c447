package com.bramerel.video.instadownloader.repostphotovideo.arise.fragments;

class RefreshRunnable2 implements Runnable {
    final UserPostsFragment owner;

    RefreshRunnable2(UserPostsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // loadingBar is read when the runnable runs, so it must still be set then.
        owner.loadingBar.hide();
    }
}
