/*
 * Opens the PictureSelector gallery for images or videos and hands the picked media to the
 * caller's OnResultCallbackListener. Every image overload funnels into the six-argument openPic,
 * which fills in one item, no compression and no format filter unless the caller gives them. That
 * method builds one selection model, attaches the optional mime-type filter and Luban compression
 * engine, then starts the gallery with forResult. The file-size cap is read from GlobalSetting on
 * each call, and videos take a separate single-pick path.
 */
package com.zaltatra.booknie.myapp798.manger;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;

import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zaltatra.booknie.myapp798.utils.GlideEngine;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

public class PictureManger {

    /**
     * Picks a single image with no compression and no format filter.
     */
    public static void openPic(Activity activity, List<LocalMedia> selectList, OnResultCallbackListener<LocalMedia> listener) {
        openPic(activity, selectList, 1, listener);
    }
    /**
     * Picks a single image whose result goes through the Luban compression engine.
     */
    public static void openCompressPic(Activity activity, List<LocalMedia> selectList, OnResultCallbackListener<LocalMedia> listener) {
        openPic(activity, selectList, 1,true, false, listener);
    }
    /**
     * Compressed pick of up to num images; isMore is passed on as isFilterGrand, so it switches
     * the mime-type filter, not the selection mode.
     */
    public static void openCompressPic(Activity activity, List<LocalMedia> selectList,int num,boolean isMore, OnResultCallbackListener<LocalMedia> listener) {
        openPic(activity, selectList, num,true, isMore, listener);
    }

    public static void openPic(Activity activity, List<LocalMedia> selectList,
                               int num, OnResultCallbackListener<LocalMedia> listener) {
        openPic(activity, selectList, num,false, listener);
    }

    public static void openPic(Activity activity, List<LocalMedia> selectList,
                               int num, boolean isCompress, OnResultCallbackListener<LocalMedia> listener) {
        openPic(activity, selectList, num, isCompress, false, listener);
    }

    /**
     * maxSelectNum of exactly 1 chooses single mode and any other value chooses multiple mode,
     * while selectList preselects items. The filter and compression engine must be set on the
     * model before forResult, because forResult launches the gallery with whatever is configured
     * at that moment.
     */
    public static void openPic(Activity activity, List<LocalMedia> selectList, int maxSelectNum,boolean isCompress,
                               boolean isFilterGrand, OnResultCallbackListener<LocalMedia> resultCallBackListener) {
        // Upload cap in megabytes, 1 when no config model is loaded. The size limit is 1024 times
        // this value, cut to a whole number (1.5 gives 1536), and the same value fills the toast
        // text, so the limit and the message always match.
        float MAX_MB = GlobalSetting.M_COFIG_MODEL == null ? 1f :   GlobalSetting.M_COFIG_MODEL.getData().getImgUploadMax();
        // 进入相册
        PictureSelectionModel pictureSelectionModel = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isDisplayCamera(false)//是否显示相机入口
                .isMaxSelectEnabledMask(true)//选择数到了最大阀值列表是否启用蒙层效果
                .setImageEngine(GlideEngine.createGlideEngine())//外部传入图片加载引擎
                .setMaxSelectNum(maxSelectNum)// 最大选择图片数量
                .setSelectionMode(maxSelectNum == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)// 多选 or 单选
                .setSelectedData(selectList)// 已选图片 List<LocalMedia> list
                .setSelectMaxFileSize((long) (1024  * MAX_MB))
                .setSelectLimitTipsListener((context, m, config, type)->{
                    // Type 1 is the file-size case: a centered toast replaces the default tip and
                    // true reports it as handled. Every other type returns false and is left to
                    // the library.
                    switch (type) {
                        // 超过文件大小上限
                        case 1: {
                            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER,0,0);
                            // %s prints the float as is, so a cap of 2 reads "2.0".
                            ToastUtils.showShort(String.format("图片上传最大支持%sM",MAX_MB));
                            return true;
                        }
                    }
                    return false;
                });
        if(isFilterGrand) pictureSelectionModel.setQueryFilterListener(media -> {
            String mimeType = media.getMimeType();
            Log.i("PictureManger", "mimeType=" + mimeType);
            // Yields true for any media whose mime type contains none of png, jpg or jpeg, such as
            // image/gif or image/webp. image/png and image/jpeg yield false.
            return !mimeType.contains("png") && !mimeType.contains("jpg") && !mimeType.contains("jpeg");
        });
        // Luban leaves files below 600 (its ignoreBy threshold) uncompressed. Each source is
        // compressed on its own and reported back through call.
        if(isCompress)
            pictureSelectionModel.setCompressEngine((CompressFileEngine) (context, source, call) -> Luban.with(context).load(source).ignoreBy(600)
                    .setCompressListener(new OnNewCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(String source, File compressFile) {
                            if (call != null) {
                                // Pairs the source with the compressed file's absolute path.
                                call.onCallback(source, compressFile.getAbsolutePath());
                            }
                        }

                        @Override
                        public void onError(String source, Throwable e) {
                            if (call != null) {
                                // A failed compression reports null as the result path for that
                                // source.
                                call.onCallback(source, null);
                            }
                        }
                    }).launch());
        // Launches the gallery. It must run last so that the filter and the compression engine
        // above are part of the selection.
        pictureSelectionModel.forResult(resultCallBackListener);

    }
    /**
     * Single video pick with preview on and no camera entry, without the size cap, filter or
     * compression used for images.
     */
    public static void openVideo(Activity activity, List<LocalMedia> selectList, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofVideo())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isDisplayCamera(false)//是否显示相机入口
                .isMaxSelectEnabledMask(true)//选择数到了最大阀值列表是否启用蒙层效果
                .isPreviewAudio(false)//预览音频
                .isPreviewVideo(true)//预览视频
                .setImageEngine(GlideEngine.createGlideEngine())//外部传入图片加载引擎
                .setMaxSelectNum(1)// 最大选择数量
                .setSelectionMode(SelectModeConfig.SINGLE)// 多选 or 单选
                .setSelectedData(selectList)// 已选 List<LocalMedia> list
                .forResult(listener);
    }
}
