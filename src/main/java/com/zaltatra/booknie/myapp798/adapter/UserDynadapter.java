/*
 * Binds a user's feed posts to list rows and handles the taps and network calls behind them. The
 * constructor maps item types 0 and 10 (image posts) and 1 and 2 (video posts) to layouts, and
 * convert picks a branch by view type. Playback, contact lookup and purchase each post a signed
 * request through NetService and then return to the UI thread to close the shared loading popup
 * before opening an activity or dialog. A fan check through adjustIsFuns can come before the play
 * request, and the more menu fetches the author's follow state before it opens.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.DynamicDetailActivity;
import com.zaltatra.booknie.myapp798.activity.PlayActivity;
import com.zaltatra.booknie.myapp798.activity.ReadIntroduceActivity;
import com.zaltatra.booknie.myapp798.activity.TagSearchActivity;
import com.zaltatra.booknie.myapp798.activity.WebviewActivity;
import com.zaltatra.booknie.myapp798.event.OnAttentionChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.local.PraiseDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BuyBlogModel;
import com.zaltatra.booknie.myapp798.model.remote.DynaUserModel;
import com.zaltatra.booknie.myapp798.model.remote.FunsAddStateModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.LookLinkShowPop;
import com.zaltatra.booknie.myapp798.widget.LookLinkTipPop;
import com.zaltatra.booknie.myapp798.widget.MoreServerAttachPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UserDynadapter extends BaseMultiItemQuickAdapter<DynaUserModel.DataBean.ListBean, BaseViewHolder> {
    /**
     * Hosting activity; it is used for popups, Glide loads and starting activities, so it must
     * stay alive while requests are in flight.
     */
    private final Activity context;
    /**
     * When true, the rows are the viewer's own posts, and convert hides the more-actions button.
     */
    private final boolean mIsMine;
    /**
     * One loading popup is shared by every request in this adapter, and it is built only when
     * needed.
     */
    private LoadingPopupView loadingPopupView;

    public UserDynadapter(Activity context, boolean isMine) {
        // Types 0 and 10 share the image-post layout, and convert tells them apart by view type.
        // Types 1 and 2 share the video layout.
        addItemType(0, R.layout.adapter_comunity_user);
        addItemType(1, R.layout.adapter_comunity_video_user);
        addItemType(2, R.layout.adapter_comunity_video_user);
        addItemType(10, R.layout.adapter_comunity_user);
        this.context = context;
        mIsMine = isMine;
    }

    /**
     * Builds the popup the first time it is needed and keeps it until dismissLoadingPop clears it.
     * The popup cannot be closed by Back or by tapping outside, so each request path must dismiss
     * it in both its success and failure callbacks.
     */
    protected void showLoadingPop() {
        if (loadingPopupView == null) {
            loadingPopupView = new XPopup.Builder(context)
                    .hasShadowBg(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading("加载中...");
        }
        loadingPopupView.show();
    }

    protected void dismissLoadingPop() {
        if (loadingPopupView != null) {
            // The field is set to null after dismissing, so the next show builds a new popup
            // rather than reusing the dismissed one.
            loadingPopupView.dismiss();
            loadingPopupView = null;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, DynaUserModel.DataBean.ListBean model) {
        ImageView ivIcon = holder.getView(R.id.id_iv_icon);
        if (TextUtils.isEmpty(model.getUserimg()))
            ivIcon.setImageResource(R.mipmap.timg_man);
        else
            GlideUtils.loadUserImage(context, model.getUserimg(), ivIcon);
        holder.setText(R.id.id_tv_name, model.getNickname());

        StringBuilder stringBuilder = new StringBuilder();
        String priase = model.getLovenum() > 0 ? String.format("·%s 点赞", model.getLovenum()) : "";
        String comment = model.getCommentnum() > 0 ? String.format("·%s 评论", model.getCommentnum()) : "";
        String reward = model.getAward() > 0 ? String.format("·%s 打赏", model.getAward()) : "";
        // createtime is in seconds and is multiplied by 1000L as a long to get milliseconds.
        // Counts of zero are left out. For example, 3 likes, 0 comments and 2 rewards give "·3
        // 点赞·2 打赏" after the relative time.
        holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(model.getCreatetime() * 1000L) + "  " + stringBuilder.append(priase).append(comment).append(reward).toString());
        View vOperate = holder.getView(R.id.iv_more_handle);
        vOperate.setVisibility(mIsMine ? View.GONE : View.VISIBLE);
        vOperate.setOnClickListener(view -> {
            showMorePop(context, vOperate, model);
        });
        TextView tvContent = holder.getView(R.id.id_tv_content);
        String tag = model.getTag();
        if (TextUtils.isEmpty(tag)) {
            tvContent.setText(model.getContent());
        } else {
            // Posts with tags get clickable tag prefixes. blogtype 0 is passed as the picture flag
            // for the tag search.
            handleTextview(model, tag, tvContent, model.getBlogtype() == 0);
        }
        if (holder.getItemViewType() == 0 || holder.getItemViewType() == 10) {
            TextView tvLinkType = holder.getView(R.id.tvLinkType);
            setImgNine(holder.getView(R.id.id_nine_img),
                    model.getImgurls(), model.getId(), model);
            // A product link takes precedence over a referenced blog. Only the referenced-blog
            // case shows the play icon, because tapping it plays that blog.
            if (model.getProductid() > 0) {
                holder.setGone(R.id.id_ll_appoint_book, false);
                setDataToAppoint(model, holder, false);
                holder.setGone(R.id.iv_play, true);
            } else if (model.getRefblogid() > 0) {
                holder.setGone(R.id.id_ll_appoint_book, false);
                setDataToAppoint(model, holder, true);
                holder.setGone(R.id.iv_play, false);
            } else {
                holder.setGone(R.id.id_ll_appoint_book, true);
                holder.setGone(R.id.iv_play, true);
            }
            // Type 10 rows show only the contact-lookup button and content. The avatar, name, time
            // and more button are hidden below.
            tvLinkType.setVisibility(holder.getItemViewType() == 10 ? View.VISIBLE : View.GONE);
            tvLinkType.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                handleLookLink(model);
            });
            holder.setGone(R.id.id_iv_icon, holder.getItemViewType() == 10);
            holder.setGone(R.id.id_tv_name, holder.getItemViewType() == 10);
            holder.setGone(R.id.id_tv_time, holder.getItemViewType() == 10);
            holder.setGone(R.id.iv_more_handle, holder.getItemViewType() == 10);
        } else if (holder.getItemViewType() == 1) {
            ImageView ivVideoCover = holder.getView(R.id.iv_cover);
            CardView card = holder.getView(R.id.card);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            params.height = SizeUtils.dp2px(185);
            // Portrait videos narrow the card to keep the aspect ratio at a fixed height.
            // Landscape videos, or missing sizes (which would divide by zero), fill the width with
            // -1 (MATCH_PARENT). Example: a 720x1280 video has scale 0.5625, so if 185dp is 370px
            // the card is 208px wide.
            boolean widthBiggerHigh = model.getVideowidth() == 0 || model.getVideoheight() == 0 || model.getVideowidth() >= model.getVideoheight();
            if (!widthBiggerHigh) {
                float scale = model.getVideowidth() * 1.0f / model.getVideoheight();
                params.width = (int) (params.height * scale);
            } else {
                params.width = -1;
            }
            card.setLayoutParams(params);
            GlideUtils.loadVideoCover(context, model.getImgurls(), ivVideoCover);
            // Status 0 hides the tip. Any other status shows the server note, in red for status 4
            // and in dark grey otherwise.
            if (model.getStatus() == 0) {
                holder.setGone(R.id.tip, true);
            } else {
                holder.setGone(R.id.tip, false);
                holder.setText(R.id.tip, model.getNote());
                if (model.getStatus() == 4)
                    holder.setTextColor(R.id.tip, ContextCompat.getColor(context, R.color.red));
                else
                    holder.setTextColor(R.id.tip, ContextCompat.getColor(context, R.color.color_2c2c2c));
            }
            holder.getView(R.id.iv_cover).setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // Taps are ignored for status 2. Fans-only posts first check fan status, and other
                // posts request the play URL directly with the loading popup.
                if (model.getStatus() == 2) {
                    return;
                }
                if (model.getIsfans() == 1)
                    adjustIsFuns("" + model.getId(), false, model);
                else
                    getVideoPathFromNet("" + model.getId(), false, model, true, false);
            });
            //set video tag
            ImageView ivVideoState = holder.getView(R.id.iv_state_video);

            // Free posts show the free badge. Paid posts with superv 1 always get a badge
            // (fans-only or the superv one). Other paid posts get a badge only when they are
            // fans-only.
            if (model.getNeedpay() == 0) {
                ivVideoState.setVisibility(View.VISIBLE);
                ivVideoState.setImageResource(R.mipmap.ic_free);
            } else {
                if (model.getSuperv() == 1) {
                    ivVideoState.setVisibility(View.VISIBLE);
                    if (model.getIsfans() == 1) {
                        ivVideoState.setImageResource(R.mipmap.funs_only);
                    } else {
                        ivVideoState.setImageResource(R.mipmap.ic_jpin);
                    }
                } else {
                    if (model.getIsfans() == 1) {
                        ivVideoState.setVisibility(View.VISIBLE);
                        ivVideoState.setImageResource(R.mipmap.funs_only);
                    } else {
                        ivVideoState.setVisibility(View.GONE);
                    }
                }
            }
            holder.setGone(R.id.tv_start, true);
        } else {
            // 视频cover设置
            holder.setGone(R.id.iv_play_icon, true);
            ImageView vCover = holder.getView(R.id.iv_cover);
            CardView card = holder.getView(R.id.card);
            ViewGroup.LayoutParams params = card.getLayoutParams();
            params.height = SizeUtils.dp2px(185);
            boolean widthBiggerHigh =  model.getVideowidth() == 0 || model.getVideoheight() == 0 || model.getVideowidth() >= model.getVideoheight();
            if (!widthBiggerHigh) {
                float scale = model.getVideowidth() * 1.0f / model.getVideoheight();
                params.width = (int) (params.height * scale);
            } else {
                params.width = -1;
            }
            card.setLayoutParams(params);
            GlideUtils.loadVideoCover(context, model.getImgurls(), vCover);
            holder.getView(R.id.iv_cover).setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                if (model.getIsfans() == 1)
                    adjustIsFuns("" + model.getId(), true, model);
                else
                    getVideoPathFromNet("" + model.getId(), true, model, true, false);
            });
            holder.setVisible(R.id.tv_start, false);
            holder.setGone(R.id.iv_state_video, true);
        }
    }

    /**
     * Uses the same signed play_sec request as playback. If the nested data is null, the viewer
     * has not paid, so a tip shows the gold price and its confirm button goes on to the purchase.
     * Otherwise the contacts are shown at once. When no user is cached, nothing happens.
     */
    private void handleLookLink(DynaUserModel.DataBean.ListBean model) {
        UserModel.DataBean userModel = UserModelCotrol.getUser();
        if (userModel == null) {

        } else {
            showLoadingPop();
            Map<String, String> params = new HashMap<>();
            String p = String.format("userid=%s&blogid=%s", userModel.getId(), model.getId());
            params.put("p", SecurityUtils.encode(p));
            // The signature is an MD5 of the plain query plus a fixed suffix, while the query
            // itself is sent encoded in "p".
            String sign = MD5Utils.strToMd5By32(p + "SIGN_SALT_PLACEHOLDER");
            params.put("sign", sign);
            NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, new NetService.OnRequestCallback<GetVideoModel>() {
                @Override
                public void onSuccess(GetVideoModel data) {
                    ThreadUtils.runOnUiThread(() -> {
                        dismissLoadingPop();
                        if (data.getData().getData() == null) {
                            LookLinkTipPop lookLinkTipPop = new LookLinkTipPop(context);
                            lookLinkTipPop.setData("查看联系方式需要付费" + data.getData().getGold() + "金币");
                            new XPopup.Builder(context)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(lookLinkTipPop)
                                    .show();
                            lookLinkTipPop.setOnSureCallback(() -> {
                                toLookLinkType(model, data.getData().getGold());
                            });
                        } else {
                            showLinkTypePop(data.getData().getData().getQq(), data.getData().getData().getWx()
                                    , data.getData().getData().getMobile());
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    ThreadUtils.runOnUiThread(() -> {
                        dismissLoadingPop();
                        ToastUtils.showShort(msg);
                    });
                }
            }, params, false);
        }
    }

    /**
     * Buys access with the gold amount the server quoted. On success it updates the cached user's
     * gold balance, posts OnVipSuccessMineEvent so other screens can refresh, and shows the
     * returned contacts.
     */
    private void toLookLinkType(DynaUserModel.DataBean.ListBean model, String needGold) {
        showLoadingPop();
        Map<String, String> params = new HashMap<>();
        params.put("blogid", model.getId() + "");
        params.put("gold", needGold);
        NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {
            @Override
            public void onSuccess(BuyBlogModel data) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    UserModelCotrol.getUserModel().getData().setGold(data.getData().getGold());
                    EventBus.getDefault().post(new OnVipSuccessMineEvent());
                    showLinkTypePop(data.getData().getData().getQq(), data.getData().getData().getWx()
                            , data.getData().getData().getMobile());
                });
            }

            @Override
            public void onFail(String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(msg);
                    dismissLoadingPop();
                });
            }
        }, params, true);
    }

    private void showLinkTypePop(String qq, String wx, String mobile) {
        LookLinkShowPop pop = new LookLinkShowPop(context);
        pop.setContent(qq, wx, mobile);
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(pop)
                .show();
    }

    /**
     * isCase false means a product: it shows the name in book brackets, shows the original badge
     * when productuserid is above 0, and opens the product intro when tapped. isCase true means a
     * referenced blog: it shows a truncated name and plays refblogid, not this post's id.
     */
    private void setDataToAppoint(DynaUserModel.DataBean.ListBean model, BaseViewHolder holder, boolean isCase) {
        ImageView ivCover = holder.getView(R.id.id_iv_cover);
        GlideUtils.loadProductImg(context, model.getImgurls(), ivCover);
        if (isCase) {
            holder.setText(R.id.id_tv_book_name, setContentData(model.getProductname()));
        } else {
            holder.setText(R.id.id_tv_book_name, "《 " + model.getProductname() + " 》");
            holder.setVisible(R.id.id_iv_original, model.getProductuserid() > 0);
        }
        holder.getView(R.id.id_ll_appoint_book).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (!isCase) {
                ReadIntroduceActivity.startReadIntroduceActivity(context, model.getProductid() + "");
            } else {
                if (model.getIsfans() == 1)
                    adjustIsFuns("" + model.getRefblogid(), false, model);
                else
                    getVideoPathFromNet("" + model.getRefblogid(), false, model, true, false);
            }
        });
    }

    /**
     * Caps the text at 100 characters. For example, a 150-character name becomes its first 100
     * characters followed by "...".
     */
    private String setContentData(String data) {
        if (data.length() <= 100) {
            return data;
        } else {
            return data.substring(0, 100) + "...";
        }
    }

    /**
     * Builds "#tag1 #tag2 content" from the space-separated tag string. Each "#tag" gets a span
     * that opens the tag search, and taps outside the spans open the post detail.
     */
    private void handleTextview(DynaUserModel.DataBean.ListBean model, String tag, TextView tvContent, boolean isPic) {
        String[] tags;
        if (tag.contains(" ")) {
            tags = tag.split(" ");
        } else {
            tags = new String[]{tag};
        }
        StringBuilder sb = new StringBuilder();
        for (String s : tags) {
            sb.append("#").append(s).append(" ");
        }
        sb.append(model.getContent());
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        // each tag occupies "#" + tag + " ", so the next span starts length + 2 further on
        int startIndex = 0;
        for (int i = 0; i < tags.length; i++) {
            String[] finalTags = tags;
            int finalI = i;
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ButtonOneClickUtil.isFastQuickClick()) {
                        return;
                    }
                    TagSearchActivity.startTagSearchActivity(context, finalTags[finalI], isPic, 0, -1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.color_FA6724));
                }
            }, startIndex, startIndex + 1 + tags[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startIndex = startIndex + 2 + tags[i].length();
        }
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ssb);
        tvContent.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            DynamicDetailActivity.startDynamicDetailActivity(context, model.getId());
        });
    }

    private void showMorePop(Context context, View view, DynaUserModel.DataBean.ListBean baseModel) {
        // The anchor stays disabled until the author's data returns, so repeated taps cannot stack
        // requests or popups.
        view.setEnabled(false);
        MoreServerAttachPop moreServerAttachPop = new MoreServerAttachPop(context);
        NetService.getUserData(baseModel.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel data) {
                view.setEnabled(true);
                int follow = data.getData().getFollow();
                // Follow values 1 and 2 both count as already following.
                boolean isFollow = (follow == 1 || follow == 2);
                moreServerAttachPop.setData(baseModel.getId(), baseModel.getUserid(), isFollow);
                new XPopup.Builder(context)
                        .hasShadowBg(false)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .popupPosition(PopupPosition.Left)
                        .atView(view)
                        .asCustom(moreServerAttachPop)
                        .show();
            }

            @Override
            public void onFail(String error) {
                view.post(() -> view.setEnabled(true));
            }
        });

        // Position 0 likes the post, 2 toggles the follow, and 3 opens the detail. Other positions
        // do nothing.
        moreServerAttachPop.setListener((position, isFollow) -> {
            switch (position) {
                case 0:
                    NetService.toPraise(baseModel.getId() + "", new NetService.OnRequestCallback<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel data) {
                            // Records the like locally, then adds one to lovenum on the first row
                            // with this id and redraws the list.
                            PraiseDao.saveDb(UserModelCotrol.getUser().getId(), baseModel.getId() + "");
                            ToastUtils.showShort("点赞成功");
                            for (int i = 0; i < getData().size(); i++) {
                                if (getData().get(i).getId() == baseModel.getId()) {
                                    getData().get(i).setLovenum(getData().get(i).getLovenum() + 1);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtils.showShort(msg);
                        }
                    });
                    break;
                case 2:
                    // The follow state is fetched again, not taken from the menu, so the toggle
                    // acts on the current server state.
                    NetService.getUserData(baseModel.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
                        @Override
                        public void onSuccess(UserInfoModel data) {
                            int follow = data.getData().getFollow();
                            boolean isFollow = (follow == 1 || follow == 2);
                            NetService.toFollowUser(isFollow, baseModel.getUserid() + "", new NetService.OnRequestCallback<BaseModel>() {
                                @Override
                                public void onSuccess(BaseModel data) {
                                    ToastUtils.showShort("成功");
                                    if (isFollow) {
                                        ToastUtils.showShort("取消关注成功");
                                    } else {
                                        ToastUtils.showShort("关注成功");
                                    }
                                    EventBus.getDefault().post(new OnAttentionChangeEvent());
                                }

                                @Override
                                public void onFail(String msg) {
                                    ToastUtils.showShort(msg);
                                }
                            });
                        }

                        @Override
                        public void onFail(String error) {
                            ToastUtils.showShort(error);
                        }
                    });
                    break;
                case 3:
                    DynamicDetailActivity.startDynamicDetailActivity(context, baseModel.getId());
                    break;
            }
        });
    }

    // 查看是不是粉丝
    private void adjustIsFuns(String blogid, boolean isGame, DynaUserModel.DataBean.ListBean model) {
        showLoadingPop();
        HashMap<String, String> urlData = new HashMap<>();
        urlData.put("userid", model.getUserid() + "");
        urlData.put("fansuserid", UserModelCotrol.getUser().getId() + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/fans/is_fans", urlData, new NetCallBack() {
            @Override
            public void onComplete(String data) {
                ThreadUtils.runOnUiThread(() -> {
                    FunsAddStateModel addModel = new Gson().fromJson(data, FunsAddStateModel.class);
                    if (addModel.getCode() == 0) {
                        dismissLoadingPop();
                        getVideoPathFromNet(blogid, isGame, model, false, addModel.getData() != null);
                    } else {
                        dismissLoadingPop();
                    }

                });
                LogUtils.e(data);
            }

            @Override
            public void onError(int code, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                });
            }
        }).execute();
    }

    /**
     * Posts the signed play_sec request for blogid and decrypts the returned play URL. In game
     * mode, opentype 0 opens it in the in-app web view and other values hand it to an external
     * ACTION_VIEW intent. Otherwise it stores the returned fan flag on the model and starts the
     * player with gold, size and free-time data. Parsing or decrypt errors end in a "播放失败" toast.
     * When no user is cached, nothing happens.
     */
    private void getVideoPathFromNet(String blogid, boolean isGame, DynaUserModel.DataBean.ListBean model, boolean isLoading, boolean isFunsVideo) {
        UserModel.DataBean userModel = UserModelCotrol.getUser();
        if (userModel == null) {

        } else {
            if (isLoading) {
                showLoadingPop();
            }
            Map<String, String> params = new HashMap<>();
            String p = String.format("userid=%s&blogid=%s", userModel.getId(), blogid);
            params.put("p", SecurityUtils.encode(p));
            String sign = MD5Utils.strToMd5By32(p + "SIGN_SALT_PLACEHOLDER");
            params.put("sign", sign);
            NetService.OnRequestCallback<GetVideoModel> callback = new NetService.OnRequestCallback<GetVideoModel>() {
                @Override
                public void onSuccess(GetVideoModel data) {
                    ThreadUtils.runOnUiThread(() -> {
                        try {
                            dismissLoadingPop();
                            String playurl = SecurityUtils.ddeDSE(data.getData().getPlayurl());
                            if (isGame) {
                                if (model.getOpentype() == 0) { //网页版
                                    WebviewActivity.startWebviewActivity(context, playurl, model.getProductname(), model.getBlogtype());
                                } else {
                                    Uri uri = Uri.parse(playurl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            } else {
                                model.setIsfans(data.getData().getIsfans());
                                PlayActivity.startPlayActivity(context, blogid, playurl,
                                        Integer.parseInt(data.getData().getGold()), data.getData().getVideoheight(),
                                        data.getData().getVideowidth(), new HistoryReadDaoModel(model), isFunsVideo, data.getData().getFreeTime());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShort("播放失败");
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    ThreadUtils.runOnUiThread(() -> {
                        dismissLoadingPop();
                        ToastUtils.showShort(msg);
                    });
                }
            };
            NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, callback, params, false);
        }
    }

    /**
     * Hides the grid when there are no URLs. Otherwise it splits the '|'-separated list and gives
     * each image a thumbnail path and a full-size path. needpay above 0 is passed to the click
     * adapter as a paid flag.
     */
    private void setImgNine(NineGridView nineGridLayout, String urls, int blogId, DynaUserModel.DataBean.ListBean model) {
        String[] imgs;
        boolean isEmpty = TextUtils.isEmpty(urls);
        nineGridLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            return;
        }
        ArrayList<ImageInfo> list = new ArrayList<>();
        if (urls.contains("|")) {
            imgs = urls.split("\\|");
        } else {
            imgs = new String[]{urls};
        }
        for (String url : imgs) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(GlideUtils.getCommunityImgPath(url, true));
            info.setBigImageUrl(GlideUtils.getCommunityImgPath(url, false));
            list.add(info);
        }
        nineGridLayout.setGridSpacing(3);
        NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(context, list, blogId, model.getNeedpay() > 0);
        nineGridLayout.setAdapter(adapter);

    }

}
