/*
 * Shows payment methods with an icon, a name and a choice mark, and keeps a single choice in each
 * bean's isChoice flag. A row tap clears the flag on every item and sets it on the tapped bean. It
 * then reports the tapped position to the listener, if one is set, and redraws all rows so each
 * mark follows its flag.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

import java.util.List;

public class PayAdapter extends BaseQuickAdapter<PayTypeModel.DataBean.BusinssListBean, BaseViewHolder> {

    OnChoiceChangeListener onChoiceChangeListener;
    private final Context context;

    public PayAdapter(Context context) {
        super(R.layout.adapter_pay_fangshi);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PayTypeModel.DataBean.BusinssListBean listBean) {
        ImageView iv = holder.getView(R.id.id_pay_icon);
        GlideUtils.load(context, listBean.getIconurl(), iv);
        holder.setText(R.id.id_tv_tip, listBean.getName());

        // The list is fetched at bind time, and the click handler below walks it to clear the
        // other choices.
        List<PayTypeModel.DataBean.BusinssListBean> data = getData();


        ImageView choice_ivs = holder.getView(R.id.id_iv_choice_state);
        choice_ivs.setImageResource(listBean.isChoice ? R.mipmap.choice_ed : R.mipmap.choise_un);

        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < data.size(); i++) {
                data.get(i).isChoice = false;
            }
            listBean.isChoice = true;
            // The position is read when the tap happens, not when the row was bound.
            if (onChoiceChangeListener != null) onChoiceChangeListener.onChoiceChange(holder.getAdapterPosition());
            notifyDataSetChanged();
        });

    }

    public interface OnChoiceChangeListener{
        void onChoiceChange(int position);
    }

    public void setOnChoiceChangeListener(OnChoiceChangeListener onChoiceChangeListener) {
        this.onChoiceChangeListener = onChoiceChangeListener;
    }
}
