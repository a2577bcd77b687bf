/*
 * Shows a centred purchase prompt whose text highlights the price, and passes buy and cancel taps
 * to an OnBuyListener. setPrice must be called before the popup is shown, since onCreate builds
 * the text from it. dismiss is overridden so that, while a listener is set, the popup closes only
 * once isBuyComplete reports true; otherwise the listener's onCancel runs instead.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;

public class BuyDynamicPop extends CenterPopupView {
    private String mPrice;

    public interface OnBuyListener {
        void onBuy();

        void onCancel();

        /**
         * Consulted by dismiss to decide whether closing is allowed.
         */
        boolean isBuyComplete();
    }

    private OnBuyListener mListener;

    public BuyDynamicPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_buy_dynamic;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTip = findViewById(R.id.tv_tip);
        String content = String.format("支付%S金币查看全部", mPrice);
        SpannableString spannableString = new SpannableString(content);
        // 前景色, 指定开始位置和结束位置
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FC6D29));
        // Colours from index 2 to 4 plus the price length. For price "10" the text is 支付10金币查看全部,
        // and indices 2 to 6 cover "10金币". The %S conversion upper-cases the price.
        spannableString.setSpan(foregroundColorSpan, 2, 4 + mPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTip.setText(spannableString);
        findViewById(R.id.id_tv_buy).setOnClickListener(v -> {
            if (mListener != null) mListener.onBuy();
        });
        findViewById(R.id.id_tv_cancel).setOnClickListener(v -> {
            if (mListener != null) mListener.onCancel();
        });
    }

    @Override
    public void dismiss() {
        if (mListener == null) {
            super.dismiss();
        } else {
            if (mListener.isBuyComplete()) {
                super.dismiss();
            } else {
                mListener.onCancel();
            }
        }
    }

    public BuyDynamicPop setPrice(String price) {
        this.mPrice = price;
        return this;
    }

    public BuyDynamicPop setListener(OnBuyListener listener) {
        this.mListener = listener;
        return this;
    }
}
