/*
 * Drives a screen for composing and publishing a post made of text, optional images, an optional
 * attached book or earlier post, tags and a price. The image grid's data list keeps a blank
 * LocalMedia at index 0 as the "add" tile, with picked images after it. mContent mirrors the
 * trimmed text box through the TextWatcher callbacks, and both the tag screen and submission read
 * it. Submitting either posts straight away or first uploads the images as one multipart request,
 * joins the returned URLs with "|" and then posts them. Request code 100 returns chosen tags and
 * request code 1 returns the attached item, and a successful post broadcasts OnUserDataChangeEvent
 * and closes the screen.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.PickPicAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.OragnalListBean;
import com.zaltatra.booknie.myapp798.model.remote.PriceBean;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgsListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.widget.PricePop;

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
 * The activity registers itself as the click, grid item, picker result, delete and text-change
 * listener, so every callback below runs on this one instance and shares its fields.
 */
public class CreateDynamicActivity extends BaseAct implements View.OnClickListener, OnItemClickListener, OnResultCallbackListener<LocalMedia>, PickPicAdapter.OnDelClickListener, TextWatcher {
    private ImageView id_iv_back;
    private PickPicAdapter picAdapter;
    private RecyclerView recyclerView;
    /**
     * Index 0 holds a blank placeholder used as the add tile, and real picks follow from index 1;
     * this same list instance is handed to the adapter in initListData.
     */
    private List<LocalMedia> mediaList;
    private LinearLayout id_ll_appoint_book;
    private ConstraintLayout id_cls_to_appoint, csl_tag, csl_tag_price;
    private TextView id_tv_submit, id_tv_name, tv_tag, tv_price;
    private ImageView id_iv_cover;
    private EditText id_ed_content;
    private TextView mTvContentNum;
    /**
     * Trimmed copy of the text box, kept current by onTextChanged; while it is empty, tag
     * selection and submission are refused.
     */
    private String mContent = "";

    /**
     * Convenience launcher; it starts the screen with no extras.
     */
    public static void startCreateDynamicActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, CreateDynamicActivity.class));
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.id_rlist_choice_pic);
        id_ll_appoint_book = findViewById(R.id.id_ll_appoint_book);
        id_cls_to_appoint = findViewById(R.id.id_cls_to_appoint);
        id_ed_content = findViewById(R.id.id_ed_content);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        id_iv_cover = findViewById(R.id.id_iv_cover);
        csl_tag = findViewById(R.id.csl_tag);
        tv_tag = findViewById(R.id.tv_tag);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_name = findViewById(R.id.id_tv_name);
        View topView = findViewById(R.id.id_top_view);
        csl_tag_price = findViewById(R.id.csl_tag_price);
        tv_price = findViewById(R.id.tv_price);
        mTvContentNum = findViewById(R.id.tv_num);

        // Three columns, so the add tile plus picks fill rows of three.
        picAdapter = new PickPicAdapter(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(picAdapter);
        setImmersionBar(topView);
        initListData();
        // The config holds the price options as a JSON string; Gson parses it into the list that
        // the price popup offers.
        priceBeans = new Gson().fromJson(GlobalSetting.M_COFIG_MODEL.getData().getImages_price_list(), new TypeToken<List<PriceBean>>() {
        }.getType());
        id_ed_content.addTextChangedListener(this);
        id_ed_content.setHint(GlobalSetting.M_COFIG_MODEL.getData().getSave_text_tip());
        // Starts the counter at zero because the listener only fires on later edits.
        mTvContentNum.setText("共0字");
    }

    /**
     * Seeds the grid with only the placeholder so the add tile shows before any image is picked.
     */
    private void initListData() {
        mediaList = new ArrayList<>();
        LocalMedia media = new LocalMedia();
        mediaList.add(media);
        picAdapter.setNewInstance(mediaList);
    }

    @Override
    public void initListener() {
        id_cls_to_appoint.setOnClickListener(this);
        picAdapter.setOnItemClickListener(this);
        id_tv_submit.setOnClickListener(this);
        csl_tag_price.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        csl_tag.setOnClickListener(this);
        picAdapter.setOnDelClickListener(this);
        // Setting the text to empty fires onTextChanged, which resets mContent and the counter as
        // well.
        findViewById(R.id.iv_clear).setOnClickListener(v -> id_ed_content.setText(""));
        findViewById(R.id.tv_record).setOnClickListener(v -> {
            // Ignores rapid repeat taps so the record screen is not opened twice.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            startActivity(new Intent(v.getContext(), DynamicRecordActivity.class));
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.csl_tag:
                // The typed text is sent to the tag screen, so tags cannot be chosen before some
                // text exists.
                if (TextUtils.isEmpty(mContent)) {
                    ToastUtils.showShort("请输入文字内容");
                    return;
                }
                Intent intent = new Intent(this, TagPicActivity.class);
                intent.putExtra("classId", 1000);
                intent.putExtra("content", mContent);
                // Tags chosen earlier are sent along, wrapped in the serializable
                // PassDataOfChoiceTag; the result comes back under request code 100.
                if (this.choiceTags != null && choiceTags.size() > 0) {
                    intent.putExtra("choiceTags", new PassDataOfChoiceTag(choiceTags));
                }
                ActivityUtils.startActivityForResult(this, intent, 100);
                break;
            case R.id.csl_tag_price:
                PricePop pricePop = new PricePop(this);
                pricePop.setTabBeans(priceBeans);
                // The callback stores the choice, shows its name and closes the popup through
                // priceBasePopupView, which is assigned just below when the popup is shown, before
                // any tap can reach this callback.
                pricePop.setOnPopClickListener(priceBean -> {
                    currentPriceBean = priceBean;
                    tv_price.setText(priceBean.getName());
                    priceBasePopupView.dismiss();
                });
                priceBasePopupView = new XPopup.Builder(this)
                        .atView(tv_price)
                        .asCustom(pricePop)
                        .show();
                break;
            case R.id.id_cls_to_appoint:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                Intent intent1 = new Intent(this, AppointChoiceActivity.class);
                // When an item is already attached, its index and id are passed to the chooser;
                // the answer returns under request code 1.
                if (mListBean != null) {
                    intent1.putExtra("choiceIndex", mListBean.index);
                    intent1.putExtra("choiceId", mListBean.getId());
                }
                startActivityForResult(intent1, 1);
                break;
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_tv_submit:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // The price is checked before the loading popup appears, while the content check
                // comes after it and so must dismiss the popup itself.
                if (currentPriceBean == null) {
                    ToastUtils.showShort("请设置是否付费。");
                    return;
                }
                showLoadingPop("");
                if (TextUtils.isEmpty(mContent)) {
                    dismissLoadingPop();
                    ToastUtils.showShort("请输入内容");
                    return;
                }
                // A size of 1 means only the placeholder is present, so the post goes out with no
                // image URLs; otherwise the upload runs first and submits when it finishes.
                if (picAdapter.getData().size() == 1) {
                    //1没上传图片 直接调用接口
                    toSubmitData("");
                } else {
                    //上传图片
                    uploadPic();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the add tile at position 0 reacts. The current picks, minus the placeholder, are
        // passed to the picker with the configured maximum, and the result arrives in onResult.
        if (position == 0) {
            List<LocalMedia> mMediaList = new ArrayList<>();
            if (mediaList != null && mediaList.size() > 1) {
                mMediaList.addAll(mediaList.subList(1, mediaList.size()));
            }
            PictureManger.openCompressPic(this, mMediaList, GlobalSetting.M_COFIG_MODEL.getData().getMax_upload_images_num(), true, this);
        }
    }

    /**
     * priceBeans feeds the popup, currentPriceBean is the selected option that submission needs,
     * and choiceTags holds the tags last returned from the tag screen.
     */
    private List<PriceBean> priceBeans;
    private PriceBean currentPriceBean;
    private BasePopupView priceBasePopupView;
    private List<ChoiceTag> choiceTags;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tag names are joined with single spaces, so tags "a" and "b" display as "a b". An empty
        // result updates choiceTags but leaves the tag text as it was.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            PassDataOfChoiceTag dataOfChoiceTag = (PassDataOfChoiceTag) data.getSerializableExtra("choiceTags");
            choiceTags = dataOfChoiceTag.getChoiceTags();
            if (choiceTags == null || choiceTags.size() == 0) return;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < choiceTags.size(); i++) {
                ChoiceTag choiceTag = choiceTags.get(i);
                String tagName = choiceTag.getTagName();
                builder.append(tagName);
                if (i < choiceTags.size() - 1) {
                    builder.append(" ");
                }
            }
            tv_tag.setText(builder);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            mListBean = (OragnalListBean.DataBean.ListBean) data.getSerializableExtra("result");
            id_ll_appoint_book.setVisibility(View.VISIBLE);
            if (mListBean.getBlogtype() > 0) {
                //引用的动态
                GlideUtils.load(this, mListBean.getImgurls(), id_iv_cover);
                setContentData(mListBean.getContent());
            } else {
                //书籍
                GlideUtils.load(this, mListBean.getImgurl(), id_iv_cover);
                id_tv_name.setText(mListBean.getName());
            }
        }
    }

    /**
     * Previews at most 100 characters: content of 150 characters shows its first 100 followed by
     * "...", while content of 100 characters or fewer shows unchanged.
     */
    private void setContentData(String content) {
        if (content.length() <= 100) {
            id_tv_name.setText(content);
        } else {
            int endIndex = 100;
            String substring = content.substring(0, endIndex);
            id_tv_name.setText(String.format("%s...", substring));
        }
    }

    /**
     * The attached item, or null; submission reads it to choose between refblogid and productid.
     */
    private OragnalListBean.DataBean.ListBean mListBean;

    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (mediaList == null) {
            return;
        }
        if (result == null || result.size() == 0) {
            return;
        }
        mediaList.clear();
        mediaList.add(0, new LocalMedia());
        mediaList.addAll(result);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDelClick(int index) {
        List<LocalMedia> data = picAdapter.getData();
        if (data.size() - 1 < index) {
            return;
        }
        data.remove(index);
        picAdapter.notifyDataSetChanged();
    }

    private void uploadPic() {
        // Repeats the placeholder-only check so a direct call does nothing when no images are
        // picked.
        List<LocalMedia> data = picAdapter.getData();
        if (data.size() == 1) {
            ///不上传
            return;
        }
        // Skips the placeholder at index 0.
        List<LocalMedia> localMedia = data.subList(1, data.size());

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody fileBody;
        // 多图片文件
        for (LocalMedia media : localMedia) {
            String imagePath = media.getRealPath();
            if (TextUtils.isEmpty(imagePath)) {
                continue;
            }
            File file = new File(imagePath);
            if (!file.exists()) {
                continue;
            }
            // Each file goes into the multipart form field "files" under its own file name.
            fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("files", file.getName(), fileBody);
        }

        List<MultipartBody.Part> parts = builder.build().parts();

        // The request runs on the io scheduler, and results are delivered on the main thread so
        // the callbacks can touch views.
        RetrofitManager.getInstance().getReqService().upLoadMultiMap(parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadImgsListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(UpLoadImgsListModel model) {
                        // Code 0 with a non-empty URL list continues to toSubmitData, which leaves
                        // the loading popup up until the post finishes. An empty list, or any
                        // exception while reading the URLs, ends with the generic failure toast.
                        int code = model.getCode();
                        String msg = "图片上传失败...";
                        if (code == 0) {
                            try {
                                List<String> urls = model.getData().getUrls();
                                if (urls.isEmpty()) {
                                    dismissLoadingPop();
                                    ToastUtils.showShort(msg);
                                } else {
                                    String strings = dealUrls(urls);
                                    toSubmitData(strings);
                                }
                            } catch (Exception e) {
                                dismissLoadingPop();
                                ToastUtils.showShort(msg);
                            }
                        } else {
                            dismissLoadingPop();
                            // A message from the server is preferred over the generic failure
                            // text.
                            msg = TextUtils.isEmpty(model.getMsg()) ? msg : model.getMsg();
                            ToastUtils.showShort(msg);
                        }
                        LogUtils.e("====" + model.getCode());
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

    /**
     * Returns early when there is no user data or no content.
     */
    private void toSubmitData(String imgUrls) {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(mContent)) {
            return;
        }
        // Every post is sent with blogtype "0". An attached earlier post is referenced by
        // refblogid and an attached book by productid.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", data.getId() + "");
        map.put("blogtype", "0");
        if (mListBean != null) {
            if (mListBean.getBlogtype() > 0) {
                map.put("refblogid", mListBean.getId() + "");
            } else {
                map.put("productid", mListBean.getId() + "");
            }
        }
        if (!TextUtils.isEmpty(imgUrls)) {
            map.put("imgurls", imgUrls);
        }
        map.put("content", mContent);
        // Sends the tag text exactly as displayed, space-separated names from onActivityResult.
        map.put("tag", tv_tag.getText().toString());
        // Falls back to "0" only if no price is set, which the submit click already rules out.
        map.put("price", currentPriceBean != null ? currentPriceBean.getValue() + "" : "0");
        // Callbacks are moved onto the UI thread with runOnUiThread before they touch views or
        // finish the activity.
        new HttpPostUtils(Constant.BaseUrl + "chat/blog/insert_blog", map, new NetCallBack() {
            @Override
            public void onComplete(String result) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    BaseModel model = new Gson().fromJson(result, BaseModel.class);
                    // Code 0 means accepted for review. The event tells listeners that user data
                    // changed, and then the screen closes.
                    if (model.getCode() == 0) {
                        ToastUtils.showShort("提交审核成功");
                        EventBus.getDefault().post(new OnUserDataChangeEvent());
                        CreateDynamicActivity.this.finish();
                    } else {
                        String msg = TextUtils.isEmpty(model.getMsg()) ? "发布失败" : model.getMsg();
                        ToastUtils.showShort(msg);
                    }
                });
            }

            @Override
            public void onError(int responseCode, String msg) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("发布失败");
                });
            }
        }).execute();
    }

    /**
     * Joins the URLs with "|" and adds no separator after the last one, so ["a","b","c"] becomes
     * "a|b|c" and a single URL stays as it is.
     */
    private String dealUrls(List<String> data) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            String s = data.get(i);
            if (i == data.size() - 1) {
                builder.append(s);
            } else {
                builder.append(s);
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
        // Reads the EditText rather than s and trims it, so the count ignores outer whitespace: "
        // hi " counts as 2.
        mContent = id_ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            mTvContentNum.setText("共0字");
        } else {
            mTvContentNum.setText(String.format("共%s字", mContent.length()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected int getLayoutRes() {
        // Layout inflated by BaseAct for this screen.
        return R.layout.activity_create_dynamic;
    }

    @Override
    protected void onDestroy() {
        // Detaches the watcher so the EditText no longer calls back into this finished activity.
        super.onDestroy();
        if (id_ed_content != null) {
            id_ed_content.removeTextChangedListener(this);
        }
    }
}
