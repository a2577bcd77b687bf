/*
 * Shows a single image page: on open it loads the URL from getWith_draw_url() of the global config
 * into iv_cover with GlideUtils, and the back button closes it.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

public class PicActivity extends BaseAct {

    private View id_top_view;
    private ImageView id_iv_back;
    private ImageView iv_cover;
    private String path;


    /**
     * Starts PicActivity with no extras; the image comes only from GlobalSetting, not from the
     * intent.
     */
    public static void startSettingActivity(Context c) {
        Intent i = new Intent(c, PicActivity.class);
        c.startActivity(i);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pic;
    }

    @Override
    public void initView() {
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_top_view = (View) findViewById(R.id.id_top_view);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        bar.statusBarView(id_top_view).statusBarDarkFont(true,0.9f).init();
        // GlobalSetting.M_COFIG_MODEL and its data must already be set before this screen opens,
        // since they are read without a null check.
        GlideUtils.load(this, GlobalSetting.M_COFIG_MODEL.getData().getWith_draw_url(), iv_cover);

    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(v->finish());
    }
}
