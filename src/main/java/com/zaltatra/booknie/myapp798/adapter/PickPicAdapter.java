/*
 * Shows picked images in a grid. Row 0 is an add-image tile, and later rows load their media path
 * through Glide and show a delete button. A delete tap passes the row's current position to the
 * listener after a fast-click guard. The adapter itself removes nothing.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class PickPicAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    Context context;

    public PickPicAdapter(Context context) {
        super(R.layout.adapter_choice_pic);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, LocalMedia item) {
        ImageView iv_pic = holder.getView(R.id.id_iv_pic);

        // Row 0 ignores its item's path, so the data list needs an entry at index 0 that is never
        // shown as an image.
        if (holder.getBindingAdapterPosition() == 0) {
            holder.setImageResource(R.id.id_iv_pic, R.mipmap.ic_add_img);
        } else {
            Glide.with(context).load(item.getPath()).into(iv_pic);
        }
        holder.setVisible(R.id.id_iv_del, holder.getBindingAdapterPosition() > 0);

        holder.getView(R.id.id_iv_del).setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (onDelClickListener == null) return;
            // The position is read at tap time, so it is still right after earlier rows have been
            // removed.
            onDelClickListener.onDelClick(holder.getBindingAdapterPosition());
        });
    }

    OnDelClickListener onDelClickListener;

    public interface OnDelClickListener {
        void onDelClick(int pos);
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }
}
