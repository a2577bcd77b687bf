/*
 * Hosts a BookShelfFragment full screen with a back button: it sets up the status bar, places a
 * new fragment in fram_container, and closes on back.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.fragment.BookShelfFragment;

public class BookShelfActivity extends BaseAct implements View.OnClickListener {
    private FrameLayout fram_container;
    private View id_top_view;
    private ImageView id_iv_back;

    /**
     * Convenience launcher; the screen reads no extras.
     */
    public static void startToBookShelfActivity(Context context) {
        context.startActivity(new Intent(context, BookShelfActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_book_shelf;
    }

    @Override
    public void initView() {
        fram_container = findViewById(R.id.fram_container);
        id_top_view = findViewById(R.id.id_top_view);
        // Uses id_top_view as the status bar area and asks for dark status bar text.
        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();
        id_iv_back = findViewById(R.id.id_iv_back);
        fillFragment();
    }

    private void fillFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BookShelfFragment bookFragment = new BookShelfFragment();
        transaction.replace(R.id.fram_container, bookFragment);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of losing the transaction if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener, so any click here finishes the screen.
        finish();
    }
}
