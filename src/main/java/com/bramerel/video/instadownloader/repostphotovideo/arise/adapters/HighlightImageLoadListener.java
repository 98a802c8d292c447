/*
 * Glide listener for highlight covers that logs a failed load and otherwise does nothing.
 * Returning false from both callbacks lets Glide set the error drawable or the loaded image on the
 * target as usual. The adapter argument is not stored.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class HighlightImageLoadListener implements RequestListener<Drawable> {

    HighlightImageLoadListener(HighlightsAdapter adapter) {
    }

    @Override
    public boolean onLoadFailed(GlideException e,
                     Object model, Target<Drawable> target, boolean isFirstResource) {

        System.out.println("load failed");
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource,
                     Object model, Target<Drawable> target,
                     DataSource dataSource, boolean isFirstResource) {

        return false;
    }

}
