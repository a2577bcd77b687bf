/*
 * Collects everything needed to publish a local video: the clip itself, a category, tags, a price,
 * a fans option, a cover image and a preview start point, then hands the upload to a background
 * service. Clicks all go through one onClick switch, the video picker answers through onResult,
 * and the tag and cover screens answer through onActivityResult with request codes 100 and 10.
 * These paths share the fields media, coverPath, currentTabBean, currentPriceBean, choiceTags,
 * selectFuns and mPreStartTime. Submitting validates these fields, then calls initVideoInfo, then
 * submit(), which fetches upload credentials and passes them to startServiceToUpload, which starts
 * UpLoadVideoService and closes the screen.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.manger.PictureManger;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.local.VideoModel;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.CredentialsData;
import com.zaltatra.booknie.myapp798.model.remote.CredentialsModel;
import com.zaltatra.booknie.myapp798.model.remote.FlowListModel;
import com.zaltatra.booknie.myapp798.model.remote.PriceBean;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.service.UpLoadVideoService;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.zaltatra.booknie.myapp798.widget.PricePop;
import com.zaltatra.booknie.myapp798.widget.SampleVideo;
import com.zaltatra.booknie.myapp798.widget.SelectPop;
import com.zaltatra.booknie.myapp798.widget.TagPop;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for every control, its own picker callback for the selected
 * video, and its own TextWatcher that recolors the submit button.
 */
public class UploadVideoActivity extends BaseAct implements View.OnClickListener, OnResultCallbackListener<LocalMedia>, TextWatcher {
    private SampleVideo mSampleVideo;
    private TextView mTvUploadTime;

    private ImageView iv_toggle;
    private ImageView id_iv_add, id_iv_back, id_iv_del;
    private TextView id_tv_submit;
    private ConstraintLayout csl_type, csl_tag;
    private TextView tv_type, tv_tag, tv_price, tv_funs;
    private EditText id_ed_content;

    /**
     * Flipped by the toggle control and shown through changeToggleState; the price actually sent
     * comes from currentPriceBean.
     */
    private boolean isPay = false;//是否付费

    /**
     * Parsed from the config JSON in initView and used as the entries of the category popup.
     */
    private List<TabBean> videoList;
    private TabBean currentTabBean;
    /**
     * The one selected video; null means none is chosen, and most actions check it before doing
     * anything.
     */
    private LocalMedia media;
    private BasePopupView basePopupView;
    private ConstraintLayout csl_tag_funs;
    private LinearLayout ll_add_xc;
    /**
     * Local path of the cover image, set either from the gallery pick or from the request-code-10
     * result; cleared on delete and required before submit.
     */
    private String coverPath;
    private ConstraintLayout csl_tag_price;
    private BasePopupView priceBasePopupView;
    /**
     * Parsed from the config's video price list and shown in the price popup.
     */
    private List<PriceBean> priceBeans;
    private ImageView iv_cover;
    private LinearLayout ll_add_cj;
    /**
     * Tags returned by TagActivity; passed back to it when it is reopened, and required before
     * submit.
     */
    private List<ChoiceTag> choiceTags;
    private PriceBean currentPriceBean;

    /**
     * Whole seconds, because the progress callback divides milliseconds by 1000 with integer
     * division: 15800 ms gives 15.
     */
    private int mPreStartTime;

    /**
     * Needs no extras, because every value is gathered on this screen.
     */
    public static void startUploadVideoActivity(Context context) {
        Intent intent = new Intent(context, UploadVideoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_upload_video;
    }

    /**
     * Binds the views, sizes the player and reads the category list, price list and hint texts
     * from the global config.
     */
    @Override
    public void initView() {
        csl_tag_price = findViewById(R.id.csl_tag_price);
        csl_tag_funs = findViewById(R.id.csl_tag_funs);
        ll_add_xc = findViewById(R.id.ll_add_xc);
        tv_funs = findViewById(R.id.tv_funs);
        ll_add_cj = findViewById(R.id.ll_add_cj);
        TextView tv_tip = findViewById(R.id.tv_tip);
        View id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_iv_add = findViewById(R.id.id_iv_add);
        id_iv_del = findViewById(R.id.id_iv_del);
        id_tv_submit = findViewById(R.id.id_tv_submit);
        iv_toggle = findViewById(R.id.iv_toggle);
        id_ed_content = findViewById(R.id.id_ed_content);
        csl_type = findViewById(R.id.csl_type);
        csl_tag = findViewById(R.id.csl_tag);
        tv_type = findViewById(R.id.tv_type);
        tv_tag = findViewById(R.id.tv_tag);
        tv_price = findViewById(R.id.tv_price);
        iv_cover = findViewById(R.id.iv_cover);


        setImmersionBar(id_top_view);

        mSampleVideo = findViewById(R.id.video);
        mTvUploadTime = findViewById(R.id.tv_time_upload);
        mSampleVideo.hideFullView();
        mSampleVideo.controlFastPlayEnable(true);

        ViewGroup.LayoutParams layoutParams = mSampleVideo.getLayoutParams();
        // Keeps a 16:9 player across the screen width minus 20dp; e.g. 1080 px wide at density 3
        // gives (1080 - 60) * 9 / 16 = 573 px.
        layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20)) * 9 / 16;
        mSampleVideo.setLayoutParams(layoutParams);
        // Without the config there are no categories or prices, so the screen closes; the return
        // stops the lines below from dereferencing it.
        if (GlobalSetting.M_COFIG_MODEL == null || GlobalSetting.M_COFIG_MODEL.getData() == null) {
            finish();
            return;
        }
        String video_class_list = GlobalSetting.M_COFIG_MODEL.getData().getVideo_class_list();
        // The TypeToken subclass keeps the generic List<TabBean> type, which erasure would
        // otherwise lose, so Gson builds TabBean elements.
        videoList = new Gson().fromJson(video_class_list, new TypeToken<List<TabBean>>() {
        }.getType());


        priceBeans = new Gson().fromJson(GlobalSetting.M_COFIG_MODEL.getData().getVideo_price_list(), new TypeToken<List<PriceBean>>() {
        }.getType());

        id_ed_content.setHint(GlobalSetting.M_COFIG_MODEL.getData().getVideo_upload_tip1());
        tv_tip.setText(GlobalSetting.M_COFIG_MODEL.getData().getVideo_upload_tip2());
    }


    /**
     * Must run after initView, because every view it wires is bound there.
     */
    @Override
    public void initListener() {
        csl_tag_price.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        csl_tag_funs.setOnClickListener(this);
        id_iv_add.setOnClickListener(this);
        id_iv_del.setOnClickListener(this);
        id_tv_submit.setOnClickListener(this);
        iv_toggle.setOnClickListener(this);
        csl_type.setOnClickListener(this);
        csl_tag.setOnClickListener(this);
        ll_add_xc.setOnClickListener(this);
        ll_add_cj.setOnClickListener(this);

        id_ed_content.addTextChangedListener(this);
        // The current playback position becomes the start of the preview clip
        mSampleVideo.getCurrentPlayer().setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            mPreStartTime = currentPosition / 1000;
            Log.d("UploadVideoActivity", "mPreStartTime = " + mPreStartTime);
            String time = CommonUtil.stringForTime(currentPosition);
            mTvUploadTime.setText(String.format("拖动视频进度选取15s作为预览片头 开始：%s", time));
        });


        // Loads the chosen video into the player so the user can scrub to the preview start;
        // without media there is no path to play.
        mTvUploadTime.setOnClickListener(v -> {
            if (media == null) {
                ToastUtils.showShort("请先选择视频");
                return;
            }

            mSampleVideo.setVisibility(View.VISIBLE);
            new GSYVideoOptionBuilder()
                    .setIsTouchWiget(false)
                    .setVideoTitle("")
                    .setUrl(media.getPath())
                    .setSpeed(1f)
                    .setNeedShowWifiTip(false)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setShowFullAnimation(false)
                    .setHideKey(false)
                    .setNeedLockFull(true)
                    .setCacheWithPlay(false)
                    .setEnlargeImageRes(R.mipmap.enlarge)
                    .setShrinkImageRes(R.mipmap.lessen)
                    .build(mSampleVideo);
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only changes the button color; submit still runs its own emptiness and length checks.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            id_tv_submit.setTextColor(ContextCompat.getColor(this, R.color.color_FA6724));
        } else {
            id_tv_submit.setTextColor(ContextCompat.getColor(this, R.color.color_BFC1C4));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.csl_tag_price:
                // The price can be chosen only after a video has been picked.
                if (media == null) return;
                PricePop pricePop = new PricePop(this);
                pricePop.setTabBeans(priceBeans);
                pricePop.setOnPopClickListener(bean -> {
                    currentPriceBean = bean;
                    tv_price.setText(bean.getName());
                    // priceBasePopupView is assigned right after the listener is set and before
                    // the user can tap, so it is set by the time this runs.
                    priceBasePopupView.dismiss();
                });
                priceBasePopupView = new XPopup.Builder(this)
                        .atView(tv_price)
                        .asCustom(pricePop)
                        .show();
                break;
            case R.id.csl_tag_funs:
                // Two-option choice; the picked string is kept in selectFuns and later sent as "1"
                // for the first option and "0" otherwise.
                SelectPop selectPop = new SelectPop(this);
                selectPop.setData(Arrays.asList("是", "否"));
                selectPop.setOnPopClickListener(selectFuns -> {
                    this.selectFuns = selectFuns;
                    tv_funs.setText(selectFuns);
                    selectFunsPOp.dismiss();
                });
                selectFunsPOp = new XPopup.Builder(this)
                        .atView(tv_funs)
                        .asCustom(selectPop)
                        .show();
                break;
            case R.id.csl_type:
                TagPop tagPop = new TagPop(this);
                tagPop.setTabBeans(videoList);
                tagPop.setOnPopClickListener(currentTabBean -> {
                    this.currentTabBean = currentTabBean;
                    tv_type.setText(currentTabBean.getName());
                    basePopupView.dismiss();
                });
                basePopupView = new XPopup.Builder(this)
                        .atView(tv_type)
                        .asCustom(tagPop)
                        .show();
                break;
            case R.id.csl_tag:
                // The tag screen receives the category id and the text, so both must exist first;
                // request code 100 is matched in onActivityResult.
                if (currentTabBean == null) {
                    ToastUtils.showLong("请先选择视频类型");
                    return;
                }
                if (TextUtils.isEmpty(id_ed_content.getText().toString())) {
                    ToastUtils.showShort("请输入文字内容");
                    return;
                }
                Intent intent = new Intent(this, TagActivity.class);
                intent.putExtra("classId", currentTabBean.getClassid());
                intent.putExtra("content", id_ed_content.getText().toString());
                // Earlier picks are sent along so the tag screen can start from them.
                if (choiceTags != null && choiceTags.size() > 0)
                    intent.putExtra("choiceTags", new PassDataOfChoiceTag(choiceTags));
                ActivityUtils.startActivityForResult(UploadVideoActivity.this, intent, 100);
                break;
            case R.id.id_iv_add:
                // The current video is passed as the preselected item; the picker answers through
                // onResult on this activity.
                List<LocalMedia> list = new ArrayList<>();
                if (media != null) list.add(media);
                PictureManger.openVideo(this, list, this);
                break;
            case R.id.id_iv_del:
                // Clears only the video and cover; category, tags and price stay as they are.
                media = null;
                coverPath = null;
                Glide.with(UploadVideoActivity.this).load(R.mipmap.add_video).into(id_iv_add);
                id_iv_del.setVisibility(View.GONE);
                iv_cover.setImageResource(R.color.transparent);
                iv_cover.setVisibility(View.GONE);
                break;
            case R.id.id_tv_submit:
                // Drops rapid repeat taps so a second upload chain is not started.
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (currentPriceBean == null) {
                    ToastUtils.showShort("请设置是否付费。");
                    return;
                }
                // The checks run in this order, so the user sees only the first missing item. The
                // length check uses trim: "  abc  " passes the emptiness check but has length 3
                // and is rejected.
                if (TextUtils.isEmpty(id_ed_content.getText().toString())) {
                    ToastUtils.showShort("请输入文字内容");
                    return;
                }
                if (id_ed_content.getText().toString().trim().length() < 10) {
                    ToastUtils.showShort("文字内容不能少于10个字");
                    return;
                }
                if (media == null) {
                    ToastUtils.showShort("请选择视频");
                    return;
                }
                if (currentTabBean == null) {
                    ToastUtils.showShort("请选择视频分类");
                    return;
                }
                if (choiceTags == null || choiceTags.size() == 0) {
                    ToastUtils.showShort("请选择视频标签");
                    return;
                }
                if (TextUtils.isEmpty(coverPath)) {
                    ToastUtils.showShort("请先设置封面");
                    return;
                }
                // The loading popup opened here is dismissed by initVideoInfo on failure or by the
                // callbacks in submit.
                showLoadingPop("请稍后...");
                initVideoInfo();
                break;
            case R.id.iv_toggle:
                if (media == null) {
                    ToastUtils.showShort("请选择视频");
                    return;
                }
                // The config minimum is in seconds and the media duration in milliseconds; with a
                // minimum of "30", a 25000 ms video is refused because 25000 < 30000. A
                // non-numeric minimum makes parseInt throw.
                if (media.getDuration() < Integer.parseInt(GlobalSetting.M_COFIG_MODEL.getData().getVideo_time_min()) * 1000) {
                    ToastUtils.showShort("视频时长少于" + GlobalSetting.M_COFIG_MODEL.getData().getVideo_time_min() + "秒，不可设置为付费");
                    return;
                }
                isPay = !isPay;
                changeToggleState();
                break;
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.ll_add_xc:
                // The gallery cover is sized by the video's aspect ratio, so a video must be
                // chosen first.
                if (media == null) {
                    return;
                }
                getCoverFromXc();
                break;
            case R.id.ll_add_cj:
                // Frame-based cover; the chosen path is expected back as a "path" extra under
                // request code 10.
                if (media == null) {
                    return;
                }
                VideoCutCoverActivity.startVideoCutCoverActivity(this, media);
                break;
        }
    }

    /**
     * Server pre-check before any upload. Success goes on to submit and keeps the loading popup
     * open. On failure, the message text is matched by substring to open either the profile screen
     * or the recharge screen, and the popup is dismissed in every failure case.
     */
    private void initVideoInfo() {
        NetService.init_video_info(new NetService.OnRequestCallback<FlowListModel>() {
            @Override
            public void onSuccess(FlowListModel responseObj) {
                submit();
            }

            @Override
            public void onFail(String errorMessage) {
                if (errorMessage.contains("修改头像")) {
                    UserMessageActivity.startUserMessageActivity(UploadVideoActivity.this);
                } else if (errorMessage.contains("充值")) {
                    GotManagerActivity2.startGotVipActivity(UploadVideoActivity.this, "-1");
                }
                dismissLoadingPop();
            }
        });
    }

    /**
     * Opens the picker for one compressed image; the first result's real path becomes the cover.
     */
    private void getCoverFromXc() {
        PictureManger.openCompressPic(this, new ArrayList<>(), 1, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (result == null || result.size() == 0) return;
                coverPath = result.get(0).getRealPath();
                if (iv_cover.getVisibility() != View.VISIBLE)
                    iv_cover.setVisibility(View.VISIBLE);
                fillPicToCoverView();
            }


            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Looks up the file path behind a content Uri by reading the MediaStore DATA column of the
     * first row. It returns "" when the cursor is null, has no columns, or an exception is thrown,
     * and the finally block closes the cursor on every path.
     */
    public String getRealPathFromUri(Uri contentUri) {
        String result = "";
        Cursor cursor = null;
        try {
            Log.i("", "getRealPathFromUri: " + contentUri);

            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || cursor.getColumnCount() <= 0) {
                Log.w("", "getRealPathFromUri: invalid cursor=" + cursor + ", contentUri=" + contentUri);
                return "";
            }
            cursor.moveToFirst();

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            result = cursor.getString(column_index);
            Log.i("", "getRealPathFromUri: column_index=" + column_index + ", path=" + result);
            return result;
        } catch (Exception e) {
            Log.e("", "getRealPathFromUri failed: " + e + ", contentUri=" + contentUri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Starts as the second of the two options, which maps to "0" when sent.
     */
    private String selectFuns = "否";
    private BasePopupView selectFunsPOp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing Intent ends handling for both request codes, including cancelled returns.
        if (data == null) return;
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // TagActivity returns the tags wrapped in the serializable PassDataOfChoiceTag under
            // "choiceTags".
            PassDataOfChoiceTag dataOfChoiceTag = (PassDataOfChoiceTag) data.getSerializableExtra("choiceTags");
            choiceTags = dataOfChoiceTag.getChoiceTags();
            // An empty list still replaces choiceTags but leaves the old label text, and submit
            // will then refuse for lack of tags.
            if (choiceTags == null || choiceTags.size() == 0) return;
            StringBuilder stringBuilder = new StringBuilder();
            // Joins names with single spaces and no trailing space: A, B, C become "A B C". This
            // label text is what gets sent as the tag field.
            for (int i = 0; i < choiceTags.size(); i++) {
                stringBuilder.append(choiceTags.get(i).getTagName());
                if (i < choiceTags.size() - 1) stringBuilder.append(" ");
            }
            tv_tag.setText(stringBuilder);

        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            coverPath = path;
            if (!TextUtils.isEmpty(path)) {

                if (iv_cover.getVisibility() != View.VISIBLE)
                    iv_cover.setVisibility(View.VISIBLE);
                // The height is fixed at 120dp and the width follows the video's aspect ratio; a
                // 1920x1080 video at density 3 gives a height of 360 px and a width of 640 px.
                ViewGroup.LayoutParams params = iv_cover.getLayoutParams();
                params.height = SizeUtils.dp2px(120);
                float radio = 1.0f * media.getWidth() / (media.getHeight() / 1.f);
                params.width = (int) (params.height * radio);

                iv_cover.setLayoutParams(params);

                // Decodes the file directly into a bitmap, whereas the gallery path in
                // fillPicToCoverView loads through Glide.
                iv_cover.setImageBitmap(ImageUtils.getBitmap(coverPath));
            }
        }
    }


    /**
     * Shows the gallery-picked cover with the same 120dp-high, aspect-ratio sizing used for the
     * other cover results.
     */
    private void fillPicToCoverView() {
        if (iv_cover.getVisibility() != View.VISIBLE)
            iv_cover.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = iv_cover.getLayoutParams();
        params.height = SizeUtils.dp2px(120);
        float radio = 1.0f * media.getWidth() / (media.getHeight() / 1.f);
        params.width = (int) (params.height * radio);

        iv_cover.setLayoutParams(params);
        // Glide is not started for an activity that is already finishing.
        if (isFinishing()) return;
        Glide.with(proAct).load(coverPath).into(iv_cover);
    }

    /**
     * Requests upload credentials for the logged-in user's id. The callback can run off the main
     * thread, so every UI change is wrapped in runOnUiThread.
     */
    private void submit() {
        HashMap<String, String> hashMap = new HashMap<>();
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel == null) return;
        hashMap.put("userid", String.valueOf(userModel.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/get_credentials_7n", MapConvertTools.getParams(hashMap), new NetCallBack() {
            @Override
            public void onError(int code, String message) {
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("上传失败，请重试...");
                });

            }

            @Override
            public void onComplete(String content) {
                final CredentialsModel model = new Gson().fromJson(content, CredentialsModel.class);
                // A response without data counts as a failure: the popup is dismissed and a retry
                // toast is shown.
                if (model.getData() == null) {
                    runOnUiThread(() -> {
                        dismissLoadingPop();
                        ToastUtils.showShort("上传失败，请重试...");
                    });
                    return;
                }
                runOnUiThread(() -> {
                    dismissLoadingPop();
                    try {
                        // The payload is passed through SecurityUtils.ddeDSE and then parsed as
                        // JSON. Any exception is only printed; the popup is already dismissed and
                        // the screen stays open.
                        String decode = SecurityUtils.ddeDSE(model.getData());
                        CredentialsData credentialsData = new Gson().fromJson(decode, CredentialsData.class);
                        startServiceToUpload(credentialsData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });


            }
        }).execute();
    }

    /**
     * Packs every collected value into a VideoModel and hands it to UpLoadVideoService together
     * with the credentials.
     */
    private void startServiceToUpload(CredentialsData credentialsData) {
        Intent intent = new Intent();
        intent.putExtra("data", credentialsData);
        VideoModel model = new VideoModel(
                media.getPath(),
                media.getFileName(),
                id_ed_content.getText().toString(),
                media.getWidth(),
                media.getHeight(),
                media.getDuration() / 1000,
                coverPath,
                currentTabBean.getClassid(),
                tv_tag.getText().toString(),
                currentPriceBean == null ? 0 : Integer.parseInt(currentPriceBean.getValue()),
                selectFuns.equals("是") ? "1" : "0",
                mPreStartTime);
        intent.putExtra("model", model);
        intent.setClass(this, UpLoadVideoService.class);

        // From Android O on, a service started this way must be started as a foreground service,
        // and it must then call startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // Closing right after handing off leaves the upload to the service alone.
        finish();
    }

    /**
     * Keeps the icon in step with isPay; call it after every change to isPay.
     */
    private void changeToggleState() {
        iv_toggle.setImageResource(isPay ? R.mipmap.taggle_on : R.mipmap.toggle_off);
    }

    /**
     * Picker callback: only the first item is kept, replacing any earlier video, and its thumbnail
     * replaces the add icon.
     */
    @Override
    public void onResult(ArrayList<LocalMedia> result) {
        if (result == null || result.size() == 0) return;
        media = result.get(0);
        String path = media.getRealPath();


        Glide.with(UploadVideoActivity.this).load(path).into(id_iv_add);
        id_iv_del.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onDestroy() {
        // Detaching the watcher stops it from firing against a destroyed activity.
        super.onDestroy();
        if (id_ed_content != null) {
            id_ed_content.removeTextChangedListener(this);
        }
    }

    /**
     * Grabs a video frame at the given second on the thread pool and shows it as the cover image
     * on the main thread.
     */
    private void getVideoThumb(int second) {
        if (media == null) {
            return;
        }
        ThreadPoolUtils threadPoolUtils = ThreadPoolUtils.getInstance();
        threadPoolUtils.execute(() -> {
            String path = media.getPath();
            // Content Uris are turned into a file path, because setDataSource(String) is given a
            // path here.
            if (path.startsWith("content")) {
                path = getRealPathFromUri(Uri.parse(path));
            }
            MediaMetadataRetriever rev = new MediaMetadataRetriever();
            rev.setDataSource(path);
            // getFrameAtTime takes microseconds: second 3 becomes 3,000,000; OPTION_CLOSEST takes
            // the frame nearest that time, not just a key frame.
            Bitmap bitmap = rev.getFrameAtTime(second * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            runOnUiThread(() -> {
                ViewGroup.LayoutParams params = iv_cover.getLayoutParams();
                params.height = SizeUtils.dp2px(120);
                float radio = 1.0f * media.getWidth() / (media.getHeight() / 1.f);
                params.width = (int) (params.height * radio);

                iv_cover.setLayoutParams(params);
                iv_cover.setImageBitmap(bitmap);
            });
        });

    }
}
