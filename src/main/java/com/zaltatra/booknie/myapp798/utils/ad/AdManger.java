/*
 * A singleton that fetches ad lists, shows ad images and reports views and clicks. getData asks
 * the server for ads, runs the request on the IO scheduler and delivers results to ADGetCallBack
 * on the main thread. adImgLoad draws one AdBean into an ImageView with Glide, reveals the view
 * and reports a show through recordUpload. A click opens the ad's link in the external browser and
 * reports a click. Per-day counters for request type, shows and clicks are kept in the SPUtils
 * store "AdManger" as "<yyyy/MM/dd>_<count>" strings. Each counter is incremented on every use and
 * sent along with the request.
 */
package com.zaltatra.booknie.myapp798.utils.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.http.AdZHttpGet;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.utils.JumpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 广告管理类
 */
public class AdManger {

    private static final String TAG = "AdManger";

    private AdManger() {

    }

    /**
     * Returns the single instance, which the Instance holder creates on first access.
     */
    public static AdManger getInstant() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private final static  AdManger INSTANCE = new AdManger();
    }

    /**
     * 获取广告数据
     * @param adType 广告的类型
     * @param adListener 请求监听
     */
    public void getData(int adType, ADGetCallBack adListener) {
        // A null listener means no request is sent at all.
        if (adListener == null) return;
        // If no user is logged in, userId stays empty and the request is sent anonymously.
        String userId = "";
        if (UserModelCotrol.getUserModel() != null && UserModelCotrol.getUserModel().getData() != null) {
            userId = String.valueOf(UserModelCotrol.getUserModel().getData().getId());
        }
        String showNum = "1";
        // Types 5 and 8 ask the server for 3 ads; every other type asks for 1.
        if (adType == 5 || adType == 8) {
            showNum = "3";
        }
        // Reading this counter also increments it, so every call raises today's count for adType,
        // even if the request later fails.
        String typeNum = String.valueOf(getAdTypeNum(adType));
        Log.i(TAG,String.format("getAdData adType = %s | showNum = %s",adType,typeNum));
        RetrofitManager.getInstance().getReqService()
                .getAd(String.valueOf(adType), userId, typeNum, showNum)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<List<AdBean>>() {
                    @Override
                    protected void onSuccess(List<AdBean> data) {
                        super.onSuccess(data);
                        Log.i(TAG, "getAdData onSuccess data size = " + data.size());
                        // An empty list is reported as an error ("暂无广告"), so onSuccess only ever
                        // gets a non-empty list.
                        if (data.isEmpty()) {
                            adListener.onError("暂无广告");
                        } else {
                            for (AdBean adBean : data) {
                                Log.i(TAG,adBean.toString());
                            }
                            adListener.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onError(String errorMsg) {
                        super.onError(errorMsg);
                        Log.e(TAG, "getAdData onError " + errorMsg);
                        adListener.onError(errorMsg);
                    }
                });
    }

    /**
     * 上传记录(点击记录，展示记录)
     * @param adbean  广告实体类
     * @param type  0为展示记录   1点击记录
     */
    public void recordUpload(AdBean adbean,int type) {
        String url = "";
        String adTypeStr = "";
        String typeNum = "";

        // Any type other than 0 or 1 leaves url empty, so the method returns early without sending
        // anything or touching a counter.
        switch (type) {
            case 0:
                url = adbean.getShowUrl();
                adTypeStr = "展示";
                // The counter goes up before the URL is checked, so a show with no show URL still
                // counts.
                typeNum = String.valueOf(getAdShowNum(adbean.getId()));
                break;
            case 1:
                url = adbean.getClickUrl();
                adTypeStr = "点击";
                typeNum = String.valueOf(getAdClickNum(adbean.getId()));
                break;
        }
        // An empty URL stops the upload, and the result is only logged.
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG,"recordUpload 地址为空");
            return;
        }
        Log.i(TAG,"recordUpload url = " + url);
        String finalAdTypeStr = adTypeStr;
        // The ad id and today's count go with the request; the callbacks only log the outcome.
        AdZHttpGet.executeStart(url, String.valueOf(adbean.getId()), typeNum, new AdZHttpGet.ICall() {
            @Override
            public void onComplete(String response) {
                Log.i(TAG,String.format("recordUpload 类型 = %s | %s", finalAdTypeStr, response));
            }

            @Override
            public void onError(String msg) {
                Log.e(TAG,"recordUpload 上传失败");
            }
        });
    }

    /**
     * 加载广告对应的图片
     * @param bean  广告实体类
     * @param adView  展示图片的控件
     */
    public void adImgLoad(AdBean bean, ImageView adView, ADLoadCallBack showCallBack) {
        // The image is first fetched as a Bitmap. This lets a plain image be set directly, and
        // lets the code detect when loading finishes for both plain images and GIFs.
        Glide.with(adView).asBitmap()
                .load(bean.getImgUrl())
                .into(new CustomTarget<Bitmap>() {
                    // This records whether the image was ever delivered. onLoadCleared uses it to
                    // tell a clear after a successful load from a load that never finished.
                    private boolean loaded;

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Log.i(TAG,"adImgLoad onResourceReady");
                        loaded = true;
                        // A GIF URL is loaded a second time into the view itself so it animates.
                        // The view is shown, and the show recorded, 100 ms later, while the second
                        // load takes effect.
                        if (bean.getImgUrl().contains(".gif")) {
                            Glide.with(adView).load(bean.getImgUrl()).into(adView);
                            adView.postDelayed(() -> {
                                adView.setVisibility(View.VISIBLE);
                                recordUpload(bean, 0);
                            }, 100);
                        } else {
                            adView.setImageBitmap(resource);
                            adView.setVisibility(View.VISIBLE);
                            // A show is recorded only once the image is in place, so failed loads
                            // never count as views.
                            recordUpload(bean,0);
                        }
                        if (showCallBack != null) {
                            showCallBack.onLoadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        Log.e(TAG,"adImgLoad onLoadCleared");
                        // After a successful load, a plain image's Bitmap is swapped for the
                        // placeholder, because Glide may reuse it once cleared. A GIF view is left
                        // alone because its own request owns it. A clear before any image arrived
                        // is reported as a load error.
                        if (loaded) {
                            if (!bean.getImgUrl().contains(".gif")) {
                                adView.setImageDrawable(placeholder);
                            }
                        } else if (showCallBack != null) {
                            showCallBack.onLoadError();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        Log.e(TAG,"adImgLoad onLoadFailed");
                        if (showCallBack != null) {
                            showCallBack.onLoadError();
                        }
                    }
                });
        // The click handler is set at once, so it works even before the image arrives. onClickAd
        // fires on every click, but a click is recorded only when there is a link to open.
        adView.setOnClickListener(view -> {
            Log.i(TAG,"adImgLoad onClickAd");
            if (showCallBack != null) {
                showCallBack.onClickAd();
            }
            if (!TextUtils.isEmpty(bean.getGoUrl())) {
                JumpUtils.goOutBrowser(bean.getGoUrl());
                recordUpload(bean,1);
            }
        });
    }

    /**
     * Reads and increments today's request count for this ad type. With nothing stored, a value
     * from another day or an unparseable value, it stores 0 and returns 0; otherwise it strips
     * "<today>_" and adds one. Example: a stored count of 2 from today returns 3 and stores 3.
     */
    private int getAdTypeNum(int adType) {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy/MM/dd");
        String saveStr = SPUtils.getInstance("AdManger").getString(String.format("ad_type_%s",adType));
        if (TextUtils.isEmpty(saveStr) || !saveStr.contains(dateStr)) {
            setAdTypeNum(adType,0);
            return 0;
        } else {
            try {
                saveStr = saveStr.replace(String.format("%s_",dateStr),"");
                int typeNum = Integer.parseInt(saveStr) + 1;
                setAdTypeNum(adType,typeNum);
                return typeNum;
            } catch (Exception e) {
                e.printStackTrace();
                setAdTypeNum(adType,0);
                return 0;
            }
        }
    }

    /**
     * This always stamps the value with today's date, which is how the counter resets on the next
     * day.
     */
    private void setAdTypeNum(int adType,int num) {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy/MM/dd");
        String saveKey = String.format("ad_type_%s",adType);
        String saveValue = String.format("%s_%s",dateStr, num);
        SPUtils.getInstance("AdManger").put(saveKey,saveValue);
    }

    /**
     * This is the same day-scoped counter logic as getAdTypeNum, but keyed by ad id under
     * "ad_show_<id>".
     */
    private int getAdShowNum(int adId) {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy/MM/dd");
        String saveStr = SPUtils.getInstance("AdManger").getString(String.format("ad_show_%s",adId));
        if (TextUtils.isEmpty(saveStr) || !saveStr.contains(dateStr)) {
            setAdShowNum(adId,0);
            return 0;
        } else {
            try {
                saveStr = saveStr.replace(String.format("%s_",dateStr),"");
                int typeNum = Integer.parseInt(saveStr) + 1;
                setAdShowNum(adId,typeNum);
                return typeNum;
            } catch (Exception e) {
                e.printStackTrace();
                setAdShowNum(adId,0);
                return 0;
            }
        }
    }

    /**
     * The adType parameter receives the ad id from getAdShowNum, so the key is per ad.
     */
    private void setAdShowNum(int adType,int num) {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy/MM/dd");
        String saveKey = String.format("ad_show_%s",adType);
        String saveValue = String.format("%s_%s",dateStr, num);
        SPUtils.getInstance("AdManger").put(saveKey,saveValue);
    }

    /**
     * This is the same day-scoped counter logic, keyed by ad id under "ad_click_<id>"; it counts
     * only clicks that have a go URL.
     */
    private int getAdClickNum(int adId) {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy/MM/dd");
        String saveStr = SPUtils.getInstance("AdManger").getString(String.format("ad_click_%s",adId));
        if (TextUtils.isEmpty(saveStr) || !saveStr.contains(dateStr)) {
            setAdClickNum(adId,0);
            return 0;
        } else {
            try {
                saveStr = saveStr.replace(String.format("%s_",dateStr),"");
                int typeNum = Integer.parseInt(saveStr) + 1;
                setAdClickNum(adId,typeNum);
                return typeNum;
            } catch (Exception e) {
                e.printStackTrace();
                setAdClickNum(adId,0);
                return 0;
            }
        }
    }

    /**
     * The adType parameter receives the ad id from getAdClickNum, and the value is stamped with
     * today's date.
     */
    private void setAdClickNum(int adType,int num) {
        String dateStr = TimeUtils.millis2String(System.currentTimeMillis(),"yyyy/MM/dd");
        String saveKey = String.format("ad_click_%s",adType);
        String saveValue = String.format("%s_%s",dateStr, num);
        SPUtils.getInstance("AdManger").put(saveKey,saveValue);
    }
}
