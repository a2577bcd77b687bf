package com.zaltatra.booknie.myapp798.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * MainActivity's tab pages. A state adapter, so a new adapter with new fragments (after a login
 * change) replaces the old pages instead of re-attaching them. The pages get the user-visible hint,
 * which drives BaseFrag.onFragmentVisibleChange.
 */
public class MainAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public MainAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
