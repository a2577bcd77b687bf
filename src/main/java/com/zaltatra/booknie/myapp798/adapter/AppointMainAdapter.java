/*
 * Pages four AppointChoiceFragment tabs: original novels, collected novels, original videos and
 * collected videos. The preselected id is passed only to the tab that holds it.
 */
package com.zaltatra.booknie.myapp798.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatra.booknie.myapp798.fragment.AppointChoiceFragment;

public class AppointMainAdapter extends FragmentPagerAdapter {
    private final int choiceIndex;
    private final int choiceId;

    public AppointMainAdapter(FragmentManager fm, int choiceIndex, int choiceId) {
        super(fm);
        this.choiceId = choiceId;
        this.choiceIndex = choiceIndex;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each page gets its own position as the tab index. With choiceIndex 2 and choiceId 57,
        // page 2 receives 57 and pages 0, 1 and 3 receive -1. Any position past 2 is built as tab
        // 3.
        switch (position) {
            case 0:
                return AppointChoiceFragment.newInstance(0, choiceIndex == position ? choiceId : -1);
            case 1:
                return AppointChoiceFragment.newInstance(1, choiceIndex == position ? choiceId : -1);
            case 2:
                return AppointChoiceFragment.newInstance(2, choiceIndex == position ? choiceId : -1);
            default:
                return AppointChoiceFragment.newInstance(3, choiceIndex == position ? choiceId : -1);
        }
    }

    @Override
    public int getCount() {
        return 4;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "原创小说";
        } else if (position == 1) {
            return "收藏小说";
        } else if (position == 2) {
            return "原创视频";
        } else {
            return "收藏视频";
        }
    }
}
