/*
 * Hosts a pager of community category tabs. The tab list is read as JSON from the global config's
 * blog list, turned into TabBean objects by Gson and handed to CommunityAdapter, which feeds the
 * ViewPager. The sliding tab bar is bound to that pager. The second page is shown first, and the
 * selected tab's title is set to size 23 while the others get 17, kept in step by onPageSelected.
 * Two header views open the write popup or the search screen.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.MainActivity;
import com.zaltatra.booknie.myapp798.activity.SearchMovieActivity;
import com.zaltatra.booknie.myapp798.adapter.CommunityAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.List;

public class CommunityFragment extends BaseFrag implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private SlidingTabLayout home_tab_bar;
    private ViewPager id_vp;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public void handleArguments() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_community;
    }

    /**
     * Click listeners are set before the config check, so they work even when no tabs are built.
     */
    @Override
    public void initView() {
        home_tab_bar = view.findViewById(R.id.home_tab_bar);

        LinearLayout id_ll_search = view.findViewById(R.id.id_ll_search);
        RelativeLayout rl_search = view.findViewById(R.id.rl_search);
        id_vp = view.findViewById(R.id.id_vp);

        id_ll_search.setOnClickListener(this);
        rl_search.setOnClickListener(this);



        // Without loaded config, the method returns before the pager gets an adapter or the tab
        // bar is bound.
        if (GlobalSetting.M_COFIG_MODEL == null) {
            return;
        }

        String string = GlobalSetting.M_COFIG_MODEL.getData().getBlog_list();
        Gson gson = new Gson();
        // The TypeToken subclass keeps the List<TabBean> element type, which Gson needs and type
        // erasure would otherwise lose.
        List<TabBean> tabBeanList = gson.fromJson(string, new TypeToken<List<TabBean>>() {
        }.getType());
        CommunityAdapter communityAdapter = new CommunityAdapter(getChildFragmentManager(), tabBeanList);

        // The page listener is added before setCurrentItem(1), so that page change also goes
        // through onPageSelected.
        id_vp.addOnPageChangeListener(this);

        id_vp.setAdapter(communityAdapter);


        home_tab_bar.setViewPager(id_vp);
        home_tab_bar.setCurrentTab(0);

        // The pager ends on index 1, not the tab set just before. This code assumes the config
        // lists at least two tabs.
        id_vp.setCurrentItem(1);
        home_tab_bar.getTitleView(1).setTextSize(23);

        // Exceptions from the title lookups are caught and printed, so a failure while bolding
        // tabs does not end initView.
        try {
            for (int i = 0; i < home_tab_bar.getTabCount(); i++
            ) {
                home_tab_bar.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 点击事件控制
     */
    @Override
    public void onClick(View v) {
        // Both buttons ignore fast repeat clicks. The write popup opens only when the host
        // activity is a MainActivity.
        switch (v.getId()) {

            case R.id.id_ll_search:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }

                if (mAct == null) {
                    return;
                }
                if (!(mAct instanceof MainActivity)) {
                    return;
                }
                ((MainActivity) mAct).showWritePop();
                break;


            case R.id.rl_search:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                SearchMovieActivity.startSearchMovieActivity(mAct);
                break;

            default:
                break;
        }

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Resets every title to 17 and then enlarges the selected one; for example, selecting index 2
     * of three tabs gives sizes 17, 17, 23.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < home_tab_bar.getTabCount(); i++
        ) {
            home_tab_bar.getTitleView(i).setTextSize(17);
        }
        home_tab_bar.getTitleView(position).setTextSize(23);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * id_vp is assigned before the config check in initView, so it is set whenever initView ran.
     * This removes the listener added there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (id_vp != null) {
            id_vp.removeOnPageChangeListener(this);
        }
    }
}
