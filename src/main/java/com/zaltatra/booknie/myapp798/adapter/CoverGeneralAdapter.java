/*
 * Shows selectable cover bitmaps through the quick adapter, with each container's selected state
 * mirroring the item's choice flag. Tapping a container makes that cover the only chosen one,
 * notifies the listener and then redraws every row.
 */
package com.zaltatra.booknie.myapp798.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.CoverBean;

import org.jetbrains.annotations.NotNull;

public class CoverGeneralAdapter extends BaseQuickAdapter<CoverBean, BaseViewHolder> {
    public CoverGeneralAdapter() {
        super(R.layout.adapter_cover_sel);
    }

    private OnItemClickListener onItemClickListener;

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CoverBean item) {
        helper.setImageBitmap(R.id.iv_cover, item.bitmap);
        helper.getView(R.id.fl_container).setSelected(item.choice);
        // The click target is the container view, not the whole row.
        helper.getView(R.id.fl_container).setOnClickListener(v -> {
            for (int j = 0; j < getData().size(); j++) {
                getData().get(j).choice = false;
            }
            item.choice = true;
            // The listener runs after the flags change but before the refresh, so it sees the new
            // selection while the views still show the old one.
            if (onItemClickListener != null) onItemClickListener.onItemClick(item);
            notifyDataSetChanged();
        });

    }

    public interface OnItemClickListener {
        void onItemClick(CoverBean item);
    }

    /**
     * Stores the cover-selection callback despite the name; with null, taps still move the
     * selection but nobody is notified.
     */
    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
