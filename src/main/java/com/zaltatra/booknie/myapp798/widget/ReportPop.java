/*
 * Shows a bottom sheet of report reasons taken from the comma-separated list in the global config,
 * lets the user pick one and hands it to a listener on submit. The selection is tracked in two
 * places: each row's flag, which drives that row's selected look, and checkReason, which submit
 * reads.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class ReportPop extends BottomPopupView {
    private OnListener mListener;
    /**
     * Stays empty until a row is tapped, and submit does nothing while it is empty.
     */
    private String checkReason = "";

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_report;
    }

    public ReportPop(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Closing this way never calls the listener; only submit reports a reason.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        RecyclerView rvReport = findViewById(R.id.rv_report);
        List<Report> reportList = new ArrayList<>();
        // split drops trailing empty strings, but an inner empty entry, as in "a,,b", becomes a
        // blank row whose selection leaves checkReason empty.
        for (String s : GlobalSetting.M_COFIG_MODEL.getData().getReport_reason_list().split(",")) {
            reportList.add(new Report(s, false));
        }
        rvReport.setLayoutManager(new LinearLayoutManager(getContext()));
        BaseQuickAdapter<Report, BaseViewHolder> reportBaseQuickAdapter = new BaseQuickAdapter<Report, BaseViewHolder>(R.layout.item_report, reportList) {
            @Override
            protected void convert(BaseViewHolder holder, Report item) {
                TextView view = holder.getView(R.id.tv_report);
                view.setText(item.reason);
                view.setSelected(item.isSelect);
            }
        };
        reportBaseQuickAdapter.setOnItemClickListener((adapter, view, position) -> {
            Report item = reportBaseQuickAdapter.getItem(position);
            for (Report report : reportBaseQuickAdapter.getData()) {
                // Matching by text rather than by position means rows with the same reason text
                // are selected together.
                report.isSelect = report.reason.equals(item.reason);
                if (report.isSelect) {
                    checkReason = report.reason;
                }
            }

            // Redraws every row so the previously selected one loses its highlight.
            reportBaseQuickAdapter.notifyDataSetChanged();
        });
        rvReport.setAdapter(reportBaseQuickAdapter);

        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            if (TextUtils.isEmpty(checkReason)) return;
            if (mListener != null) {
                mListener.onReport(checkReason);
            }
            dismiss();
        });

    }

    public void setListener(OnListener listener) {
        mListener = listener;
    }

    public interface OnListener {
        void onReport(String reason);
    }

    private static class Report {
        String reason;
        boolean isSelect;

        public Report(String reason, boolean isSelect) {
            this.reason = reason;
            this.isSelect = isSelect;
        }
    }
}
