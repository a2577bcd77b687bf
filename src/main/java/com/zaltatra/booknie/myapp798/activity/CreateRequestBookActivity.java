/*
 * Lets the user compose a text post with optional pictures and publish it. The picture grid's
 * adapter list is seeded with a blank LocalMedia at index 0 that serves as the add cell, and
 * picked images follow it. Tapping that cell opens the picker, whose result rebuilds the list. On
 * submit, a list holding only the placeholder sends the text straight to toSubmitData. Otherwise
 * uploadPic uploads the files as multipart, joins the returned URLs with "|" through dealUrls and
 * then calls toSubmitData. A successful publish posts OnUserDataChangeEvent and closes the screen.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.PickPicAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgsListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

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

public class CreateRequestBookActivity extends BaseAct implements View.OnClickListener, OnItemClickListener,
        OnResultCallbackListener<LocalMedia>, PickPicAdapter.OnDelClickListener, TextWatcher {

    /**
     * Starts the screen with no extras; it reads the user from UserModelCotrol and the text and
     * pictures from its own views.
     */
    public static void startCreateRequestBookActivity(Context context) {
        Intent toIntent = new Intent(context, CreateRequestBookActivity.class);
        context.startActivity(toIntent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_create_request_book;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    private RecyclerView id_rlist_choice_pic;
    private LinearLayout id_ll_appoint_book;
    private EditText id_ed_content;
    private TextView id_tv_submit;
    private ImageView id_iv_cover;
    private ImageView id_iv_back;
    private TextView id_tv_name;

    private PickPicAdapter picAdapter;
    /**
     * This is the list handed to the adapter in initListData: the placeholder sits at index 0 and
     * picked images start at index 1. onResult edits it in place and then calls
     * notifyDataSetChanged, so it has to stay the same instance the adapter was given.
     */
    private List<LocalMedia> mediaList;
    private View id_top_view;


    @Override
    public void initView() {
        id_rlist_choice_pic = findViewById(R.id.id_rlist_choice_pic);
        id_ll_appoint_book = findViewById(R.id.id_ll_appoint_book);
        id_ed_content = findViewById(R.id.id_ed_content);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_iv_cover = findViewById(R.id.id_iv_cover);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_name = findViewById(R.id.id_tv_name);
        id_top_view = findViewById(R.id.id_top_view);
        picAdapter = new PickPicAdapter(this);
        // Pictures are shown three per row.
        id_rlist_choice_pic.setLayoutManager(new GridLayoutManager(this, 3));
        id_rlist_choice_pic.setAdapter(picAdapter);
        setImmersionBar(id_top_view);
        // Must run after picAdapter is created, because initListData calls setNewInstance on it.
        initListData();

        // The watcher only recolours the submit button in afterTextChanged; it is removed again in
        // onDestroy.
        id_ed_content.addTextChangedListener(this);
    }

    /**
     * @des 初始化数据
     */
    private void initListData() {

        mediaList = new ArrayList<>();
        // The empty LocalMedia is the add cell; a data size of 1 is how onClick and uploadPic
        // recognise that no picture was chosen.
        LocalMedia localMedia = new LocalMedia();
        mediaList.add(localMedia);
        picAdapter.setNewInstance(mediaList);

    }

    @Override
    public void initListener() {
        picAdapter.setOnItemClickListener(this);
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        picAdapter.setOnDelClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_iv_back) {
            finish();
        } else if (id == R.id.id_tv_submit) {
            //提交
            if (ButtonOneClickUtil.isFastQuickClick())
                return;
            List<LocalMedia> data = picAdapter.getData();
            // Only the placeholder is present, so this is a text-only post and the text is checked
            // before any request is made.
            if (data.size() == 1) {
                //内容发布
                String content = id_ed_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入内容");
                    return;
                }
                // An empty string makes toSubmitData leave out the imgurls parameter.
                toSubmitData("");
            } else {
                //某牵扯到文件问题
                uploadPic();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the add cell at position 0 reacts here; taps on picture cells do nothing.
        if (position == 0) {
            //打开图库
            List<LocalMedia> pickList = new ArrayList<>();
            // Passes the current picks without the placeholder, together with the maximum picture
            // count from the GlobalSetting config.
            if (mediaList != null && mediaList.size() > 1) {
                pickList.addAll(mediaList.subList(1, mediaList.size()));
            }
            PictureManger.openCompressPic(this, pickList,
                    GlobalSetting.M_COFIG_MODEL.getData().getMax_upload_images_num(),
                    false, this);
        }

    }

    @Override
    public void onResult(ArrayList<LocalMedia> result) {

        // mediaList is null until initListData has run.
        if (mediaList == null)
            return;

        // A null or empty result keeps the current selection. Otherwise the whole list is
        // replaced: the placeholder goes back at 0, then the result. For example, two picks give a
        // list of size 3.
        if (result != null && result.size() != 0) {
            mediaList.clear();
            mediaList.add(0, new LocalMedia());
            mediaList.addAll(result);
            picAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDelClick(int position) {
        List<LocalMedia> data = picAdapter.getData();
        // Ignores positions past the end: with a size of 3, position 3 returns without change.
        if (data.size() - 1 < position)
            return;

        data.remove(position);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * @des 图片的上传操作
     */
    private void uploadPic() {
        List<LocalMedia> data = picAdapter.getData();
        // Nothing to upload when only the placeholder remains.
        if (data.size() == 1) {
            return;
        }
        // A view that skips the placeholder at index 0.
        List<LocalMedia> upPic = data.subList(1, data.size());
        //图片上传
        showLoadingPop("");
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (LocalMedia media : upPic) {
            String realPath = media.getRealPath();
            // Entries with no path, or whose file no longer exists, are skipped silently.
            if (TextUtils.isEmpty(realPath)) {
                continue;
            }

            File file = new File(realPath);
            if (!file.exists())
                continue;
            // Every image goes under the same form field "files", with its own file name.
            builder.addFormDataPart("files", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }

        List<MultipartBody.Part> parts = builder.build().parts();
        // The upload runs on the io scheduler, and its results are delivered on the main thread,
        // where the views and toasts are touched.
        RetrofitManager.getInstance().getReqService()
                .upLoadMultiMap(parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadImgsListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override

                    public void onNext(UpLoadImgsListModel listModel) {

                        // Code 0 means the upload succeeded. An empty URL list, or any exception
                        // while reading the data, ends with the failure toast.
                        if (listModel.getCode() == 0) {
                            try {
                                List<String> urls = listModel.getData().getUrls();
                                if (urls.isEmpty()) {
                                    dismissLoadingPop();
                                    ToastUtils.showShort("图片上传失败...");
                                    return;
                                }
                                // The loading popup is left showing here; toSubmitData's callbacks
                                // dismiss it.
                                String myUrls = dealUrls(urls);
                                toSubmitData(myUrls);
                            } catch (Exception e) {
                                dismissLoadingPop();
                                ToastUtils.showShort("图片上传失败...");
                            }
                        } else {
                            dismissLoadingPop();
                            // Shows the server's message when it has one, otherwise the default
                            // failure text.
                            ToastUtils.showShort(!TextUtils.isEmpty(listModel.getMsg()) ? listModel.getMsg() : "图片上传失败...");
                        }

                        LogUtils.e("====" + listModel.getCode());
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingPop();
                        ToastUtils.showShort("图片上传失败...");
                        LogUtils.e("====" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    private void toSubmitData(String imgurls) {

        // Without user data no request is sent.
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        if (user == null)
            return;
        String requestBook = id_ed_content.getText().toString();
        // Repeats the empty-text check for the picture path, which reached here without it.
        if (TextUtils.isEmpty(requestBook)) {
            dismissLoadingPop();
            ToastUtils.showShort("请输入内容");
            return;
        }

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("userid", user.getId() + "");

        if (!TextUtils.isEmpty(imgurls))
            paramMap.put("imgurls", imgurls);

        paramMap.put("content", requestBook);

        // Posts the form to BaseUrl plus the blog insert path. Both callbacks switch to
        // runOnUiThread because they touch the popup, show toasts and may finish the activity.
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/blog/insert_blog", paramMap, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {

                runOnUiThread(() -> {
                    dismissLoadingPop();
                    BaseModel modelList = new Gson().fromJson(result, BaseModel.class);
                    // A non-zero code is a failure; the server message is shown, or the default
                    // text when it is empty.
                    if (modelList.getCode() != 0) {
                      ToastUtils.showShort(TextUtils.isEmpty( modelList.getMsg()) ? "发布失败" : modelList.getMsg());
                        return;
                    }
                    // Tells other listeners that the user's data changed before the screen closes.
                    EventBus.getDefault().post(new OnUserDataChangeEvent());
                    ToastUtils.showShort("发布成功");
                    finish();
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("发布失败");
                });
            }
        });
        httpPostUtils.execute();


    }

    /**
     * @param urls
     * @return url|url
     * @des 处理url
     */
    private String dealUrls(List<String> urls) {
        // Joins the URLs with "|" and adds no trailing separator. For example, [a, b, c] gives
        // "a|b|c", [a] gives "a", and an empty list gives "".
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < urls.size(); i++) {
            if (i == urls.size() - 1) {
                url.append((urls.get(i)));
            } else {
                url.append(urls.get(i))
                        .append("|");
            }
        }

        return url.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Orange when there is text, grey when empty; only the colour changes, and the button
        // stays clickable.
        if (s.toString().length() > 0) {
            id_tv_submit.setTextColor(ContextCompat.getColor(this, R.color.color_FA6724));
        } else {
            id_tv_submit.setTextColor(ContextCompat.getColor(this, R.color.color_BFC1C4));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the watcher that initView added.
        id_ed_content.removeTextChangedListener(this);
    }
}
