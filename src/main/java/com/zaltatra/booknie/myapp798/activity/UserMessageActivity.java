/*
 * Shows the signed-in user's profile (nickname, sex, avatar and numeric id) from the model held by
 * UserModelCotrol, and lets the user copy the id, edit the name, pick a sex and replace the
 * avatar. initView takes a snapshot of the user into the `user` field, and the avatar path later
 * reads and updates that field. The avatar path runs as follows: the change button opens the
 * picture picker with this activity as the callback. onResult shows a circular preview and, after
 * a short delay, executeImage uploads the file as multipart. If the upload answers code 0,
 * toSubmitData posts the returned URL to update_user, then writes the updated user back and posts
 * an EditNameEvent. Name edits come back through onActivityResult with request code 1.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.EditNameEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.widget.BottomSexChoicePop;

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

/**
 * Acts as both the click handler for the four views wired in initListener and the picker's result
 * callback, so onClick, onResult and onCancel all run on this instance.
 */
public class UserMessageActivity extends BaseAct implements View.OnClickListener, OnResultCallbackListener<LocalMedia> {

    private TextView id_tv_change;
    private TextView id_tv_name;
    private ImageView id_iv_back;
    private ImageView id_iv_icon;
    private TextView id_tv_sex;
    private LinearLayout id_ll_name;
    private LinearLayout id_ll_sex;
    private TextView id_tv_userid;
    /**
     * Built lazily on the first sex click and reused after that, so later clicks show the same
     * popup view.
     */
    private BasePopupView sexPop;
    /**
     * Holds the last picker result so that reopening the picker passes it back as the starting
     * selection.
     */
    private List<LocalMedia> mediaList;
    /**
     * Snapshot of the stored user taken in initView; it stays null when the stored model has no
     * data.
     */
    private UserModel.DataBean user;

    /**
     * Plain launcher with no extras; everything shown is read from UserModelCotrol.
     */
    public static void startUserMessageActivity(Context context){
        context.startActivity(new Intent(context,UserMessageActivity.class));
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_user_message;
    }

    @Override
    public void initView() {
        View id_top_view = findViewById(R.id.id_top_view);
        id_ll_sex = findViewById(R.id.id_ll_sex);
        id_tv_name = findViewById(R.id.id_tv_name);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_change = findViewById(R.id.id_tv_change);
        id_iv_icon = findViewById(R.id.id_iv_icon);
        id_ll_name = findViewById(R.id.id_ll_name);
        id_tv_sex = findViewById(R.id.id_tv_sex);
        id_tv_userid = findViewById(R.id.id_tv_userid);
        ImageView copyIcon = findViewById(R.id.iv_copy);
        bar.statusBarView(id_top_view).statusBarDarkFont(true,0.9f).init();
        UserModel userModel = UserModelCotrol.getUserModel();
         user = userModel.getData();
        // With no user data the views keep their layout defaults and `user` stays null.
        if(user==null){
            return;
        }
        id_tv_name.setText(user.getNickname());
        // Sex 0 shows 女 and any other value shows 男; the same rule picks the default avatar below.
        id_tv_sex.setText(user.getSex()==0?"女":"男");
        // An empty image URL falls back to a bundled avatar chosen by sex; otherwise GlideUtils
        // loads the URL.
        if(TextUtils.isEmpty(user.getImg())) {
            id_iv_icon.setImageResource(user.getSex() == 0 ? R.mipmap.timg_women : R.mipmap.timg_man);
        }else{
            GlideUtils.loadUserImage(this,user.getImg(),id_iv_icon);
        }
        id_tv_userid.setText(String.valueOf(user.getId()));
        // Copies whatever id text is on screen; any exception is printed and the success toast is
        // skipped.
        copyIcon.setOnClickListener(v->{
            try {
                copy(id_tv_userid.getText().toString());
                ToastUtils.showShort("复制成功");
            }catch (Exception e){
                e.printStackTrace();
            }
        });

    }

    /**
     * Puts the text on the clipboard as plain text with a null label, and does nothing if the
     * clipboard service is unavailable.
     */
    private void copy(String content){
        ClipboardManager cm = (ClipboardManager) this
                 .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, content);
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
    }

    @Override
    public void initListener() {
        id_tv_change.setOnClickListener(this);
        id_ll_name.setOnClickListener(this);
        id_ll_sex.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the name-edit launch in onClick; the nickname is re-read from the
        // stored model rather than from the returned Intent.
        if (requestCode==1&&resultCode==Activity.RESULT_OK){
            id_tv_name.setText(UserModelCotrol.getUserModel().getData().getNickname());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_change:
                // Each action is guarded by ButtonOneClickUtil so rapid repeat taps are dropped.
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // Passes a fresh list to the picker, seeded with the previous selection, so the
                // picker does not change mediaList directly.
                List<LocalMedia> localMedias = new ArrayList<>();
                if (mediaList!=null)
                localMedias.addAll(mediaList);
                PictureManger.openCompressPic(UserMessageActivity.this,localMedias,1,true,this);
                break;
            case R.id.id_ll_name:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                startActivityForResult(new Intent(UserMessageActivity.this,EditNameActivity.class),1);
                break;
            case R.id.id_ll_sex:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                showSexPop();
                break;
        }
    }

    private void showSexPop() {
        BottomSexChoicePop bottomSexChoicePop = new BottomSexChoicePop(UserMessageActivity.this);
        // The label is refreshed from UserModelCotrol when the popup calls back, not from a value
        // the popup hands over.
        bottomSexChoicePop.setCallback(() -> {
            UserModel userModel = UserModelCotrol.getUserModel();
            UserModel.DataBean data = userModel.getData();
            id_tv_sex.setText(data.getSex()==0?"女":"男");
        });
        // Taps outside the popup do not close it.
        if (sexPop==null){
            sexPop = new XPopup.Builder(UserMessageActivity.this)
                    .dismissOnTouchOutside(false)
                    .asCustom(bottomSexChoicePop);
        }
        // Prevents calling show on a popup that is already visible.
        if (!sexPop.isShow())
         sexPop.show();
    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        // An empty or null result is ignored, and only the first picked item is used.
        if (result==null||result.size()==0) return;
        mediaList = result;

        // The preview loads getPath right away, while the upload below uses getRealPath.
        Glide.with(this).load(result.get(0).getPath())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(id_iv_icon);
        // Posted on a view's handler, so executeImage runs on the main thread 150 ms after the
        // preview starts.
        id_ll_name.postDelayed(()->{
            executeImage(result.get(0).getRealPath());
        },150);
    }

    private void executeImage(String realPath) {
        // Returns without showing the loading popup if the path is empty or the file is missing.
        if(TextUtils.isEmpty(realPath)) return;
        File file = new File(realPath);
        if (!file.exists()) return;

        // The popup shown here is dismissed by the error branches below on failure, or by
        // toSubmitData once the second request finishes.
        showLoadingPop("头像修改中...");
        RetrofitManager retrofitManager = RetrofitManager.getInstance();

        RequestBody resBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Sent as a form part named "file" with the file's own name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), resBody);
        UserModel userModel = UserModelCotrol.getUserModel();
        if (userModel.getData()==null)return;
        // The request runs on the IO scheduler and results arrive on the main thread, so the
        // callbacks can touch views directly.
        retrofitManager.getReqService().upLoadCover(String.valueOf(user.getId()),part)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadImgModel>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpLoadImgModel upLoadImgModel) {
                        // Code 0 hands the uploaded URL to toSubmitData; exceptions thrown while
                        // reading the URL are only printed.
                        if (upLoadImgModel.getCode()==0){
                            try {
                                toSubmitData(upLoadImgModel.getData().getUrl());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else {
                            // A non-zero code ends the flow and shows the server's message.
                            dismissLoadingPop();
                            ToastUtils.showShort(upLoadImgModel.getMsg());
                        }
                        LogUtils.e("===="+upLoadImgModel.getCode());

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingPop();
                        ToastUtils.showShort("修改失败...");
                        LogUtils.e("===="+e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Second step of the avatar change: it records the uploaded URL on the user's profile on the
     * server. The NetCallBack methods hop to the UI thread before touching views.
     */
    private void toSubmitData(String url) {
        HashMap<String,String> map = new HashMap<>();
        map.put("userid",""+user.getId());
        map.put("img",url);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/update_user", map, new NetCallBack() {
            @Override
            public void onComplete(String response){
               runOnUiThread(()->{
                   dismissLoadingPop();
                   BaseModel baseModel = new Gson().fromJson(response,BaseModel.class);
                   // On code 0 the cached user gets the new URL and is stored back, and
                   // EditNameEvent tells EventBus subscribers to refresh.
                   if(baseModel.getCode() ==0){
                       ToastUtils.showShort("头像修改成功");
                       user.setImg(url);
                       UserModel userModel = UserModelCotrol.getUserModel();
                       userModel.setData(user);
                       UserModelCotrol.setUserModel(userModel);
                       EventBus.getDefault().post(new EditNameEvent());
                   }else{
                       // Shows the server's message, or a generic failure text when the message is
                       // empty.
                       ToastUtils.showShort(TextUtils.isEmpty(baseModel.getMsg())?"头像修改失败":baseModel.getMsg());
                   }
               });

            }

            @Override
            public void onError(int code,String message) {
                runOnUiThread(()->{
                    dismissLoadingPop();
                    ToastUtils.showShort("头像修改失败");
                });

            }
        }).execute();
    }

    /**
     * Cancelling the picker leaves the preview and mediaList unchanged.
     */
    @Override
    public void onCancel() {

    }
}
