/*
 * Lets the user compose and publish a post made of text, optional pictures, a category tag and
 * contact details. The picture grid's list keeps an empty placeholder LocalMedia at index 0 as the
 * "add" tile, and picked images follow it. Submit checks the tag and the contact details, then
 * either posts the text directly or first uploads the images as multipart and joins the returned
 * URLs. toSubmitData sends the form to chat/blog/insert_blog, and on success posts
 * OnUserDataChangeEvent and finishes. The tag arrives through onActivityResult with request code
 * 100, and the contact details arrive through the LinkTypePop confirm callback.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.PickPicAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.local.LinkTypeBen;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgsListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.widget.LinkTypePop;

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

/**
 * The activity is its own click listener, grid item listener, picker result callback, delete
 * listener and text watcher, so every UI event on this screen lands in a method of this instance.
 */
public class CreateFriendsActivity extends BaseAct implements View.OnClickListener, OnItemClickListener, OnResultCallbackListener<LocalMedia>, PickPicAdapter.OnDelClickListener, TextWatcher {
    private RecyclerView id_rlist_choice_pic;
    private LinearLayout id_ll_appoint_book;
    private ConstraintLayout id_cls_to_appoint;
    private EditText id_ed_content;
    private TextView id_tv_submit;
    private ImageView id_iv_cover;
    private ConstraintLayout csl_tag;
    private TextView tv_tag;
    private ImageView id_iv_back;
    private TextView id_tv_name;
    private View id_top_view;
    private ConstraintLayout csl_tag_link;
    private ConstraintLayout csl_set_price;
    private TextView tv_link;
    private TextView tv_price;

    private PickPicAdapter picAdapter;
    /**
     * Backing list for the picture grid: index 0 holds the placeholder tile and real picks start
     * at index 1, so a size of 1 means no picture has been chosen.
     */
    private List<LocalMedia> mediaList;
    /**
     * Filled from a request-code-1 result carrying a serialized ListBean under "result"; it is
     * only used to fill the preview block.
     */
    private OragnalListBean.DataBean.ListBean mListBean;
    /**
     * Set from the TagChoiceActivity result and also passed back into it, so the earlier choice
     * can be shown; submit refuses to continue while it is empty.
     */
    private String choiceTagStr;
    /**
     * Stays null until the contact popup is confirmed; toSubmitData reads it without a null check
     * and relies on the check in onClick running first.
     */
    private LinkTypeBen linkTypeBean;
    private TextView tv_tip;

    public static void startCreateFriendsActivity(Context context) {
        context.startActivity(new Intent(context, CreateFriendsActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_create_friends;
    }

    @Override
    public void initView() {
        id_rlist_choice_pic = findViewById(R.id.id_rlist_choice_pic);
        id_ll_appoint_book = findViewById(R.id.id_ll_appoint_book);
        id_cls_to_appoint = findViewById(R.id.id_cls_to_appoint);
        id_ed_content = findViewById(R.id.id_ed_content);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_iv_cover = findViewById(R.id.id_iv_cover);
        csl_tag = findViewById(R.id.csl_tag);
        csl_tag_link = findViewById(R.id.csl_tag_link);
        tv_link = findViewById(R.id.tv_link);
        csl_set_price = findViewById(R.id.csl_set_price);
        tv_tag = findViewById(R.id.tv_tag);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_name = findViewById(R.id.id_tv_name);
        id_top_view = findViewById(R.id.id_top_view);
        tv_price = findViewById(R.id.tv_price);
        tv_tip = findViewById(R.id.tv_tip);

        picAdapter = new PickPicAdapter(this);
        // Three-column grid for the placeholder tile and the picked images.
        id_rlist_choice_pic.setLayoutManager(new GridLayoutManager(this, 3));
        id_rlist_choice_pic.setAdapter(picAdapter);

        setImmersionBar(id_top_view);
        // Seeds the placeholder before any listener can fire, so onItemClick and uploadPic can
        // treat index 0 as the add tile.
        initListData();

        id_ed_content.addTextChangedListener(this);
        // Both the hint and the tip label take their text from the same yue_tip value in the
        // global config model.
        id_ed_content.setHint(GlobalSetting.M_COFIG_MODEL.getData().getYue_tip());

        tv_tip.setText(GlobalSetting.M_COFIG_MODEL.getData().getYue_tip());
    }

    /**
     * Creates the list with only the placeholder entry; the adapter is given this same list, and
     * onResult later refills it in place.
     */
    private void initListData() {
        mediaList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        mediaList.add(media);
        picAdapter.setNewInstance(mediaList);
    }

    @Override
    public void initListener() {
        picAdapter.setOnItemClickListener(this);
        id_tv_submit.setOnClickListener(this);
        csl_tag_link.setOnClickListener(this);
        csl_set_price.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        csl_tag.setOnClickListener(this);

        picAdapter.setOnDelClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.csl_tag:
                Intent intent = new Intent(CreateFriendsActivity.this, TagChoiceActivity.class);
                intent.putExtra("choiceTagStr", choiceTagStr);
                intent.putExtra("content", GlobalSetting.M_COFIG_MODEL.getData().getYue_tag());
                // Request code 100 must match the branch in onActivityResult that reads
                // "choiceTags".
                ActivityUtils.startActivityForResult(this, intent, 100);
                break;
            case R.id.csl_tag_link:
                LinkTypePop linkTypePop = new LinkTypePop(this);
                linkTypePop.setData(linkTypeBean);
                new XPopup.Builder(CreateFriendsActivity.this)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(linkTypePop)
                        .show();
                // The callback is registered after show(), but it only runs when the user
                // confirms. It stores the bean and shows the entered contact text, or a default
                // label naming the three contact kinds when that text is empty.
                linkTypePop.setOnSureCallback(bean -> {
                    linkTypeBean = bean;
                    String link_str = "QQ、微信、电话";
                    if (!TextUtils.isEmpty(bean.getLinkData())) {
                        link_str = bean.getLinkData();
                    }
                    tv_link.setText(link_str);
                });

                break;
            case R.id.id_tv_submit:
                // Drops rapid repeated taps so one post isn't submitted twice.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }

                List<LocalMedia> list = picAdapter.getData();

                if (TextUtils.isEmpty(choiceTagStr)) {
                    ToastUtils.showShort("请选择分类");
                    return;
                }

                // isAllNull covers a bean that exists but has no contact field filled in.
                if (linkTypeBean == null || linkTypeBean.isAllNull()) {
                    ToastUtils.showShort("请填写联系方式");
                    return;
                }

                // The loading popup is shown before branching, so each later failure path
                // dismisses it itself.
                showLoadingPop("");

                // Only the placeholder is left, so this is a text-only post: the content is
                // checked here and an empty image string is passed on, which leaves imgurls out of
                // the form.
                if (list.size() == 1) {
                    //纯文本
                    String content = id_ed_content.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        dismissLoadingPop();
                        ToastUtils.showShort("请输入内容");
                        return;
                    }
                    toSubmitData("");
                } else {
                    uploadPic();
                }
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the placeholder tile opens the picker; taps on the other positions do nothing. The
        // current picks, without the placeholder, are passed as the preselection, the limit comes
        // from the config, and the picker result comes back to onResult.
        if (position == 0) {
            List<LocalMedia> mlist = new ArrayList<>();
            if (mediaList != null && mediaList.size() > 1) {
                mlist.addAll(mediaList.subList(1, mediaList.size()));
            }
            PictureManger.openCompressPic(CreateFriendsActivity.this, mlist, GlobalSetting.M_COFIG_MODEL.getData().getMax_upload_images_num(), true, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // choiceTagStr is assigned before the empty check, so an empty result clears it (submit
        // then asks for a category again) while the label keeps its old text.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            choiceTagStr = data.getStringExtra("choiceTags");
            if (TextUtils.isEmpty(choiceTagStr)) {
                return;
            }
            tv_tag.setText(choiceTagStr);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }

            mListBean = (OragnalListBean.DataBean.ListBean) data.getSerializableExtra("result");
            id_ll_appoint_book.setVisibility(View.VISIBLE);

            // A positive blogtype shows the entry's content, shortened, in the name view;
            // otherwise the entry's name is shown there.
            if (mListBean.getBlogtype() > 0) {
                GlideUtils.load(this, mListBean.getImgurls(), id_iv_cover);
                setContentData(mListBean.getContent());
            } else {
                GlideUtils.load(this, mListBean.getImgurls(), id_iv_cover);
                id_tv_name.setText(mListBean.getName());
            }
        }
    }

    /**
     * Caps the preview at 100 characters: a 150-character string becomes its first 100 characters
     * plus "..." (103 in all), while a string of exactly 100 characters is shown whole.
     */
    private void setContentData(String str) {
        if (str.length() <= 100) {
            id_tv_name.setText(str);
            return;
        }

        String str100 = str.substring(0, 100) + "...";
        id_tv_name.setText(str100);
    }

    @Override
    public void onCancel() {//取消
    }

    @Override
    public void onResult(ArrayList<LocalMedia> list) {
        if (mediaList == null) {
            return;
        }

        if (list == null || list.size() == 0) {
            return;
        }
        mediaList.clear();
        mediaList.add(0, new LocalMedia());
        mediaList.addAll(list);
        picAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDelClick(int pos) {
        List<LocalMedia> newList = picAdapter.getData();
        if (newList.size() - 1 < pos) {
            return;
        }
        newList.remove(pos);
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Uploads only the compressed copies. Items with no compressPath, or whose file no longer
     * exists, are skipped, and if none are left the loading popup is closed with a toast instead
     * of sending a request. Each file goes in a form part named "files".
     */
    private void uploadPic() {
        List<LocalMedia> newList = picAdapter.getData();
        if (newList.size() == 1) {
            return;
        }

        List<LocalMedia> subList = newList.subList(1, newList.size());
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasPart = false;
        for (LocalMedia media : subList) {
            String compressPath = media.getCompressPath();
            if (TextUtils.isEmpty(compressPath)) {
                continue;
            }
            File file = new File(compressPath);
            if (!file.exists()) {
                continue;
            }
            builder.addFormDataPart("files", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
            hasPart = true;
        }

        if (!hasPart) {
            dismissLoadingPop();
            ToastUtils.showShort("图片上传失败...");
            return;
        }
        MultipartBody requestBody = builder.build();
        // The parts are taken out of the built body because upLoadMultiMap takes a list of parts;
        // the network work runs on the io scheduler and the results are handled on the main
        // thread.
        List<MultipartBody.Part> parts = requestBody.parts();
        RetrofitManager.getInstance().getReqService().upLoadMultiMap(parts).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UpLoadImgsListModel>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(UpLoadImgsListModel bean) {
                // A code of 0 means success; otherwise the server message is shown, or a default
                // upload-failed toast when it is empty.
                if (bean.getCode() != 0) {
                    dismissLoadingPop();
                    ToastUtils.showShort(TextUtils.isEmpty(bean.getMsg()) ? "图片上传失败..." : bean.getMsg());
                } else {
                    try {
                        // A missing data object or URL list throws here and is caught below, so it
                        // ends the same way as an empty list: the popup is dismissed and an
                        // upload-failed toast is shown.
                        List<String> jsonArray = bean.getData().getUrls();
                        if (jsonArray.isEmpty()) {
                            dismissLoadingPop();
                            ToastUtils.showShort("图片上传失败...");
                            return;
                        }
                        String imgsSubmitStr = dealUrls(jsonArray);
                        toSubmitData(imgsSubmitStr);
                    } catch (Exception e) {
                        dismissLoadingPop();
                        ToastUtils.showShort("图片上传失败...");
                    }
                }

                // Logs the response code whether the upload succeeded or not.
                LogUtils.e("====" + bean.getCode());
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

    //提交所有数据
    private void toSubmitData(String imgsSubmitStr) {
        // The poster's id comes from the stored user model, and the form is only sent when its
        // data is present.
        UserModel.DataBean bean = UserModelCotrol.getUserModel().getData();
        if (bean == null) {
            return;
        }

        String content = id_ed_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            dismissLoadingPop();
            ToastUtils.showShort("请输入内容");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + bean.getId());
        if (!TextUtils.isEmpty(imgsSubmitStr)) {
            map.put("imgurls", imgsSubmitStr);
        }

        map.put("content", content);
        // classid is sent as the fixed value "10", and the tag is read from the label text rather
        // than from choiceTagStr.
        map.put("classid", "10");
        map.put("tag", tv_tag.getText().toString());

        // Each contact field is added only when it is non-empty, under the keys qq, wx and mobile.
        if (!TextUtils.isEmpty(linkTypeBean.getQq())) {
            map.put("qq", linkTypeBean.getQq());
        }
        if (!TextUtils.isEmpty(linkTypeBean.getWx())) {
            map.put("wx", linkTypeBean.getWx());
        }
        if (!TextUtils.isEmpty(linkTypeBean.getMobel())) {
            map.put("mobile", linkTypeBean.getMobel());
        }

        new HttpPostUtils(Constant.BaseUrl + "chat/blog/insert_blog", map, new NetCallBack() {
            @Override
            public void onError(int errorCode, String exception) {
                // Both callbacks go through runOnUiThread before touching the popup, the toasts or
                // finish().
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("发布失败");
                });
            }

            @Override
            public void onComplete(String result) throws JSONException {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    // The response is parsed with Gson into BaseModel. On code 0 the event lets
                    // subscribers reload user data and the screen closes; otherwise the server
                    // message, or a default failure text, is shown.
                    BaseModel baseModel = new Gson().fromJson(result, BaseModel.class);
                    if (baseModel.getCode() == 0) {
                        ToastUtils.showShort("发布成功");
                        EventBus.getDefault().post(new OnUserDataChangeEvent());
                        finish();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(baseModel.getMsg()) ? "发布失败" : baseModel.getMsg());
                    }
                });
            }
        }).execute();
    }

    /**
     * Joins the returned URLs with "|" and no trailing separator: ["a","b","c"] becomes "a|b|c",
     * and a single URL is returned as it is.
     */
    private String dealUrls(List<String> jsonArray) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < jsonArray.size(); i++) {
            if (i == jsonArray.size() - 1) {
                builder.append(jsonArray.get(i));
            } else {
                builder.append(jsonArray.get(i));
                builder.append("|");
            }
        }
        return builder.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Colours the submit text color_FA6724 while the field has any text and color_BFC1C4 when
        // it is empty; this changes only the look, since the checks in onClick still decide
        // whether submit proceeds.
        id_tv_submit.setTextColor(s.toString().length() > 0 ? ContextCompat.getColor(CreateFriendsActivity.this, R.color.color_FA6724) : ContextCompat.getColor(CreateFriendsActivity.this, R.color.color_BFC1C4));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (id_ed_content != null) {
            // Detaches the watcher that initView attached, so afterTextChanged stops firing once
            // the activity is destroyed.
            id_ed_content.removeTextChangedListener(this);
        }
    }
}
