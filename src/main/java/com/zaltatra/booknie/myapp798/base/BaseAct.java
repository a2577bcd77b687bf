package com.zaltatra.booknie.myapp798.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatra.booknie.myapp798.utils.titlecolr.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every screen. onCreate runs preSetContentView, setContentView(getLayoutRes()), initView
 * and then initListener, so listeners can rely on what initView built.
 */
public abstract class BaseAct extends AppCompatActivity {
    protected Activity proAct;
    protected ImmersionBar bar;
    private BasePopupView loadingPop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        proAct = this;
        bar = ImmersionBar.with(this);
        preSetContentView();
        setContentView(getLayoutRes());
        initView();
        initListener();
    }

    protected abstract int getLayoutRes();

    public abstract void initView();

    public abstract void initListener();

    /** Window settings that must be made before the content view exists. */
    protected void preSetContentView() {
    }

    public void showLoadingPop(String text) {
        showLoadingPop(text, false);
    }

    /** A modal loading popup; cancelable lets the back key close it. Safe from any thread. */
    public void showLoadingPop(String text, boolean cancelable) {
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) return;
            if (loadingPop != null) loadingPop.dismiss();
            loadingPop = new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(cancelable)
                    .asLoading(text)
                    .show();
        });
    }

    public void dismissLoadingPop() {
        runOnUiThread(() -> {
            if (loadingPop == null) return;
            loadingPop.dismiss();
            loadingPop = null;
        });
    }

    /** Ends both a running refresh and a running load-more. */
    public void loadFinish(SmartRefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /** Transparent status bar with dark icons; topView takes the status bar's height. */
    public void setImmersionBar(View topView) {
        bar.statusBarView(topView).statusBarDarkFont(true, 0.9f).init();
    }

    /** As setImmersionBar, for pages with inputs: the content moves above the soft keyboard. */
    public void setImmersionBarEdit(View topView) {
        bar.statusBarView(topView).keyboardEnable(true).statusBarDarkFont(true, 0.9f).init();
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** Vertical list for spanCount 0, else a grid with that many columns. */
    public void dealRecyclerView(RecyclerView recyclerView, BaseQuickAdapter<?, ?> adapter, int spanCount) {
        recyclerView.setLayoutManager(spanCount > 0 ? new GridLayoutManager(this, spanCount) : new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        if (loadingPop != null) {
            loadingPop.dismiss();
            loadingPop = null;
        }
        super.onDestroy();
    }
}
