/*
 * Binds each home section to a HomeTagView, which receives the section data and two callbacks.
 * Tapping a book opens its introduction page by id, and tapping the section's more entry opens the
 * class list for its class id and name.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.ClassfContentActivity;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.model.remote.HomeSexModel;
import com.zaltatra.booknie.myapp798.widget.HomeTagView;

public class HomeSexAdapter extends BaseQuickAdapter<HomeSexModel.DataBean.GoodListBean, BaseViewHolder> {
    private final Context context;

    public HomeSexAdapter(Context context) {
        super(R.layout.adapter_book_tag);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeSexModel.DataBean.GoodListBean item) {
        HomeTagView view = helper.getView(R.id.id_tag_view);
        view.setData(item);
        // Listeners are reassigned on every bind, so a recycled view acts on the section it now
        // shows.
        view.setListener(
                (adapter, view1, position) -> {
                    try {
                        // The click position indexes the inner adapter's data, which is cast to
                        // ListBeanX; any failure in the lookup or cast is printed and the tap has
                        // no other effect.
                        HomeSexModel.DataBean.GoodListBean.ListBeanX listBean = (HomeSexModel.DataBean.GoodListBean.ListBeanX) adapter.getData().get(position);
                        ReadIntroduceActivity.startReadIntroduceActivity(context, String.valueOf(listBean.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        view.setOnTagMoreItemClickListener(
                (classname, classid) ->
                        ClassfContentActivity.startClassfyListActivity(context, classid, classname));
    }
}
