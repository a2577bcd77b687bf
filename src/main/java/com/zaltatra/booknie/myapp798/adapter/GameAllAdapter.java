/*
 * Binds remote game list entries to tiles of cover and name, loading the cover through
 * GlideUtils.loadGameCover with the constructor's context.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.GameListBean;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;

/**
 * Has the same binding as GameRecentAdapter but takes remote GameListBean items and the
 * adapter_game_all layout.
 */
public class GameAllAdapter extends BaseQuickAdapter<GameListBean, BaseViewHolder> {
    private final Context context;

    public GameAllAdapter(Context context) {
        super(R.layout.adapter_game_all);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GameListBean item) {
        ImageView view = helper.getView(R.id.iv_cover);
        GlideUtils.loadGameCover(context, item.getCover(), view);
        helper.setText(R.id.tv_name, item.getName());
    }
}
