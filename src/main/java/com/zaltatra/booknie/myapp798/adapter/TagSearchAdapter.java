/*
 * Supplies one TagSearchContentFragment page per TabBean. Each page is built from that tab's class
 * id, tag and picture flag, plus the user id and class id fixed at construction. Page titles are
 * the tab names.
 */
package com.zaltatra.booknie.myapp798.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatra.booknie.myapp798.fragment.TagSearchContentFragment;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.List;

public class TagSearchAdapter extends FragmentPagerAdapter {

    private final int userId;
    private final int classId;
    private final List<TabBean> tabBeans;
    /**
     * The list is kept by reference, so the caller should not change it without refreshing the
     * pager.
     */
    public TagSearchAdapter(FragmentManager fm, List<TabBean> data, int userId, int classId) {
        super(fm);
        this.userId = userId;
        this.classId = classId;
        this.tabBeans=data;
    }

    @Override
    public Fragment getItem(int position) {
        TabBean tagBean = tabBeans.get(position);
        return TagSearchContentFragment.
                newInstance(
                        tagBean.getClassid(),
                        tagBean.getTag(),
                        tagBean.isPic(),userId,classId
                       );
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeans.get(position).getName();
    }

    @Override
    public int getCount() {
        // A null tab list yields zero pages, so getItem and getPageTitle are never asked for one.
        return tabBeans == null ? 0 : tabBeans.size();
    }
}
