/*
 * Lets the user pick a network line from a three-column grid and verifies it before accepting it.
 * onCreate marks the line whose address matches LineManger's current line. Either an item tap or
 * the change button, which steps to the next line and wraps, selects a line and runs lineCheck.
 * lineCheck makes the line current, shows the loading overlay and asks LineManger to check it.
 * Success reports the address through OnCallback and dismisses; failure shows a toast and keeps
 * the dialog open for another choice.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.ChangeLineAdapter;
import com.zaltatra.booknie.myapp798.manger.line.LineBean;
import com.zaltatra.booknie.myapp798.manger.line.LineListener;
import com.zaltatra.booknie.myapp798.manger.line.LineManger;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.JumpUtils;

import java.util.List;

/**
 * 换线弹窗
 */
public class ChangeLinePop extends CenterPopupView {

    /**
     * Holds the LineBean list whose isSelect flags drive the selection shown in the grid.
     */
    private final ChangeLineAdapter mAdapter = new ChangeLineAdapter();
    private final LineManger mLineManger = new LineManger();
    private OnCallback onCallback;
    /**
     * Overlay shown while a line check is running.
     */
    private View mLoading;
    private TextView mTvChange;


    public interface OnCallback {
        void choice(String address);
    }

    public ChangeLinePop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_line;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.gotoG).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            JumpUtils.goOutBrowser(GlobalSetting.getWebsiteUrl());
        });
        mTvChange = findViewById(R.id.tv_change);
        mTvChange.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // With no lines, or no selected line, the button does nothing.
            if (mAdapter.getData().isEmpty()) return;
            LineBean select = null;
            for (LineBean lineBean : mAdapter.getData()) {
                if (lineBean.isSelect) {
                    select = lineBean;
                    break;
                }
            }
            if (select == null) return;
            int oldIndex = mAdapter.getData().indexOf(select);
            select.isSelect = false;
            mAdapter.notifyItemChanged(oldIndex);
            // Advances one place and wraps: with three lines, index 2 moves to 0 and index 0 moves
            // to 1.
            int newIndex = oldIndex == mAdapter.getData().size() - 1 ? 0 : oldIndex + 1;
            LineBean newLine = mAdapter.getData().get(newIndex);
            newLine.isSelect = true;
            mAdapter.notifyItemChanged(newIndex);
            lineCheck(newLine);
        });
        mLoading = findViewById(R.id.fl_loading);
        RecyclerView recyclerView = findViewById(R.id.rvLine);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            LineBean lineBean = mAdapter.getItem(position);
            // Tapping the already selected line does not re-check it.
            if (lineBean.isSelect) return;
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                LineBean item = mAdapter.getData().get(i);
                // Sets each flag to whether it is the tapped position, leaving exactly one line
                // selected.
                item.isSelect = i == position;
            }
            mAdapter.notifyDataSetChanged();
            lineCheck(lineBean);
        });
        List<LineBean> lineList = mLineManger.getLineData();
        LineBean curLine = mLineManger.getCurLine();
        for (LineBean lineBean : lineList) {
            // Matches by address, so entries sharing the current address all start selected. If
            // none match, none is selected and the change button does nothing.
            lineBean.isSelect = lineBean.address.equals(curLine.address);
        }
        mAdapter.setNewInstance(lineList);

    }

    private void lineCheck(final LineBean lineBean) {
        mLoading.setVisibility(View.VISIBLE);
        // The line is made current before its check and stays current even when the check fails.
        mLineManger.setCurLine(lineBean);
        mLineManger.checkLine(new LineListener() {
            @Override
            public void onSuccess() {
                // Listener results are posted to a view so the UI updates run on the main thread.
                mTvChange.post(() -> {
                    mLoading.setVisibility(View.INVISIBLE);
                    ToastUtils.showShort(String.format("%s连接良好 可正常使用", lineBean.name));
                    if (onCallback != null) {
                        onCallback.choice(lineBean.address);
                    }
                    dismiss();
                });
            }

            @Override
            public void onError(Exception e) {
                mTvChange.post(() -> {
                    mLoading.setVisibility(View.INVISIBLE);
                    // The dialog stays open so another line can be tried.
                    ToastUtils.showShort(String.format("%s连接异常 请切换其它线路！", lineBean.name));
                });
            }
        }, false);
    }

    /**
     * Receives the address of a line that passed its check.
     */
    public void setOnCallback(OnCallback onCallback) {
        this.onCallback = onCallback;
    }
}
