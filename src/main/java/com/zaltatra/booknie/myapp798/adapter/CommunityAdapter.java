/*
 * Supplies one CommunityContentFragment page per TabBean, created through newInstance with the
 * tab's class id and its page index, and uses the tab name as the page title. The tab list is kept
 * as given, not copied, and a null list yields zero pages.
 */
package com.zaltatra.booknie.myapp798.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatra.booknie.myapp798.fragment.CommunityContentFragment;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.List;

public class CommunityAdapter extends FragmentPagerAdapter {
    private final List<TabBean> tabBeans;

    public CommunityAdapter(@NonNull FragmentManager fm, List<TabBean> classfyModel) {
        super(fm);
        tabBeans = classfyModel;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // the arguments passed here fix that page's content.
        return CommunityContentFragment.newInstance(tabBeans.get(position).getClassid(), position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeans.get(position).getName();
    }

    @Override
    public int getCount() {
        // A null tab list reports zero pages, so getItem and getPageTitle are never reached with
        // it.
        return tabBeans == null ? 0 : tabBeans.size();
    }
}
