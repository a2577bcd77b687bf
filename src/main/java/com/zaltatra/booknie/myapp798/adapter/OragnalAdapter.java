/*
 * Shows items in one of two layouts chosen by item type. Type 0 uses the add layout and opens
 * CreateBookActivity when tapped. Type 1 uses the book layout and loads its cover.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.CreateBookActivity;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

public class OragnalAdapter extends BaseMultiItemQuickAdapter<OragnalListBean.DataBean.ListBean, BaseViewHolder> {
    private final Activity context;

    public OragnalAdapter(Activity context) {
        // Only types 0 and 1 have layouts registered, so each item's type must be one of them.
        addItemType(0,R.layout.adapter_oragnal_add);
        addItemType(1,R.layout.adapter_oragnal_book);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, OragnalListBean.DataBean.ListBean item) {
        if (holder.getItemViewType()==0){
            holder.itemView.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // The fast-click guard keeps a quick double tap from starting the activity twice.
                // null is passed as its second argument.
                CreateBookActivity.startCreateBookActivity(context,null);
            });
        }else {
            ImageView iconView = (ImageView) holder.findView(R.id.id_iv_cover);
            // The cover load receives the item's classid along with its imgurl.
            GlideUtils.load(context,item.getClassid(),item.getImgurl(),iconView);
        }

    }
}
