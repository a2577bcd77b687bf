/*
 * Shows three DynamicCheckFragment pages in a ViewPager tied to a SlidingTabLayout. Each TabBean
 * gives the tab label and the classid passed to its fragment: "0" for the approved tab, "2" for
 * under review and "3" for rejected. The screen opens on the middle, under-review tab.
 */
package com.zaltatra.booknie.myapp798.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.fragment.DynamicCheckFragment;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.ArrayList;
import java.util.List;

public class DynamicCheckActivity extends BaseAct {

    @Override
    public void initView() {
        setImmersionBarEdit(findViewById(R.id.id_top_view));
        findViewById(R.id.id_iv_back).setOnClickListener(v -> finish());

        SlidingTabLayout tabBar = findViewById(R.id.tab_bar);
        ViewPager vp = findViewById(R.id.vp);
        ArrayList<TabBean> tabBeans = new ArrayList<>();
        tabBeans.add(new TabBean("已通过", "0", "", false));
        tabBeans.add(new TabBean("审核中", "2", "", false));
        tabBeans.add(new TabBean("已拒绝", "3", "", false));

        vp.setAdapter(new DynamicAdapter(getSupportFragmentManager(), tabBeans));
        // With three tabs, a limit of 3 keeps every page created while the user switches tabs.
        vp.setOffscreenPageLimit(3);
        tabBar.setViewPager(vp);
        // Both are set to index 1 so the tab strip and the pager start on the same page.
        tabBar.setCurrentTab(1);
        vp.setCurrentItem(1);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dynamic_check;
    }

    @Override
    public void initListener() {
    }

    /**
     * Builds each page fresh from its TabBean's classid; getCount returns 0 for a null list.
     */
    private static class DynamicAdapter extends FragmentPagerAdapter {
        private final List<TabBean> tabBeans;

        public DynamicAdapter(FragmentManager fm, List<TabBean> tabBeans) {
            super(fm);
            this.tabBeans = tabBeans;
        }

        @Override
        public Fragment getItem(int position) {
            return DynamicCheckFragment.newInstance(tabBeans.get(position).getClassid());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabBeans.get(position).getName();
        }

        @Override
        public int getCount() {
            return tabBeans == null ? 0 : tabBeans.size();
        }
    }

}
