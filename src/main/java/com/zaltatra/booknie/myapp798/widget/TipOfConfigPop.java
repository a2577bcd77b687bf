/*
 * Centered notice popup that renders the HTML string given to setContent and closes when its
 * confirm label is tapped. The context passed in must be an Activity, because the constructor
 * casts it.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;

public class TipOfConfigPop extends CenterPopupView implements View.OnClickListener {
    private TextView id_tv_notice;
    private TextView id_tv_i_know;
    private String content;
    private final Activity activity;

    public TipOfConfigPop(@NonNull Context context) {
        super(context);
        this.activity = (Activity) context;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        id_tv_notice = findViewById(R.id.id_tv_notice);
        id_tv_i_know = findViewById(R.id.id_tv_i_know);

        id_tv_i_know.setOnClickListener(this::onClick);

        // Null or empty content dismisses the popup right after it is built, so a blank notice is
        // never displayed; setContent must therefore be called before the popup is shown.
        if (TextUtils.isEmpty(content)) {
            this.dismiss();
            return;
        }
        // Legacy mode separates block elements such as paragraphs with blank lines.
        id_tv_notice.setText(HtmlCompat.fromHtml(content,HtmlCompat.FROM_HTML_MODE_LEGACY));

    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_tv_i_know) {
            this.dismiss();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tip_config;
    }
}
