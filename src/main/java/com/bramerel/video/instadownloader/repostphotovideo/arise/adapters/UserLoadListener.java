/*
 * Glide listener for profile picture loads in UserListAdapter. It prints a failure's message to
 * standard output and returns false from both callbacks, so Glide handles the result as usual.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class UserLoadListener implements RequestListener<Drawable>
{
    UserLoadListener(UserListAdapter adapter) {

    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // A GlideException passed here may be null, and then getMessage() would throw.
        System.out.println("failed to load image with exception "+e.getMessage());
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // false means the listener does not consume the result, so Glide still sets the drawable
        // on the target.
        return false;
    }
}
