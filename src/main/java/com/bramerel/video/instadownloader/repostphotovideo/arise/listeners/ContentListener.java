/*
 * Declares a getter for a content key and a callback for when that content has loaded.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.listeners;

public interface ContentListener {

    String getContentKey();

    void onContentLoaded();
}
