/*
 * Wraps Glide to load images into ImageViews with differing placeholders, error images, crops and
 * fade-ins. Nearly every loader first passes the URL through replaceHost, which swaps scheme and
 * host for the wwwicon value from GlobalSetting's config when one is set; loadGameCover passes its
 * URL unchanged. User-image loaders fall back to the timg_man picture, either as the error image
 * or, in loadSmall and the Fragment overload of loadUserImage, directly when the URL is empty.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.zaltatra.booknie.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(GlideUtils.replaceHost(url)).transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    public static void loadSmall(Context context, String url, ImageView imageView) {
        // An empty URL skips the network request and shows the default avatar, circle-cropped,
        // without placeholder or fade.
        if (TextUtils.isEmpty(url)){
            Glide.with(context).load(R.mipmap.timg_man)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);

        }else {
            Glide.with(context).load(GlideUtils.replaceHost(url))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.timg_man)//设置占位图,可选
                    .error(R.mipmap.timg_man)   //设置错误图片,可选
                    .transition(DrawableTransitionOptions.withCrossFade(300))
                    .into(imageView);

        }


    }

    public static void loadHolderRead(Context context, String url, ImageView imageView) {
        Glide.with(context).load(GlideUtils.replaceHost(url)).apply(new RequestOptions()
                .placeholder(R.drawable.pic_holder)
                .error(R.mipmap.holder_pic))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    public static void loadHolder(Context context, String url, ImageView imageView) {
        Glide.with(context).load(GlideUtils.replaceHost(url)).apply(new RequestOptions()
                .placeholder(R.drawable.pic_holder)
               )
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    public static void load(Context context, int placeholder, String url, ImageView imageView) {
        Glide.with(context).load(GlideUtils.replaceHost(url)).apply(new RequestOptions()
                .placeholder(R.drawable.pic_holder)
                .error(R.mipmap.holder_pic))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    //加载视频封面，默认占位图无圆角
    public static void loadVideoCover(Context context, String url, ImageView imageView) {
        // The 2 dp corner radius is converted to pixels for the screen density, about 4 px at
        // density 2.0.
        RequestOptions requestOptions=RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(2)))
                .placeholder(R.drawable.ic_card_placeholder);
        Glide.with(context).load(GlideUtils.replaceHost(url)).apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);
    }

    //加载用户头像
    public static void loadUserImage(Context context, String url, ImageView imageView) {
        // Unlike the Fragment overload, an empty URL gets no special handling here and is passed
        // to Glide as is.
        Glide.with(context).load(GlideUtils.replaceHost(url))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.drawable.shape_portrait_holder).error(R.mipmap.timg_man))
                .into(imageView);

    }

    /**
     * Glide.with(Fragment) ties the request to the Fragment's lifecycle; empty URLs show the
     * circle-cropped default avatar directly.
     */
    public static void loadUserImage(Fragment context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)){
            Glide.with(context).load(R.mipmap.timg_man)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        }else {
            Glide.with(context).load(GlideUtils.replaceHost(url))
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()).error(R.mipmap.timg_man))
                    .into(imageView);
        }

    }


    public static void loadProductImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(GlideUtils.replaceHost(url))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(10f))))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);

    }

    public static void loadGameCover(Context context, String url, ImageView imageView) {
        // The URL skips replaceHost, and the corner radius of 5 is in raw pixels, not dp.
        Glide.with(context).load( url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)))
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(imageView);

    }

    public static void main(String[] args) {
        replaceHost("http://wwww.baidu.com/fewfweg/fefweg");

    }

    /**
     * 更换域名。
     */
    public static String replaceHost(String url) {
        if(TextUtils.isEmpty(url)){
            return url;
        }
        // Only absolute http or https URLs are rewritten; resource names and relative paths pass
        // through.
        if (!url.startsWith("http")) {
            return url;
        }

        // Without loaded config or a non-empty wwwicon, the URL stays as is.
        if (null == GlobalSetting.M_COFIG_MODEL || null == GlobalSetting.M_COFIG_MODEL.getData() || TextUtils.isEmpty(GlobalSetting.M_COFIG_MODEL.getData().getWwwicon())) {
            return url;
        }


        final String regex = "/(?!/)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        ArrayList<Integer> list = new ArrayList<>();
        while (matcher.find()) {
            list.add(matcher.start());

        }
        if (list.size() < 2) {
            return url;
        }
        String result = GlobalSetting.M_COFIG_MODEL.getData().getWwwicon() + "/" + url.substring(list.get(1) + 1);
        return result;
    }

    /**
     * Returns the URL unchanged; isBottom is not used.
     */
    public static String getCommunityImgPath(String url, boolean isBottom) {
        return url;

    }

}
