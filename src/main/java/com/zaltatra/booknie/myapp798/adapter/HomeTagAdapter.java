/*
 * Binds books in a home section to grid cells of cover, corner marker and title. Each cover is
 * sized from the screen width like GuessLikeAdapter, but with a 70 dp margin, a 1.42 ratio and a
 * 100 dp fallback.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.HomeSexModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class HomeTagAdapter extends BaseQuickAdapter<HomeSexModel.DataBean.GoodListBean.ListBeanX, BaseViewHolder> {
    private final GlideUtils glideUtils = new GlideUtils();
    private final Context context;

    public HomeTagAdapter(Context context) {
        super(R.layout.adapter_view_home_tag);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeSexModel.DataBean.GoodListBean.ListBeanX item) {
        ImageView view = helper.getView(R.id.id_iv_cover);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        try {
            // A 360 dp screen gives (360 - 70) / 3 = 96 dp in integer division, so the height is
            // 136.32 dp, about 409 px at density 3.
            int width = (int) ((SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 70) / 3); // 宽度 dp
            layoutParams.height = SizeUtils.dp2px((width * 1.42f));
        } catch (Exception e) {
            // If measuring throws, a fixed 100 dp height is used instead.
            layoutParams.height = SizeUtils.dp2px(100);
        }
        GlideUtils.load(context, item.getClassid(), item.getImgurl(), helper.getView(R.id.id_iv_cover));
        helper.setVisible(R.id.id_iv_coner, item.getUserid() > 0);
        String name = item.getName();
        // A null or empty name shows a fixed placeholder title, so a recycled cell never keeps an
        // old title.
        if (TextUtils.isEmpty(name)) {
            helper.setText(R.id.id_book_name, "暂无书名");
        } else {
            helper.setText(R.id.id_book_name, name);
        }
    }
}
