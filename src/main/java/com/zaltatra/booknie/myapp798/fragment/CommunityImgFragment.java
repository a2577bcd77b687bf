/*
 * Hosts a pager of image-and-text community tabs. The tab list comes from the global config's
 * image-text list JSON, which Gson parses into TabBean objects for CommunityTextAdapter, the
 * pager's adapter. The sliding tab bar follows the pager. The second page is selected at start,
 * and the current tab's title is kept at size 23 with the rest at 17 through onPageSelected.
 * Header views open the write popup or the search screen.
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
import com.zaltatra.booknie.myapp798.adapter.CommunityTextAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.List;

public class CommunityImgFragment extends BaseFrag implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private SlidingTabLayout home_tab_bar;
    private ViewPager id_vp;

    public static CommunityImgFragment newInstance() {
        return new CommunityImgFragment();
    }

    @Override
    public void handleArguments() {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_community;
    }

    /**
     * Header click listeners are attached first, so they still respond when the config is missing
     * and no tabs are built.
     */
    @Override
    public void initView() {
        home_tab_bar = view.findViewById(R.id.home_tab_bar);

        LinearLayout id_ll_search = view.findViewById(R.id.id_ll_search);
        RelativeLayout rl_search = view.findViewById(R.id.rl_search);
        id_vp = view.findViewById(R.id.id_vp);

        id_ll_search.setOnClickListener(this);
        rl_search.setOnClickListener(this);


        // With no config loaded, the pager is left without an adapter and the tab bar stays
        // unbound.
        if ( GlobalSetting.M_COFIG_MODEL ==null) {
            return;
        }

        String string = GlobalSetting.M_COFIG_MODEL.getData().getImages_text_list();
        Gson  gson = new Gson();
        // An anonymous TypeToken subclass carries the generic List<TabBean> type to Gson past type
        // erasure.
        List<TabBean> tabBeanList = gson.fromJson(string, new TypeToken<List<TabBean>>() {
        }.getType());
        CommunityTextAdapter communityAdapter = new CommunityTextAdapter(getChildFragmentManager(), tabBeanList);

        // Registering before setCurrentItem(1) means the switch to index 1 is delivered to
        // onPageSelected.
        id_vp.addOnPageChangeListener(this);

        id_vp.setAdapter(communityAdapter);


        home_tab_bar.setViewPager(id_vp);
        home_tab_bar.setCurrentTab(0);

        // Selects index 1 right after tab 0 was set, so the pager opens on the second tab. The
        // config must list at least two tabs for this and the next line.
        id_vp.setCurrentItem(1);
        home_tab_bar.getTitleView(1).setTextSize(23);

        // Any exception while bolding titles is caught and printed, so the rest of initView still
        // finishes.
        try {
            for (int i = 0; i < home_tab_bar.getTabCount(); i++
            ) {
                home_tab_bar.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * 点击事件控制
     */
    @Override
    public void onClick(View v) {
        // Fast repeat clicks are dropped. The write popup needs the host to be a MainActivity, and
        // the search tap opens the search screen.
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
     * All titles go back to 17 and the selected title is set to 23; for example, with four tabs
     * and index 0 selected, the sizes are 23, 17, 17, 17.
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
     * The null check covers views where initView never ran. It removes the page listener added in
     * initView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (id_vp != null) {
            id_vp.removeOnPageChangeListener(this);
        }
    }
}
