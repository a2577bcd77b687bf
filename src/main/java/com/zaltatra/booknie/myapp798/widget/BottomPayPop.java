/*
 * Bottom payment sheet that shows a price from PayPriceModel and lets the user pick a pay type
 * from a list built by BottomPayAdapter. setData must run before the popup is first shown, because
 * onCreate fills the adapter from data and initPay reads payVip. Pressing tvPay finds the selected
 * entry and, if there is one and a callback is set, reports it and dismisses.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.BottomPayAdapter;
import com.zaltatra.booknie.myapp798.model.remote.PayPriceModel;
import com.zaltatra.booknie.myapp798.model.remote.PayTypeListModle;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Description: 支付选择窗口
 */
public class BottomPayPop extends BottomPopupView implements View.OnClickListener {
    private TextView tvPrice;
    private TextView tvDes;
    private TextView tvTip;
    private LinearLayout llTitle;
    private TextView tvPay;
    private RecyclerView rvPayList;
    private List<PayTypeListModle.DataBean> data;
    private BottomPayAdapter payAdapter;
    private PayPriceModel.DataBean payVip;
    private UserModel.DataBean user;
    private OnChoiceCallback onChoiceCallback;
    /**
     * Read only in onCreate, so setIsShowTitle has to be called before the popup is first created.
     */
    private boolean isShowTitle = true;
    /**
     * Keeps its value between presses; it is null until the first press that finds a selected
     * entry.
     */
    PayTypeListModle.DataBean currentChoice;

    public BottomPayPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_pay_2;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvPrice = findViewById(R.id.tvPrice);
        tvDes = findViewById(R.id.tvDes);
        tvTip = findViewById(R.id.tvTip);
        llTitle = findViewById(R.id.llTitle);
        tvPay = findViewById(R.id.tvPay);
        rvPayList = findViewById(R.id.rvPayList);
        rvPayList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPayList.setAdapter(payAdapter = new BottomPayAdapter());
        payAdapter.setNewInstance(data);
        tvPay.setOnClickListener(this);
        initPay();
        llTitle.setVisibility(isShowTitle?View.VISIBLE:View.GONE);

    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 90% of the screen height; for example, 2000 px gives 1800.
        return (int) (ScreenUtils.getScreenHeight() * 0.9f);
    }

    private void initPay(){
        int retype = payVip.getRetype();
        tvTip.setText(payVip.getName());
        tvPrice.setText("¥"+payVip.getMoney());

        // A retype of 1 leaves tvDes as the layout defines it; any other value shows the note in
        // full-width parentheses.
        if (retype != 1){
            tvDes.setText("（"+payVip.getNote()+"）");
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tvPay) {
            // With no scheduler, fromIterable runs synchronously here, so currentChoice is set
            // before the checks below. When several entries are selected the last one wins; when
            // none are, the previous value stays.
            Observable.fromIterable(payAdapter.getData())
                    .filter(bean -> bean.isSel)
                    .subscribe(currentChoice1 -> currentChoice = currentChoice1);
            // Without a callback or a selection the popup stays open.
            if (onChoiceCallback == null)return;
            if (currentChoice == null)return;
            onChoiceCallback.onChoice(currentChoice);
            dismiss();
        }
    }


    /**
     * Stores the references only; they take effect when onCreate and initPay run on first show.
     */
    public void setData(PayPriceModel.DataBean payVip, List<PayTypeListModle.DataBean> data, UserModel.DataBean user) {
        this.payVip = payVip;
        this.data = data;
        this.user = user;
    }

    public void setOnChoiceCallback(OnChoiceCallback onChoiceCallback) {
        this.onChoiceCallback = onChoiceCallback;
    }

    public void setIsShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public interface OnChoiceCallback{
        void onChoice(PayTypeListModle.DataBean currentChoice);
    }

}
