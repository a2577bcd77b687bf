/*
 * Draws a list of lines in which one position is highlighted. The row at selectPosition gets the
 * selected background and white text; all other rows get the unselected background and
 * color_333333.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.manger.line.LineBean;

public class MyLineAdapter extends BaseQuickAdapter<LineBean, BaseViewHolder> {
    private Context mContext;

    public MyLineAdapter(Context mContext) {
        super(R.layout.item_line);
        this.mContext = mContext;
    }

    /**
     * Redraws every row so the previously highlighted row is reset too. A position that matches no
     * row leaves nothing highlighted.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    /**
     * Starts at 0, so the first row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = 0;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LineBean lineBean) {
        TextView textView = baseViewHolder.getView(R.id.tv_line);
        textView.setText(lineBean.name);
        // The view's selected state follows the item's own isSelect flag, separately from which
        // position is highlighted.
        textView.setSelected(lineBean.isSelect);
        if (selectPosition == baseViewHolder.getLayoutPosition()) {
            textView.setBackgroundResource(R.mipmap.app_select_line_icon);
            textView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            textView.setBackgroundResource(R.mipmap.app_unselect_line_icon);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        }

    }
}
