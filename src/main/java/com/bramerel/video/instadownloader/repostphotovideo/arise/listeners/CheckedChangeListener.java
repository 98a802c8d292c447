/*
 * A callback for a checkbox change, carrying the new state and the row position.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.listeners;

import android.widget.CompoundButton;

public interface CheckedChangeListener{
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
}
