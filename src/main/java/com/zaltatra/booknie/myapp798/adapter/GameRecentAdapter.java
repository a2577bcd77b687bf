/*
 * Shows game records from the local model package as tiles of cover and name, loading the cover
 * through GlideUtils.loadGameCover.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.local.GameRecentDao;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

/**
 * Has the same binding as GameAllAdapter but takes locally stored GameRecentDao items and the
 * adapter_game_q layout.
 */
public class GameRecentAdapter extends BaseQuickAdapter<GameRecentDao, BaseViewHolder> {
    private final Context context;

    public GameRecentAdapter(Context context) {
        super(R.layout.adapter_game_q);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameRecentDao item) {
        ImageView view = helper.getView(R.id.iv_cover);
        GlideUtils.loadGameCover(context, item.getCover(), view);
        helper.setText(R.id.tv_name, item.getName());
    }
}
