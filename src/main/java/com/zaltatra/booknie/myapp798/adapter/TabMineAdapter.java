/*
 * Lists the "mine" tab entries, each with an icon and a name from TabMineModel, and forwards taps
 * to a registered listener as the entry's resource id. The item at position 1 switches to a
 * signed-in icon and label when the stored sign-in date string equals the server time from
 * GlobalSetting.M_COFIG_MODEL formatted as yyyy/MM/dd. Taps are dropped when ButtonOneClickUtil
 * reports a fast repeat click or when no listener is set.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.TabMineModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class TabMineAdapter extends RecyclerView.Adapter<TabMineAdapter.Holder> {
    private final List<TabMineModel> modelList = new ArrayList<>();
    OnBottomTabClickListener clickListener;

    /**
     * The incoming entries are copied into the adapter's own list, and the whole list is redrawn.
     */
    public void setData(List<TabMineModel> data){
        modelList.clear();
        modelList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tab_mine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        TabMineModel item = modelList.get(position);
        // 签到状态
        if (
                position ==1
                &&!TextUtils.isEmpty(GlobalSetting.getSignInTime())
                        &&null!= GlobalSetting.M_COFIG_MODEL
        ) {
            // This branch runs only for position 1, and only when a stored sign-in date exists and
            // the config model is set.
            String sysTime = GlobalSetting.getSignInTime();
            // The server time is read as seconds and multiplied by 1000 for milliseconds before
            // formatting; a non-numeric value throws NumberFormatException.
            String signInTime = TimeUtils.millis2String(Long.parseLong(GlobalSetting.M_COFIG_MODEL.getData().getServertime())*1000,"yyyy/MM/dd");
            // The icon and the label use the same comparison, so the cell shows either the
            // signed-in pair or the model's own pair, never a mix of the two.
            holder.id_iv.setImageResource(sysTime.equals(signInTime)?R.mipmap.ic_signin : item.getResourceId());
            holder.id_tv_name.setText(sysTime.equals(signInTime)?"已签到" : item.getName());
        }else {
            holder.id_iv.setImageResource(item.getResourceId());
            holder.id_tv_name.setText(item.getName());
        }

        holder.itemView.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (null == clickListener) {
                return;
            }
            // The listener gets the model's resource id even when the signed-in icon is shown, so
            // callers tell entries apart by that id and not by position.
            clickListener.onBottomTabClick(item.getResourceId());
        });
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        ImageView id_iv; //  图片
        TextView id_tv_name;// 名字

        public Holder(@NonNull View itemView) {
            super(itemView);
            id_tv_name = (TextView) itemView.findViewById(R.id.id_tv_name);
            id_iv = (ImageView) itemView.findViewById(R.id.id_iv);
        }
    }

    /**
     * 底部item 点击
     */
    public interface OnBottomTabClickListener {
        void onBottomTabClick(int resourceId);
    }

    public void setClickListener(OnBottomTabClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
