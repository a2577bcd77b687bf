/*
 * Centered popup with a close button and a text block rendered from HTML. It first fills the text
 * with the invite note from the global config, then overwrites it with the string given through
 * setContent, so setContent has to be called before the popup builds its views.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

public class GameTipPop extends CenterPopupView {
    private TextView ibButton;
    private TextView tvContent;
    Activity activity;
    private String content;

    public GameTipPop(@NonNull Context context, Activity activity) {
        super(context);
        this.activity=activity;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ibButton = findViewById(R.id.ibButton);
        tvContent=findViewById(R.id.tvContent);
        tvContent.setText(Html.fromHtml(GlobalSetting.M_COFIG_MODEL.getData().getInvitenote()));
        ibButton.setOnClickListener(view -> dismiss());
        // This runs after the invite note line, so the text shown is the one from setContent.
        // Html.fromHtml turns its markup into styled text.
        tvContent.setText(Html.fromHtml(content));
    }
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_tip_game;
    }
}
