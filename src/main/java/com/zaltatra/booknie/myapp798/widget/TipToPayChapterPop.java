/*
 * Centered prompt that shows a chapter's gold price and the user's remaining gold, and calls a
 * caller's callback when the read button is tapped. setJBNum must run before the popup is created,
 * because onCreate writes the price text only once. setUserGlod writes to a view that exists only
 * after onCreate. The popup's height is capped at 60% of the window.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

public class TipToPayChapterPop extends CenterPopupView implements View.OnClickListener {

    private TextView id_tv_to_read;
    private ImageView id_iv_close;
    private TextView id_tv_num;
    private TextView id_tv_tip;
    private int gold;
    private final Activity activity;
    private BookContentModel.DataBean mData;

    public TipToPayChapterPop(@NonNull Context context) {
        super(context);
        // The context must be an Activity; any other type fails this cast.
        activity = (Activity) context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_to_read = findViewById(R.id.id_tv_to_read);
        id_tv_num = findViewById(R.id.id_tv_num);
        id_tv_tip = findViewById(R.id.id_tv_tip);
        id_iv_close = findViewById(R.id.id_iv_close);

        id_tv_to_read.setOnClickListener(this);

        id_tv_to_read.setOnClickListener(this::onClick);
        id_iv_close.setOnClickListener(view -> dismiss());

        // gold holds the price from setJBNum, or 0 if it was never set.
        id_tv_num.setText("阅读本章节需要" + gold + "金币或升级VIP");
    }

    @Override
    protected int getMaxHeight() {
        // For example, a 2000-pixel window gives a maximum height of 1200 pixels.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * 0.6f);
    }

    OnToReadClickListener onToReadClickListener;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_tv_to_read) {
            // A repeat tap that ButtonOneClickUtil treats as too fast is ignored and does not
            // dismiss the popup.
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (onToReadClickListener != null) {
                onToReadClickListener.onToReadClick();
            }
            // The popup is dismissed after the callback even when no listener is set.
            dismiss();
        }
    }

    public void setOnToReadClickListener(OnToReadClickListener onToReadClickListener) {
        this.onToReadClickListener = onToReadClickListener;
    }

    public void setJBNum(int num) {
        this.gold = num;
    }

    public void setUserGlod() {
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        // Needs a cached user with data and a popup that is already created, because both dataBean
        // and id_tv_tip are used directly.
        id_tv_tip.setText("剩余金币：" + dataBean.getGold());
    }

    public void setBookMessage(BookContentModel.DataBean dataBean) {
        this.mData = dataBean;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_buy_chapter;
    }

    public interface OnToReadClickListener {
        public void onToReadClick();
    }
}
