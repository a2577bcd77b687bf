/*
 * Gives every fragment a layout, its host BaseAct, a single loading popup and EventBus helpers.
 * onCreateView inflates the layout into view and then runs handleArguments and initView before
 * returning it. isFragmentVisible holds the last state passed to onFragmentVisibleChange:
 * onViewCreated reports an initial visible hint, setUserVisibleHint reports later ones once a view
 * exists, and changeVisible drops any state that would repeat the last one. onDestroyView sets it
 * to false without a report, so a recreated view that is visible reports visible again.
 */
package com.zaltatra.booknie.myapp798.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of every fragment: inflates getLayoutRes() into view, then runs handleArguments and
 * initView. onFragmentVisibleChange reports when the fragment becomes shown or hidden, also as a
 * page of a ViewPager whose adapter sets the user-visible hint.
 */
public abstract class BaseFrag extends Fragment {
    /**
     * Set in onAttach by casting the context, so a host that is not a BaseAct throws
     * ClassCastException there.
     */
    protected BaseAct mAct;
    protected View view;
    private boolean isFragmentVisible;
    private BasePopupView loadingPop;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mAct = (BaseAct) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(getLayoutRes(), container, false);
        handleArguments();
        initView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hints that arrived before the view existed were skipped by setUserVisibleHint, so the
        // initial visible state is reported here.
        if (getUserVisibleHint()) changeVisible(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before the first onCreateView are skipped; onViewCreated reports them instead.
        if (view == null) return;
        changeVisible(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentVisible = false;
        if (loadingPop != null) {
            loadingPop.dismiss();
            loadingPop = null;
        }
    }

    private void changeVisible(boolean visible) {
        // Example: hints true, true, false call onFragmentVisibleChange(true) once and then
        // onFragmentVisibleChange(false) once.
        if (visible == isFragmentVisible) return;
        isFragmentVisible = visible;
        onFragmentVisibleChange(visible);
    }

    protected abstract int getLayoutRes();

    public abstract void initView();

    /** Reads the fragment's arguments; runs before initView. */
    public abstract void handleArguments();

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /** The host activity, null before the fragment is attached. */
    public BaseAct getAct() {
        return mAct;
    }

    /**
     * Posted to the UI thread, so network callbacks may call it. It is skipped once the activity
     * is finishing or the fragment is detached. It uses mAct, so calling it before onAttach throws
     * NullPointerException.
     */
    public void showLoadingPop(String text) {
        mAct.runOnUiThread(() -> {
            if (mAct.isFinishing() || !isAdded()) return;
            // Only one popup at a time: an earlier one is closed before the new one replaces it.
            if (loadingPop != null) loadingPop.dismiss();
            loadingPop = new XPopup.Builder(mAct)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asLoading(text)
                    .show();
        });
    }

    public void dismissLoadingPop() {
        mAct.runOnUiThread(() -> {
            if (loadingPop == null) return;
            loadingPop.dismiss();
            loadingPop = null;
        });
    }

    public void loadFinish(SmartRefreshLayout refreshLayout) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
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
        // Builds the layout managers with the host activity as context, so it needs onAttach to
        // have run.
        recyclerView.setLayoutManager(spanCount > 0 ? new GridLayoutManager(mAct, spanCount) : new LinearLayoutManager(mAct));
        recyclerView.setAdapter(adapter);
    }
}
