/*
 * Shows one background drawable per swatch. onBind always hides the tick and setChecked shows it,
 * so the caller marks the current swatch after binding it.
 */
package com.zaltatra.booknie.myapp798.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.ViewHolderImpl;

/**
 * A page-background swatch of the reader settings; the checked one shows a tick.
 */
public class PageStyleHolder extends ViewHolderImpl<Drawable> {
    private ImageView mIvBg;
    private ImageView mIvChecked;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_page_style;
    }

    @Override
    public void initView() {
        mIvBg = findById(R.id.page_style_iv_bg);
        mIvChecked = findById(R.id.page_style_iv_checked);
    }

    @Override
    public void onBind(Drawable data, int pos) {
        mIvBg.setImageDrawable(data);
        // Hidden on each bind so a reused row does not keep another swatch's tick.
        mIvChecked.setVisibility(View.GONE);
    }

    public void setChecked() {
        mIvChecked.setVisibility(View.VISIBLE);
    }
}
