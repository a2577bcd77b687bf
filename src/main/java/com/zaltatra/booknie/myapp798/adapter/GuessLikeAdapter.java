/*
 * Binds suggestion entries to grid cells of cover, title and a corner marker. Each cover's height
 * is set from the screen width before the image is loaded.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.GuessLikeModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class GuessLikeAdapter extends BaseQuickAdapter<GuessLikeModel.DataBean, BaseViewHolder> {
    private final Context context;

    public GuessLikeAdapter(Context context) {
        super(R.layout.adapter_guess_like);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GuessLikeModel.DataBean item) {
        ImageView view = helper.getView(R.id.id_iv_cover_guess);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        try {
            // Three cells share the screen width less 72 dp, and the height is 1.4 times the
            // width: a 360 dp screen gives a width of 96 dp and a height of 134.4 dp, about 403 px
            // at density 3.
            int width = (int) ((SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 72) / 3); // 宽度 dp
            layoutParams.height = SizeUtils.dp2px((width * 1.4f));
        } catch (Exception e) {
            // If measuring throws, a fixed 150 dp height is used instead.
            layoutParams.height = SizeUtils.dp2px(150);
        }
        GlideUtils.load(context, item.getClassid(), item.getImgurl(), helper.getView(R.id.id_iv_cover_guess));
        helper.setText(R.id.id_tv_title_guess, item.getName());
        // The marker shows only for a positive user id; setVisible keeps its space when it is
        // hidden.
        helper.setVisible(R.id.id_iv_coner, item.getUserid() > 0);
    }
}
