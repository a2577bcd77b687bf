/*
 * Centered invite prompt that shows the invite note from the global config as HTML, with a button
 * that opens ShareGetActivity and a close icon. Both exits dismiss the popup and then call the
 * optional OnDisListener, so the caller learns of either choice through one callback.
 * GlobalSetting.M_COFIG_MODEL and its data must be loaded before the popup is created.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.ShareGetActivity;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

public class ToInvitePop extends CenterPopupView {
        private OnDisListener mListener;
        private TextView tvContent;
        private TextView ibButton;
        private ImageView ivDel;
        Activity activity;
        public ToInvitePop(@NonNull Context context,Activity activity) {
                super(context);
                this.activity=activity;

        }
        
        @Override
        protected int getImplLayoutId() {
                return R.layout.pop_to_invite;
        }
        
        @Override
        protected void onCreate() {
                super.onCreate();
                ibButton = findViewById(R.id.ibButton);
                tvContent = findViewById(R.id.tvContent);
                String content=GlobalSetting.M_COFIG_MODEL.getData().getInvitenote();
                // The note is parsed as HTML, so tags in the config text are rendered as styling
                // rather than shown as plain text.
                tvContent.setText(Html.fromHtml(content));
                ivDel = findViewById(R.id.ivDel);
              
                ivDel.setOnClickListener(view -> { 
                        dismiss();
                        if (null != mListener) {
                                // Only these two handlers call the listener; closing the popup any
                                // other way does not notify it.
                                mListener.onDismiss();
                        }
                });


                ibButton.setOnClickListener(view -> {
                        // Fast repeat taps are dropped so the activity is not launched twice.
                        if (ButtonOneClickUtil.isFastQuickClick()) return;
                        ShareGetActivity.startShareGetActivity(activity);
                        dismiss();
                        if (null != mListener) {
                                mListener.onDismiss();
                        }
                });
        }
        
        public interface OnDisListener {
                void onDismiss();
        }

        public void setListener(OnDisListener listener) {
                mListener = listener;
        }
}
