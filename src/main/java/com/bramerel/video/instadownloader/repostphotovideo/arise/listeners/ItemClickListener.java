/*
 * Reports a tap on a view inside a row, together with that row's adapter position.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.listeners;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View itemView, int position);
}
