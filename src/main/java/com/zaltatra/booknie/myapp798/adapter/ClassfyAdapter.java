/*
 * Binds category entries to a cover image and a name label through the quick-adapter base, which
 * inflates adapter_classfy for each row. The image URL is built from the icon host in the shared
 * config model held by GlobalSetting; when that config has no data, a local placeholder drawable
 * is loaded instead. Names longer than two characters are broken onto a second line after the
 * second character.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.model.remote.ClassfyModel;
import com.zaltatra.booknie.myapp798.model.remote.CofigModel;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import org.jetbrains.annotations.NotNull;

public class ClassfyAdapter extends BaseQuickAdapter<ClassfyModel.DataBean, BaseViewHolder> {

    private final Context context;

    public ClassfyAdapter(Context context) {
        super(R.layout.adapter_classfy);
        this.context = context;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, ClassfyModel.DataBean dataBean) {
        // Read on every bind, so config that arrives later takes effect on the next rebind;
        // GlobalSetting.M_COFIG_MODEL must already be set, as getData is called on it directly.
        final CofigModel.DataBean data = GlobalSetting.M_COFIG_MODEL.getData();
        if (data == null) {
            Glide.with(context)
                    .load(R.drawable.pic_holder)
                    .apply(new RequestOptions().placeholder(R.drawable.pic_holder))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into((ImageView) holder.getView(R.id.id_iv_cover));
        } else {
            // The icon path is joined to the configured host with a slash, e.g. host "h" and icon
            // "a.png" give "h/a.png", and the result goes through GlideUtils.replaceHost before
            // loading; a failed load shows holder_pic.
            String avatar = data.getWwwicon() + "/" + dataBean.getIconurl();
            Glide.with(context)
                    .load(GlideUtils.replaceHost(avatar))
                    .apply(new RequestOptions().placeholder(R.drawable.pic_holder).error(R.mipmap.holder_pic))
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into((ImageView) holder.getView(R.id.id_iv_cover));
        }
        // Example: a four-character name "ABCD" shows as "AB" above "CD"; names of two characters
        // or fewer stay on one line. getName must not return null here.
        if (dataBean.getName().length() > 2) {
            final String name = dataBean.getName();
            holder.setText(R.id.id_tv_name, name.substring(0, 2) + "\n" + name.substring(2));
        } else {
            holder.setText(R.id.id_tv_name, dataBean.getName());
        }
    }
}
