/*
 * Shows a centered popup holding one ad image, which AdManger loads into the RatioImageView. The
 * ad data must be set with setData before the popup is created; if it is missing, the popup closes
 * itself at once. The close icon is revealed only after the image loads. A load error or a click
 * on the ad also closes the popup, and onDismiss then passes every close on to the listener set
 * through setListener, if any.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.utils.ad.ADLoadCallBack;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;

public class AdPop extends CenterPopupView {
    private OnDismissListener mListener;
    private AdBean mAdBean;

    public AdPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView mIvClose = findViewById(R.id.iv_close);
        RatioImageView mIvAd = findViewById(R.id.iv_pop_ad);
        // onCreate runs when the popup is built for showing, so a null ad here means setData was
        // not called first; the popup dismisses instead of showing an empty frame.
        if (mAdBean == null) {
            dismiss();
            return;
        }
        AdManger.getInstant().adImgLoad(mAdBean, mIvAd, new ADLoadCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                // The close icon is made visible only on a successful load, after the bitmap has
                // arrived.
                mIvClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError() {
                AdPop.this.dismiss();
            }

            @Override
            public void onClickAd() {
                AdPop.this.dismiss();
            }
        });
        mIvClose.setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_ad;
    }

    @Override
    protected void onDismiss() {
        // The listener is called after the base dismissal on every close path: load error, ad
        // click, close icon or missing data.
        super.onDismiss();
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public AdPop setData(AdBean adBean) {
        mAdBean = adBean;
        return this;
    }

    public AdPop setListener(OnDismissListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
