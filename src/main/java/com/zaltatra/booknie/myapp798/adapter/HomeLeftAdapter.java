/*
 * Draws a tab list whose selected entry shows an indicator line and highlight colours, driven by
 * the public isSel flag on each TabBean. notifyData moves the selection to one index and redraws
 * every row.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;

import io.reactivex.Observable;

import java.util.List;

public class HomeLeftAdapter extends BaseQuickAdapter<TabBean, BaseViewHolder> {
    public HomeLeftAdapter() {
        super(R.layout.adapter_home_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabBean item) {
        TextView textView = helper.getView(R.id.tvTag);
        View viewLine = helper.getView(R.id.viewLine);
        textView.setText(item.getName());
        // Both branches set the line, text colour and background, because rows are recycled.
        if (item.isSel) {
            viewLine.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#FC3A3C"));
            textView.setBackgroundColor(Color.WHITE);
        } else {
            viewLine.setVisibility(View.GONE);
            textView.setTextColor(Color.parseColor("#ff8e8e8e"));
            textView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }
    }

    /**
     * pos must be a valid index into the current data, or get throws IndexOutOfBoundsException.
     */
    public void notifyData(int pos) {
        List<TabBean> data = getData();
        // With no scheduler, forEach runs synchronously, so every flag is cleared before the new
        // one is set.
        Observable.fromIterable(data).forEach(tabBean -> tabBean.isSel = false);
        data.get(pos).isSel = true;
        notifyDataSetChanged();
    }
}
