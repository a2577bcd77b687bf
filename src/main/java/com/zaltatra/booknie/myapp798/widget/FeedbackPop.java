/*
 * A centered dialog for sending text feedback, or a complaint about a blog post, with an optional
 * single image. Tapping the image opens the picker through PictureManger; onResult keeps the first
 * pick and previews it. Submit checks the text. With an image, it shows a loading popup, uploads
 * the image as multipart through Retrofit, and on code 0 clears the picture cache and submits to
 * insert_suggest with the returned URL; without an image, it submits with an empty URL. Success
 * posts OnUploadSuccessEvent to EventBus and dismisses the dialog.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.event.OnUploadSuccessEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class FeedbackPop extends CenterPopupView implements View.OnClickListener, OnResultCallbackListener<LocalMedia> {

    private final Activity activity;
    private EditText id_et_question;
    private TextView id_tv_submit;
    private ImageView id_iv_img;
    /**
     * 0 by default, meaning plain feedback; any positive value adds a blogid parameter and
     * switches the success toast to the complaint text.
     */
    private int blogid;
    /**
     * The current picked image, replaced by each new pick; nothing in this class resets it to
     * null.
     */
    private LocalMedia localMedia;

    private BasePopupView popupView;

    public FeedbackPop(Context context) {
        super(context);
        // The context must be an Activity or the constructor throws ClassCastException. The
        // activity is used for the picker, the loading popup, Glide and cache cleanup.
        activity = (Activity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_feedback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_et_question = findViewById(R.id.id_et_question);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_iv_img = findViewById(R.id.id_iv_img);
        id_tv_submit.setOnClickListener(this);
        id_iv_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_img:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                List<LocalMedia> list = new ArrayList<>();
                // The current selection, if any, is handed to the picker along with this dialog as
                // the result listener.
                if (localMedia != null) list.add(localMedia);
                PictureManger.openCompressPic(activity, list, this);
                break;
            case R.id.id_tv_submit:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // This check runs before any upload, so empty text never triggers an image upload.
                if (TextUtils.isEmpty(id_et_question.getText().toString())) {
                    ToastUtils.showShort("请输入反馈内容");
                    return;
                }
                if (localMedia != null) {
                    // Prefers the compressed file; if compression left no path, the original real
                    // path is uploaded instead.
                    String path = localMedia.getCompressPath();
                    if (TextUtils.isEmpty(path)) {
                        upLoadImg(new File(localMedia.getRealPath()));
                    } else {
                        upLoadImg(new File(path));
                    }
                } else {
                    upLoadFeedback("");
                }
                break;
        }
    }

    /**
     * Each call replaces popupView, so dismissLoadView closes only the most recent loading popup.
     */
    private void showLoad() {
        popupView = new XPopup.Builder(activity)
                .asLoading("提交中...")
                .show();
    }

    private void dismissLoadView() {
        // If no loading popup was ever shown, there is nothing to close.
        if (popupView == null) return;
        popupView.dismiss();
    }


    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // An empty result keeps the previous selection; only the first item is used.
        if (result.isEmpty()) return;
        localMedia = result.get(0);
        // The preview loads the real path, while the upload prefers the compressed path.
        Glide.with(activity).load(localMedia.getRealPath()).into(id_iv_img);
    }

    @Override
    public void onCancel() {

    }

    private void upLoadFeedback(String imgUrl) {
        String question = id_et_question.getText().toString();
        // Checked again because this method is also reached from the upload callback, after the
        // user may have cleared the text.
        if (TextUtils.isEmpty(question)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        if (UserModelCotrol.getUserModel().getData() == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(UserModelCotrol.getUserModel().getData().getId()));
        params.put("content", question);
        params.put("imgurl", imgUrl);
        // blogid is sent only when positive, so 0 or a negative value produces plain feedback.
        if (blogid > 0) {
            params.put("blogid", "" + blogid);
        }
        new HttpPostUtils(Constant.BaseUrl + "chat/app/insert_suggest", params, new NetCallBack() {
            @Override
            public void onComplete(String string) throws JSONException {
                // Posted through id_iv_img so that parsing, toasts, the event and dismiss run on
                // the UI thread.
                id_iv_img.post(() -> {
                    BaseModel baseModel = new Gson().fromJson(string, BaseModel.class);
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort(blogid > 0 ? "投诉成功" : "反馈成功");
                        EventBus.getDefault().post(new OnUploadSuccessEvent());
                        dismiss();
                    } else {
                        ToastUtils.showShort("反馈失败,请稍后重试");
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error_msq) {
                id_iv_img.post(() -> {
                    // The server's message is shown when present; otherwise a generic retry
                    // message appears.
                    ToastUtils.showShort(TextUtils.isEmpty(error_msq) ? "反馈失败,请稍后重试" : error_msq);
                });
            }
        }).execute();
    }

    private void upLoadImg(File file) {
        showLoad();
        RetrofitManager mRetrofit = RetrofitManager.getInstance();
        // The whole file is sent as the "file" form part with a generic multipart/form-data type.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part file1 = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        if (UserModelCotrol.getUserModel().getData() == null) return;
        String userid = String.valueOf(UserModelCotrol.getUserModel().getData().getId());
        // The request runs on the IO scheduler and results are observed on the main thread, so
        // onNext and onError can touch views and show toasts.
        mRetrofit.getReqService().upLoadImage(userid, file1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadImgModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpLoadImgModel upLoadImgModel) {
                        dismissLoadView();
                        if (upLoadImgModel.getCode() == 0) {
                            // The cache is cleared before feedback is submitted. If either call
                            // throws, the exception is printed and swallowed, so the feedback may
                            // never be sent.
                            try {{
                                PictureCacheManager.deleteAllCacheDirFile(activity);
                                upLoadFeedback(upLoadImgModel.getData().getUrl());
                            }} catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showShort("图片上传失败...");
                        }
                        LogUtils.e("====" + upLoadImgModel.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading popup is closed and a toast is shown; no feedback
                        // request is made.
                        dismissLoadView();
                        ToastUtils.showShort("图片上传失败...");
                        LogUtils.e("====" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Must be set before submit, since the value is read when building the params and the success
     * toast.
     */
    public void setBlogId(int blogid) {
        this.blogid = blogid;
    }
}
