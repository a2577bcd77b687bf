/*
 * Shows price options for payment and keeps a single choice through each bean's isChoice flag.
 * setListBeans copies the given list into the adapter's own list and redraws. Binding fills a
 * Holder from its bean. A tap clears every flag, sets the tapped bean's flag, passes that bean to
 * the listener, then redraws all rows so each container's selected state matches its flag.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeModel;

import java.util.ArrayList;
import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.Holder> {
    /**
     * The adapter owns this copy, so later changes to the list passed to setListBeans do not reach
     * it.
     */
    private final List<PayTypeModel.DataBean.PriceListBean> listBeans = new ArrayList<>();
    private final Context context;
    OnItemClickListener onItemClickListener;

    public PayTypeAdapter(Context context) {
        this.context = context;

    }

    public void setListBeans(List<PayTypeModel.DataBean.PriceListBean> list) {
        listBeans.clear();
        listBeans.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pay_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PayTypeModel.DataBean.PriceListBean priceListBean = listBeans.get(position);
        holder.setData(priceListBean);

        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < listBeans.size(); i++) {
                listBeans.get(i).isChoice = false;
            }
            priceListBean.isChoice = true;
            // Marks the tapped container at once. The full redraw that follows sets every row from
            // its flag again.
            holder.id_pay_container.setSelected(true);
            // The listener gets the bean itself rather than a position.
            if (onItemClickListener != null) onItemClickListener.onItemClick(priceListBean);
            notifyDataSetChanged();
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Looks up the row's views once at creation so setData does not repeat the lookups.
     */
    class Holder extends RecyclerView.ViewHolder {

        TextView id_tv_tip;
        TextView id_tv_moni;
        TextView id_tv_content;
        ConstraintLayout id_pay_container;
        ImageView id_iv_sign;

        public Holder(@NonNull View itemView) {
            super(itemView);
            id_pay_container = itemView.findViewById(R.id.id_pay_container);
            id_tv_tip = itemView.findViewById(R.id.id_tv_tip);
            id_tv_moni = itemView.findViewById(R.id.id_tv_moni);
            id_iv_sign = itemView.findViewById(R.id.id_iv_sign);

            id_tv_content = itemView.findViewById(R.id.id_tv_content);
        }

        public void setData(PayTypeModel.DataBean.PriceListBean priceListBean) {
            id_tv_tip.setText(priceListBean.getName());
            // Money is shown after a yuan sign and a space, e.g. "30" becomes "¥ 30".
            id_tv_moni.setText("¥ " + priceListBean.getMoney());
            id_pay_container.setSelected(priceListBean.isChoice);

            // The note is wrapped in parentheses, e.g. "first month" becomes "( first month )".
            // With a null or empty note the text view is left as it is.
            if (!TextUtils.isEmpty(priceListBean.getNote())){
                id_tv_content.setText("( " + priceListBean.getNote() + " )");
            }
            // Only an isrecommand value of 1 shows the sign. INVISIBLE keeps the sign's space in
            // the layout, so rows stay aligned.
            id_iv_sign.setVisibility(priceListBean.getIsrecommand() == 1 ? View.VISIBLE : View.INVISIBLE);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(PayTypeModel.DataBean.PriceListBean listBean);
    }

}
