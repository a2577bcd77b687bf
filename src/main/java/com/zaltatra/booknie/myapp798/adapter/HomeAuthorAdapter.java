/*
 * Binds author entries to tiles of a picture loaded through GlideUtils.loadSmall and the author
 * title.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.TagAuthorListBean;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class HomeAuthorAdapter extends BaseQuickAdapter<TagAuthorListBean.DataBean, BaseViewHolder> {
    /**
     * Captured once at construction and passed to every image load.
     */
    private final Context context;

    public HomeAuthorAdapter(Context context) {
        super(R.layout.adapter_author);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TagAuthorListBean.DataBean item) {
        ImageView view = helper.getView(R.id.ivCover);
        GlideUtils.loadSmall(context, item.getImg(), view);
        helper.setText(R.id.tvName, item.getAuthortitle());
    }
}
