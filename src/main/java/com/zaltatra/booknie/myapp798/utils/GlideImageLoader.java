/*
 * Lets NineGridView load its images through Glide. Each URL has its host rewritten by
 * GlideUtils.replaceHost, pic_holder stands in while loading and on error, and the image fades in
 * over 200 ms. The isGif flag is not consulted.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.lzy.ninegrid.NineGridView;
import com.zaltatra.booknie.R;

public class GlideImageLoader implements NineGridView.ImageLoader {


    @Override
    public void onDisplayImage(Context context, ImageView imageView, String url, boolean isGif) {
        Glide.with(context)
                .load(GlideUtils.replaceHost(url))
                .placeholder(R.drawable.pic_holder)//设置占位图,可选
                .error(R.drawable.pic_holder)   //设置错误图片,可选
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(imageView);

    }

    @Override
    public Bitmap getCacheImage(String url) {
        return null;
    }
}
