/*
 * Binds fan-club ticket options to rows, showing the name, the price in gold and an icon. The
 * chosen row is marked through the container's selected state and a check icon, both driven by
 * isChoice.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.CardNameModel;

public class AddFunsAdapter extends BaseQuickAdapter<CardNameModel, BaseViewHolder> {
    public AddFunsAdapter(Context context) {
        super(R.layout.adapter_add_funs);
    }

    @Override
    protected void convert(BaseViewHolder holder, CardNameModel item) {
        holder.setText(R.id.tvName,item.getName());
        holder.setText(R.id.tvCloseNUm,item.getPrice()+"金币");
        // The icon is picked by exact name match. The monthly and quarterly ticket names get their
        // own icons, and every other name falls back to ic_nk.
        if (item.getName().equals("粉丝团月票")){
            holder.setImageResource(R.id.ivIcon, R.mipmap.ic_yueka);
        }else if (item.getName().equals("粉丝团季票")){
            holder.setImageResource(R.id.ivIcon, R.mipmap.ic_jk);
        }else{
            holder.setImageResource(R.id.ivIcon, R.mipmap.ic_nk);
        }

        ConstraintLayout container = holder.getView(R.id.container);
        container.setSelected(item.isChoice());
        holder.setGone(R.id.ivState,!item.isChoice());
    }
}
