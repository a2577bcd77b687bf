/*
 * Builds the book-store screen: a ViewPager of tab pages joined to a SlidingTabLayout. The tab
 * list is parsed from the homelist JSON in the global config into TabBean objects and passed to
 * TitleAdapter. The pager opens on tab index 1. All titles are bold, and onPageSelected sets every
 * title to size 17 and the selected one to 23. One search area calls showWritePop on the host
 * MainActivity, and the other opens SearchActivity. If the config or its data is missing, initView
 * stops before the pager gets an adapter and no tabs are shown.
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
import com.zaltatra.booknie.myapp798.activity.SearchActivity;
import com.zaltatra.booknie.myapp798.adapter.TitleAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.List;

public class BookShopFragment extends BaseFrag implements View.OnClickListener,ViewPager.OnPageChangeListener {
    private SlidingTabLayout home_tab_bar;
    private ViewPager id_vp;

    public static BookShopFragment newInstance() {
        return new BookShopFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_book_shop;
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {
        home_tab_bar = (SlidingTabLayout) view.findViewById(R.id.home_tab_bar);
        LinearLayout  id_ll_search= view.findViewById(R.id.id_ll_search);
        RelativeLayout rl_search = view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        id_ll_search.setOnClickListener(this);
        id_vp= (ViewPager) view.findViewById(R.id.id_vp);
        Gson gson=new Gson();
            // The click listeners are already attached at this point, so the search areas still
            // work when the config has not loaded.
            if (GlobalSetting.M_COFIG_MODEL==null)return;
        CofigModel.DataBean dataBean=GlobalSetting.M_COFIG_MODEL.getData();
        if (dataBean==null)return;
        List<TabBean> tabBeans=gson.fromJson(dataBean.getHomelist(),new TypeToken<List<TabBean>>(){}.getType());
        id_vp.setAdapter(new TitleAdapter(getChildFragmentManager(), tabBeans));
        id_vp.addOnPageChangeListener(this);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        id_vp.setOffscreenPageLimit(5);
        home_tab_bar.setViewPager(id_vp);
        // The tab bar and the pager are both moved to index 1 so the highlighted tab matches the
        // page shown.
        home_tab_bar.setCurrentTab(1);
        id_vp.setCurrentItem(1);

        // Index 1 is the page opened first, so onPageSelected has not yet sized it.
        home_tab_bar.getTitleView(1).setTextSize(23);// the selected tab title is shown larger
        try {
            for (int i=0;i<home_tab_bar.getTabCount();i++){
                home_tab_bar.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.id_ll_search:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (mAct == null) {
                    return;
                }
                // showWritePop exists only on MainActivity, so any other host activity makes this
                // click do nothing.
                if (!(mAct instanceof MainActivity)) {
                    return;
                }
                ((MainActivity) mAct).showWritePop();
                break;
            case R.id.rl_search:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
               SearchActivity.startSearchActivity(mAct);
                break;
        }
    }







    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every title is first reset to the normal size, so the previously selected tab shrinks
        // back before the new one is enlarged.
        for (int i=0;i<home_tab_bar.getTabCount();i++){
            home_tab_bar.getTitleView(i).setTextSize(17);
        }
        home_tab_bar.getTitleView(position).setTextSize(23);// the selected tab title is shown larger

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (id_vp!=null){
            // Detaches this fragment from the pager when its view is destroyed; the null check
            // covers the case where initView returned before id_vp was assigned.
            id_vp.removeOnPageChangeListener(this);
        }

    }
}
