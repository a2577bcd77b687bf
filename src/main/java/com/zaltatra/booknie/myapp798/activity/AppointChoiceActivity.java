/*
 * Lets the user pick one entry across tabbed pages and hands it back to the caller as an activity
 * result. The intent's choiceIndex and choiceId go to the pager adapter, and the tab bar mirrors
 * the pager. choiceData stores the pick in mListBean, and the submit click returns it under
 * "result" with RESULT_OK. Submit does nothing until choiceData has run at least once.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.AppointMainAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class AppointChoiceActivity extends BaseAct implements View.OnClickListener {
    private SlidingTabLayout   home_tab_bar;
    private ImageView id_iv_back;
    private TextView  id_tv_submit;
    private ViewPager id_vp;
    /**
     * Both fields are -1 when the starting intent lacks the extra, and both are passed unchanged
     * to AppointMainAdapter.
     */
    private int choiceIndex;
    private int choiceId;
    private OragnalListBean.DataBean.ListBean mListBean;
    private View id_top_view;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_apoint_choice;
    }

    @Override
    public void initView() {
        choiceIndex=getIntent().getIntExtra("choiceIndex", -1);
        choiceId=getIntent().getIntExtra("choiceId", -1);
        home_tab_bar = findViewById(R.id.home_tab_bar);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_top_view = findViewById(R.id.id_top_view);
        id_vp = findViewById(R.id.id_vp);
        // Keeps up to three pages on each side of the current one alive, so switching tabs does
        // not rebuild their fragments.
        id_vp.setOffscreenPageLimit(3);
        setImmersionBar(id_top_view);
        id_vp.setAdapter(new AppointMainAdapter(this.getSupportFragmentManager(),choiceIndex,choiceId));
        // The tab bar builds its tabs from the pager's adapter, so the adapter has to be set
        // before this call.
        home_tab_bar.setViewPager(id_vp);
        home_tab_bar.setCurrentTab(0);
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        id_tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_iv_back) {
            finish();
        } else if (id == R.id.id_tv_submit) {
            // Skips the submit when ButtonOneClickUtil.isFastQuickClick() returns true, so a quick
            // double tap cannot set the result and finish twice.
            if(ButtonOneClickUtil.isFastQuickClick())return;
            if (mListBean==null) return;
            Intent intent=new Intent();
            intent.putExtra("result",mListBean);
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    /**
     * Stores the entry that submit will return and recolors the submit text with color_FA6724. A
     * later call replaces the earlier pick.
     */
    public void choiceData(OragnalListBean.DataBean.ListBean listBean) {
        this.mListBean=listBean;
        id_tv_submit.setTextColor(ContextCompat.getColor(this, R.color.color_FA6724));
    }
}
