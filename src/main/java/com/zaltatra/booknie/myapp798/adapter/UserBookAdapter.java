/*
 * Binds the rows of a user's book list: a cover loaded through GlideUtils using the item's class
 * id and image URL, the title text, and a corner mark.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.MyBookListModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import org.jetbrains.annotations.NotNull;

public class UserBookAdapter extends BaseQuickAdapter<MyBookListModel.DataBean.ListBean,BaseViewHolder> {
    /**
     * A single GlideUtils instance per adapter is shared by every bind call.
     */
    private final GlideUtils glideUtils =new GlideUtils();
    private final Context context;
    public UserBookAdapter(Context context) {
        super(R.layout.adapter_book_user);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, MyBookListModel.DataBean.ListBean item) {

        glideUtils.load(context,item.getClassid(),item.getImgurl(),((ImageView) helper.getView(R.id.id_iv_cover)));
        helper.setText(R.id.id_tv_title, item.getName());
        // The corner mark is shown only for a positive user id; zero or a negative id hides it.
        helper.setVisible(R.id.id_iv_coner, item.getUserid() > 0);
    }
}
