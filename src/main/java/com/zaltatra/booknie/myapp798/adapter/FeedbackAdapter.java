/*
 * Binds feedback entries to list rows that show the submitted text, an optional picture and an
 * optional reply. The picture is loaded with Glide through a host-rewritten URL at its original
 * size. Once it is decoded, the listener resizes the view so the longer side is 200 pixels and the
 * aspect ratio is kept. When the picture URL is null or empty, the view is hidden and Glide is
 * cleared from it. The reply text and its icon are hidden together when the reply is empty.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.FeedbackModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class FeedbackAdapter extends BaseQuickAdapter<FeedbackModel.DataBean.ListBean, BaseViewHolder> {
    private final Context context;

    public FeedbackAdapter(Context context) {
        super(R.layout.adapter_feedback);
        this.context = context;
    }

    /**
     * Called by the base adapter each time a row is bound, so every view state set here must be
     * set in both branches to overwrite what a recycled row showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, FeedbackModel.DataBean.ListBean item) {
        helper.setText(R.id.id_tv_wen, item.getContent());
        ImageView imageView = helper.getView(R.id.id_iv_pic);
        // setGone hides the picture when its URL is null or empty, and the branch below uses the
        // same test, so visibility and loading always agree.
        helper.setGone(R.id.id_iv_pic, TextUtils.isEmpty(item.getImgurl()));
        if (!TextUtils.isEmpty(item.getImgurl())) {
            // The request is bound to the view, so a recycled row cancels the previous load; the
            // listener sizes the view before the drawable is shown.
            Glide.with(context)
                    .load(GlideUtils.replaceHost(item.getImgurl()))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int intrinsicHeight = drawable.getIntrinsicHeight();
                            int intrinsicWidth = drawable.getIntrinsicWidth();
                            // Worked case: 300 wide by 600 tall gives ratio 0.5, so the size is
                            // 100 by 200; 600 by 300 gives 200 by 100; a square image falls into
                            // the else branch and becomes 200 by 200.
                            int width = 200;
                            int height = width;
                            // 较长的一边定为 200，另一边按图片宽高比缩放
                            if (intrinsicHeight > intrinsicWidth) {
                                float rrHeight = (float) intrinsicWidth / (float) intrinsicHeight;
                                width = (int) (height * rrHeight);
                            } else {
                                float rrHeight = (float) intrinsicHeight / (float) intrinsicWidth;
                                height = (int) (width * rrHeight);
                            }
                            // The sizes are in pixels and take effect when the view is next laid
                            // out.
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = height;
                            layoutParams.width = width;
                            imageView.setImageDrawable(drawable);
                            // Returning false still lets Glide hand the drawable to the target,
                            // after the view has already been sized and given the image here.
                            return false;
                        }
                    }).into(imageView);
            // Lets the ImageView adjust its bounds to keep the drawable's aspect ratio.
            imageView.setAdjustViewBounds(true);
        } else {
            // Clearing cancels any pending load and drops the image left on a recycled view whose
            // new item has no picture.
            Glide.with(context).clear(imageView);
        }
        helper.setText(R.id.id_tv_wen, item.getContent());
        helper.setText(R.id.id_tv_da, item.getReplycontent());
        // The reply text and its icon share one emptiness test, so they are always shown or hidden
        // together.
        helper.setGone(R.id.id_tv_da, TextUtils.isEmpty(item.getReplycontent()));
        helper.setGone(R.id.id_iv_da, TextUtils.isEmpty(item.getReplycontent()));
    }
}
