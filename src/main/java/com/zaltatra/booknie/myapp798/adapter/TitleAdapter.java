/*
 * Builds one bookshop page per channel tab, choosing the fragment class by the tab's numeric class
 * id, and titles each page with the tab name.
 */
package com.zaltatra.booknie.myapp798.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltatra.booknie.myapp798.fragment.BookShopListFragment;
import com.zaltatra.booknie.myapp798.fragment.BookShopSexFragment;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.List;

/**
 * 切换频道adapter
 */

public class TitleAdapter extends FragmentPagerAdapter {
    private final List<TabBean> tabBeans;


    public TitleAdapter(FragmentManager fm, List<TabBean> tabBeans){
        super(fm);
        this.tabBeans=tabBeans;
    }

    @Override
    public Fragment getItem(int i) {
        TabBean tabBean = tabBeans.get(i);
        // The class id must parse as an integer or NumberFormatException is thrown. For example,
        // "100" or above selects BookShopSexFragment and "12" selects BookShopListFragment, and
        // both receive the original string.
        int id = Integer.parseInt(tabBean.getClassid());
        return id >= 100 ? BookShopSexFragment.newInstance(tabBean.getClassid()) :  BookShopListFragment.newInstance(tabBean.getClassid());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeans.get(position).getName();
    }




    @Override
    public int getCount() {
        // A null tab list yields zero pages.
        return tabBeans == null ? 0 : tabBeans.size();
    }
}
