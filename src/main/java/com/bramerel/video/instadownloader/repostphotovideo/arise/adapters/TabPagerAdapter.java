/*
 * Supplies two pages, stories then highlights. Each is a new fragment built from the two ids and
 * titled from string resources.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.HighlightsFragment;
import com.bramerel.video.instadownloader.repostphotovideo.arise.fragments.StoriesFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(Context context, FragmentManager mFragmentManager, String userId, String otherId) {
        super(mFragmentManager);
        this.otherUserId = otherId;
        this.userId = userId;
        this.context = context;
    }

    public String userId;
    public String otherUserId;
    private final Context context;
    /**
     * Shares its index with getItem: 0 is stories and 1 is highlights. getCount must stay 2 to
     * match this array's length.
     */
    private static final int[] titleResIds = new int[]{
            R.string.tab_text_1,
            R.string.tab_text_2
    };

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString(TabPagerAdapter.titleResIds[position]);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields highlights, so only the first page needs a test.
        if (position == 0)
            return StoriesFragment.newInstance(userId, otherUserId);
        else
            return HighlightsFragment.newInstance(userId, otherUserId);
    }
}
