/*
 * Supplies one CommunityContentTextFragment page per TabBean, created from the tab's class id
 * alone, and shows the tab name as the page title. The list is held as given rather than copied,
 * and a null list gives an empty pager.
 */
package com.zaltatra.booknie.myapp798.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatra.booknie.myapp798.fragment.CommunityContentTextFragment;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.List;

public class CommunityTextAdapter extends FragmentPagerAdapter {
    private final List<TabBean> tabBeans;

    public CommunityTextAdapter(@NonNull FragmentManager fm, List<TabBean> classfyModel) {
        super(fm);
        tabBeans = classfyModel;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only the class id is passed; unlike the other community pager, the page index is not
        // handed to the fragment.
        return CommunityContentTextFragment.newInstance(tabBeans.get(position).getClassid());
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeans.get(position).getName();
    }

    @Override
    public int getCount() {
        // Null list counts as zero pages, which keeps getItem and getPageTitle from being called
        // on it.
        return tabBeans == null ? 0 : tabBeans.size();
    }
}
