/*
 * Callback that runs once an interstitial ad closes or cannot be shown.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

public interface AdCloseCallback {
    void onFinished();
}
