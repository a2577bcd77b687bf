/*
 * Shows posts for one tag in two swipeable tabs, latest and hottest, under a "#tag" title.
 * startTagSearchActivity packs the tag, a picture flag, a user id and a class id into the intent,
 * and initView reads them back. It builds one TabBean per tab carrying a type string, the tag and
 * the flag, and hands them with the ids to TagSearchAdapter. The activity listens to page changes
 * to enlarge the selected tab title, and removes that listener in onDestroy.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.TagSearchAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import java.util.ArrayList;
import java.util.List;

public class TagSearchActivity extends BaseAct implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager id_vp;
    private TagSearchAdapter tagSearchAdapter;
    private SlidingTabLayout home_tab_bar;
    private ImageView back;
    private TextView tv_title;
    private View id_top_view;

    /**
     * The ids default to 0 and isPic to false when the intent lacks them.
     */
    private int classId, userId;
    private String tag;
    private boolean isPic;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_tag_search;
    }

    @Override
    public void initView() {
        tag = getIntent().getStringExtra("tag");
        userId = getIntent().getIntExtra("userId", 0);
        classId = getIntent().getIntExtra("classId", 0);
        isPic = getIntent().getBooleanExtra("isPic",false);
        home_tab_bar = (SlidingTabLayout) findViewById(R.id.home_tab_bar);

        List<TabBean> titles = new ArrayList<>();
        // The second argument is "0" for the latest tab and "1" for the hottest. Both tabs share
        // the same tag and flag.
        titles.add(new TabBean("最新", "0", tag, isPic));
        titles.add(new TabBean("最热", "1", tag,isPic));
        tagSearchAdapter = new TagSearchAdapter(getSupportFragmentManager(), titles, userId, classId);
        id_vp = (ViewPager) findViewById(R.id.id_vp);
        id_vp.addOnPageChangeListener(this);
        back = (ImageView) findViewById(R.id.id_iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        id_top_view = findViewById(R.id.id_top_view);
        setImmersionBar(id_top_view);
        tv_title.setText("#" + tag);
        // setViewPager needs the adapter already set and creates the title views, so setAdapter,
        // setViewPager and getTitleView must run in this order.
        id_vp.setAdapter(tagSearchAdapter);
        home_tab_bar.setViewPager(id_vp);
        home_tab_bar.setCurrentTab(0);
        id_vp.setCurrentItem(0);
        // Only the first tab starts enlarged to 23. The others keep the layout's size until
        // onPageSelected sets them to 17.
        home_tab_bar.getTitleView(0).setTextSize(23);
        // Errors while bolding the titles are caught and printed, so the screen still opens.
        try {
            for (int i = 0; i < home_tab_bar.getTabCount(); i++) {
                home_tab_bar.getTitleView(i).setTypeface(Typeface.DEFAULT_BOLD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The extra keys here must match the ones initView reads. Any key left out falls back to its
     * default there.
     */
    public static void startTagSearchActivity(Context context, String tag,boolean isPic, int userId, int classId) {
        Intent intent=new Intent(context, TagSearchActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("tag",tag);
        intent.putExtra("isPic",isPic);
        intent.putExtra("classId",classId);
        context.startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every title is reset to 17 and then the selected one is set to 23, so after each page
        // change exactly one tab title is large.
        for (int i = 0; i < home_tab_bar.getTabCount(); i++) {
            home_tab_bar.getTitleView(i).setTextSize(17);
        }
        home_tab_bar.getTitleView(position).setTextSize(23);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initView assigned the pager.
        if (id_vp != null) id_vp.removeOnPageChangeListener(this);
    }
}
