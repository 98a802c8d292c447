/*
 * Supplies three pages for one account: posts, stories and IGTV. Each is a new fragment built from
 * the same two ids and titled from a string resource.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.IgtvFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.MegaStoriesFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.UserPostsFragment;

public class MegaPagerAdapter extends FragmentPagerAdapter {

    /**
     * The ids are kept in fields and read each time getItem builds a page.
     */
    public MegaPagerAdapter(Context context, FragmentManager mFragmentManager, String userId, String otherId) {
        super(mFragmentManager);
        this.otherUserId = otherId;
        this.userId = userId;
        this.context = context;
    }

    public String userId;
    public String otherUserId;
    private final Context context;
    /**
     * The order must match getItem: index 0 is posts, 1 is stories and 2 is IGTV. getPageTitle
     * indexes this array directly, so a position past 2 would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] titleResIds = new int[]{
            R.string.mega_posts_frag,
            R.string.mega_story_frag,
            R.string.mega_igtv_frag
    };

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(MegaPagerAdapter.titleResIds[position]);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0)
            return UserPostsFragment.newInstance(userId, otherUserId);
        else if (position == 1)
            return MegaStoriesFragment.newInstance(userId, otherUserId);
        else if (position == 2)
            return IgtvFragment.newInstance(userId, otherUserId);
        // Reached only for positions outside 0 to 2, which a page count of 3 does not ask for.
        return null;
    }
}
