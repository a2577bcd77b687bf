/*
 * Shows a row of sign-in day cells, one per coin amount string, marking each as reached or not by
 * comparing its position with the keep-day count in the bean passed alongside the list. setData
 * must run before any bind, because the holder reads mDataBean on every bind and the bean starts
 * out null. Each bound cell gets its coin text, a day label looked up in GlobalSetting.WeekJS by
 * position, and a checked or unchecked image, text colors and background.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.SignInBean;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<SignInAdapter.Holder> {
    /**
     * The caller's strings are copied into this list rather than the caller's list being kept.
     */
    private final List<String> mSignInList = new ArrayList<>();
    private final Context mContext;
    private SignInBean.DataBean mDataBean;

    public SignInAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows and the bean together and then redraws every cell; an empty list shows no
     * cells.
     */
    public void setData (List<String> datas, SignInBean.DataBean dataBean) {
        mSignInList.clear();
        mDataBean = dataBean;
        mSignInList.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_pop_sign_in, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.setData(mSignInList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mSignInList.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        ImageView id_iv_pic; //  签到
        TextView id_tv_jb_num;// 可领取多少金币
        TextView id_tv_num_day; // 第几天签到
        LinearLayout id_ll_content;


        public Holder(@NonNull View itemView) {
            super(itemView);
            id_ll_content = (LinearLayout) itemView.findViewById(R.id.id_ll_content);
            id_tv_num_day = (TextView) itemView.findViewById(R.id.id_tv_num_day);
            id_tv_jb_num = (TextView) itemView.findViewById(R.id.id_tv_jb_num);
            id_iv_pic = (ImageView) itemView.findViewById(R.id.id_iv_pic);
        }

        public void setData (String jbNum, int position) {
            // Position is zero-based, so with a keep-day of 2 the cells at positions 0, 1 and 2
            // show as checked and the cells from position 3 on show as unchecked.
            stateCheck(mDataBean.getKeepday() >= position );
            id_tv_jb_num.setText(jbNum + "金币");
            // Position also indexes WeekJS, so the list must be no longer than that array or
            // binding throws.
            id_tv_num_day.setText("第" + GlobalSetting.WeekJS[position] + "天");
        }

        /**
         * 设置可以签到 状态选中
         */
        private void stateCheck (boolean isChecked) {
            // One flag drives the image, both text colors and the background, so all four switch
            // together and a recycled cell never keeps half of its old state.
            id_iv_pic.setImageResource(isChecked ? R.mipmap.signin_ed : R.mipmap.signin_un);
            id_tv_jb_num.setTextColor(isChecked ? ContextCompat.getColor(mContext,R.color.color_ffb305) : ContextCompat.getColor(mContext,R.color.color_929090));
            id_tv_num_day.setTextColor(isChecked ? ContextCompat.getColor(mContext,R.color.color_ffb305) : ContextCompat.getColor(mContext,R.color.color_929090));
            id_ll_content.setBackgroundResource(isChecked ? R.drawable.shape_signin_ed : R.drawable.shape_signin_un);
        }
    }
}
