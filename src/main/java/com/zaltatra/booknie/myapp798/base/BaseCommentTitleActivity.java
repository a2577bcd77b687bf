package com.zaltatra.booknie.myapp798.base;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatra.booknie.R;

/**
 * A screen with the common title bar (back button and title); the page itself comes from
 * getMainViewLayoutId() and is placed below the bar.
 */
public abstract class BaseCommentTitleActivity extends BaseAct {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_base_comment_title;
    }

    protected abstract int getMainViewLayoutId();

    /** The title; by default the activity's label. */
    protected String getCommentTitle() {
        return String.valueOf(getTitle());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        FrameLayout content = findViewById(R.id.id_comment_content);
        getLayoutInflater().inflate(getMainViewLayoutId(), content, true);
        TextView title = findViewById(R.id.id_comment_title);
        title.setText(getCommentTitle());
        findViewById(R.id.id_comment_back).setOnClickListener(v -> finish());
        setImmersionBar(findViewById(R.id.id_comment_top_view));
    }
}
