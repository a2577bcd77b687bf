/*
 * Renders the community feed for a RecyclerView, with one layout per item type. The types are
 * text-and-image posts (0), link-type posts (10), paid videos (1), game entries (2) and
 * advertisement banners (-200). convert binds each row and wires its clicks to the private
 * helpers. Most helpers send a signed request, return to the main thread, then open a popup or
 * another screen. The loading popup held in one field is shared by the contact, purchase,
 * fan-check and play flows. A separate payload path refreshes only the praise and award counters
 * of type 0 and 10 rows.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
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
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.activity.WebviewActivity;
import com.zaltatra.booknie.myapp798.event.OnAttentionChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.bean.AdBean;
import com.zaltatra.booknie.myapp798.model.local.CollectionDyDb;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.local.PraiseDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BuyBlogModel;
import com.zaltatra.booknie.myapp798.model.remote.CommunityDataModel;
import com.zaltatra.booknie.myapp798.model.remote.FunsAddStateModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.utils.ad.AdManger;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;
import com.zaltatra.booknie.myapp798.widget.LookLinkShowPop;
import com.zaltatra.booknie.myapp798.widget.LookLinkTipPop;
import com.zaltatra.booknie.myapp798.widget.MoreServerAttachPop;
import com.zaltatra.booknie.myapp798.widget.ReportPop;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The list holds CommunityDataModel list beans, and the item type each bean reports picks which
 * layout registered in the constructor is inflated.
 */
public class CommunityContentAdapter extends BaseMultiItemQuickAdapter<CommunityDataModel.DataBean.ListBean, BaseViewHolder> {
    /**
     * When true, type 1 rows show a validity line computed from the item's end time, showing
     * whether the purchased access has expired.
     */
    private final boolean isSample;
    /**
     * Set by the host through setOnCancelCollectionCallback and may stay null, so every use is
     * null-checked.
     */
    OnCancelCollectionCallback onCancelCollectionCallback;
    /**
     * This Activity is the context for popups, Glide loads, activity starts and colour lookups
     * throughout the adapter.
     */
    private final Activity fragment;
    /**
     * A snapshot of the logged-in user taken once at construction, so a later login or logout is
     * not reflected here until a new adapter is built.
     */
    private final UserModel.DataBean user;


    /**
     * isSample fixes the row behaviour for the adapter's whole lifetime, and the Activity must
     * stay alive while rows are bound and popups open.
     */
    public CommunityContentAdapter(boolean isSample, Activity fragment) {
        this.isSample = isSample;
        // Types 1 and 2 share one video layout and types 0 and 10 share one post layout; convert
        // tells them apart by type to decide which views to show.
        addItemType(0, R.layout.adapter_comunity);
        addItemType(1, R.layout.adapter_comunity_video);
        addItemType(2, R.layout.adapter_comunity_video);
        addItemType(10, R.layout.adapter_comunity);
        addItemType(-200, R.layout.adapter_ad_banner);
        this.fragment = fragment;
        // May be null when nobody is logged in. Code that reads it checks for null first or falls
        // back to UserModelCotrol at call time.
        user = UserModelCotrol.getUser();
    }

    /**
     * One loading popup shared by every network flow in this adapter. It is created lazily and
     * dropped on dismiss, so each show after a dismiss builds a fresh one.
     */
    private LoadingPopupView loadingPopupView;

    /**
     * The popup is created only if the field is null, so calling show twice without a dismiss
     * reuses the same instance. It cannot be dismissed by back press or outside touch, so a
     * matching dismissLoadingPop must always follow.
     */
    protected void showLoadingPop() {
        if (loadingPopupView == null) {
            loadingPopupView = new XPopup.Builder(fragment)
                    .hasShadowBg(false)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading("加载中...");
        }
        loadingPopupView.show();
    }

    /**
     * Safe to call when no popup exists. Clearing the field forces showLoadingPop to build a new
     * popup next time rather than reuse a dismissed one.
     */
    protected void dismissLoadingPop() {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
            loadingPopupView = null;
        }
    }

    /**
     * Binds one row. Ad banners return early; every other type shares the header, content and
     * more-button setup, then branches on item type for the media section.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommunityDataModel.DataBean.ListBean item) {
        // Advertisement rows carry their own ad list and skip every post-related binding below.
        if (helper.getItemViewType() == -200) {
            Banner<AdBean, BannerAdapter<AdBean, RecyclerView.ViewHolder>> banner = helper.getView(R.id.banner);
            banner.setIndicator(new CircleIndicator(getContext()));
            ViewGroup.LayoutParams banner_layoutParams = banner.getLayoutParams();
            // Keeps a 995:350 aspect ratio on the screen width minus 20dp margins, using integer
            // division. Example: width 1080 px at density 3 gives (1080-60)*350/995 = 357000/995 =
            // 358 px.
            banner_layoutParams.height = ((ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20)) * 350) / 995;
            banner.setLayoutParams(banner_layoutParams);
            // A new list is created on every convert call, so it tracks ads bound only by this
            // particular banner adapter instance.
            List<AdBean> bind = new ArrayList<>();
            banner.setAdapter(new BannerAdapter<AdBean, RecyclerView.ViewHolder>(item.getAdBeans()) {

                @Override
                public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
                    return new RecyclerView.ViewHolder(view) {
                    };
                }

                @Override
                public void onBindView(RecyclerView.ViewHolder holder, AdBean adBean, int position, int size) {
                    // 同一视图已加载该广告时不再重复加载
                    if (bind.contains(adBean) && holder.itemView.getTag(R.id.iv_banner_ad) == adBean) {
                        return;
                    }
                    Log.i("AdManger", "onBindView");
                    bind.add(adBean);
                    holder.itemView.setTag(R.id.iv_banner_ad, adBean);
                    ImageView imageView = holder.itemView.findViewById(R.id.iv_banner_ad);
                    AdManger.getInstant().adImgLoad(adBean, imageView, null);
                }
            });
            // The early return keeps the post-specific views of the normal layouts from being
            // looked up in the banner layout.
            return;
        }
        ImageView ivUserIcon = helper.getView(R.id.id_iv_icon);
        // An empty or null image URL falls back to the bundled default avatar instead of asking
        // Glide to load nothing.
        if (TextUtils.isEmpty(item.getUserimg())) {
            ivUserIcon.setImageResource(R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(fragment, item.getUserimg(), ivUserIcon);
        }
        ivUserIcon.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(fragment, item.getUserid(), 0);
        });
        helper.getView(R.id.id_tv_name).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(fragment, item.getUserid(), 0);
        });
        // For this one user id, an icon is drawn after the nickname; other users get plain text.
        if (item.getUserid() == 46659) {
            SpannableString spannableString = new SpannableString(item.getNickname() + "  ");
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_gfang);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                ImageSpanCentre imageSpan = new ImageSpanCentre(drawable, 10, 10);
                // The name is padded with two spaces and the image replaces only the second one.
                // Example: "Ann" becomes "Ann  " (length 5) and the span covers [4,5), leaving one
                // space as the gap.
                spannableString.setSpan(imageSpan, item.getNickname().length() + 1, item.getNickname().length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.id_tv_name, spannableString);
            }
        } else {
            helper.setText(R.id.id_tv_name, item.getNickname());
        }
        //观看次数
        String content = "";
        // A click count of zero leaves content empty, so the line then ends with the separator and
        // no view count.
        if (item.getClicknum() > 0) {
            content = String.format("%s 观看", item.getClicknum());
        }
        // createtime is stored in seconds and multiplied into a long of milliseconds before the
        // relative-time formatting.
        helper.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(item.getCreatetime() * 1000L) + " · " + content);
        //当前登录人非该动态发布人时，显示位置位举报按钮（举报和编辑时间屏蔽按钮）
        View morHandleIv = helper.getView(R.id.iv_more_handle);
        if (user != null)
            morHandleIv.setVisibility((user.getId() == item.getUserid() || item.getBlogtype() == 1) ? View.GONE : View.VISIBLE);
        morHandleIv.setOnClickListener(v -> showMorePop(fragment, morHandleIv, item));
        TextView tvContent = helper.getView(R.id.id_tv_content);
        // For blogtype 0 the content is followed by a coloured purchase prompt: the gold price
        // when positive, otherwise the free-read wording.
        if (item.getBlogtype() == 0) {
            String price;
            if (item.getPrice() > 0) {
                price = String.format("%s金币阅读全文", item.getPrice());
            } else {
                price = "免费阅读全文";
            }
            SpannableString spicy = new SpannableString(String.format("%s%s", item.getContent(), price));
            //设置颜色
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FC6D29));
            int length = item.getContent().length();
            // The colour covers only the appended prompt. Example: content "Hi" (length 2) with
            // the six-character free prompt colours [2,8).
            spicy.setSpan(redSpan, length, length + price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvContent.setText(spicy);
        } else {
            String tag = item.getTag();
            if (TextUtils.isEmpty(tag)) {
                tvContent.setText(item.getContent());
            } else {
                // A non-empty tag string turns into clickable hashtags ahead of the content;
                // without tags the plain content is shown.
                handleTextview(item, tag, tvContent);
            }
        }
        // Types 0 and 10 share the image grid and linked-item card.
        if (helper.getItemViewType() == 0 || helper.getItemViewType() == 10) {
            setImgNine((NineGridView) helper.getView(R.id.id_nine_img), item.getImgurls(), item);
            // A linked product takes precedence over a linked post. Only a linked post shows the
            // play icon, and with neither link the card and icon are both hidden.
            if (item.getProductid() > 0) {
                helper.setGone(R.id.id_ll_appoint_book, false);
                setDataToAppoint(item, helper, false);
                helper.setGone(R.id.iv_play, true);
            } else if (item.getRefblogid() > 0) {
                helper.setGone(R.id.id_ll_appoint_book, false);
                setDataToAppoint(item, helper, true);
                helper.setGone(R.id.iv_play, false);
            } else {
                helper.setGone(R.id.id_ll_appoint_book, true);
                helper.setGone(R.id.iv_play, true);
            }
            TextView tvLinkType = helper.getView(R.id.tvLinkType);
            // Only type 10 rows show the link-type button, which starts the paid
            // contact-information flow.
            tvLinkType.setVisibility(helper.getItemViewType() == 10 ? View.VISIBLE : View.GONE);
            tvLinkType.setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                handleLookLink(item);
            });
            // Type 10 rows hide the author avatar, name, time and more button, leaving just the
            // content, images and link button.
            helper.setGone(R.id.id_iv_icon, helper.getItemViewType() == 10);
            helper.setGone(R.id.id_tv_name, helper.getItemViewType() == 10);
            helper.setGone(R.id.id_tv_time, helper.getItemViewType() == 10);
            if (helper.getItemViewType() == 10) helper.setGone(R.id.iv_more_handle, true);
        } else {
            // Type 1 is the video row with counters, collect and report actions, duration,
            // paid-state badge and optional validity line; every other non-post type falls to the
            // game branch.
            if (helper.getItemViewType() == 1) {
                helper.setText(R.id.tv_award, String.valueOf(item.getAward()))
                        .setText(R.id.tv_collect, String.valueOf(item.getCollectnum()))
                        .setText(R.id.tv_comment, String.valueOf(item.getCommentnum()));
                TextView mTvCollect = helper.getView(R.id.tv_collect);
                // Collection state comes from the local store keyed by the snapshot user id and
                // post id, and is false whenever no user was captured.
                boolean collectionState = this.user != null && CollectionDyDb.getCollectionState(this.user.getId(), String.valueOf(item.getId()));
                mTvCollect.setSelected(collectionState);
                mTvCollect.setTextColor(collectionState ? ContextCompat.getColor(getContext(), R.color.color_FA6724) : ContextCompat.getColor(getContext(), R.color.color_222222));
                mTvCollect.setOnClickListener(v -> {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    collectOrNot(mTvCollect, item);
                });
                helper.getView(R.id.tv_report).setOnClickListener(v -> {
                    // The report popup needs reasons from the global config, so a tap does nothing
                    // while that list is empty.
                    if (TextUtils.isEmpty(GlobalSetting.M_COFIG_MODEL.getData().getReport_reason_list())) return;
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    showReportPop(item.getId());
                });
                helper.setVisible(R.id.cl_edit, true);
                // videotime is in seconds and is converted to milliseconds for the time formatter.
                helper.setText(R.id.tv_video_time, CommonUtil.stringForTime(item.getVideotime() * 1000));
                helper.setVisible(R.id.tv_video_time, true);
                ImageView ivImage = helper.getView(R.id.iv_cover);
                CardView card = helper.getView(R.id.card);
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(185);
                // The card is always 185dp tall. Unknown sizes (either dimension 0), landscape and
                // square videos fill the width, while portrait videos scale it. Example: 720x1280
                // at density 3 gives 555*0.5625 = 312 px.
                boolean b = item.getVideowidth() == 0 || item.getVideoheight() == 0 || item.getVideowidth() >= item.getVideoheight();
                layoutParams.width = b ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (layoutParams.height * (item.getVideowidth() * 1.0f / item.getVideoheight()));
                card.setLayoutParams(layoutParams);
                GlideUtils.loadVideoCover(fragment, item.getImgurls(), ivImage);
                helper.getView(R.id.iv_cover).setOnClickListener(v -> {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    // Posts with status 2 ignore taps on the cover and never request a play URL.
                    if (item.getStatus() == 2) {
                        return;
                    }
                    // Fans-only posts first ask the server whether the viewer follows the author
                    // as a fan; other posts request the play URL directly with the loading popup.
                    if (item.isIsfans() == 1) adjustIsFuns(item.getId() + "", false, item);
                    else getVideoPathFromNet(item.getId() + "", false, item, true, false);
                });
                ImageView ivVideoState = helper.getView(R.id.iv_state_video);
                // Badge order: free wins first, then the superv flag (fans-only image if also
                // fans-only), then fans-only alone, otherwise no badge.
                if (item.getNeedpay() == 0) {//免费
                    ivVideoState.setVisibility(View.VISIBLE);
                    ivVideoState.setImageResource(R.mipmap.ic_free);
                } else if (item.getSuperv() == 1) { //vip
                    ivVideoState.setVisibility(View.VISIBLE);
                    if (item.isIsfans() == 1)
                        ivVideoState.setImageResource(R.mipmap.funs_only);
                    else
                        ivVideoState.setImageResource(R.mipmap.ic_jpin);
                } else if (item.isIsfans() == 1) {
                    ivVideoState.setVisibility(View.VISIBLE);
                    ivVideoState.setImageResource(R.mipmap.funs_only);
                } else {
                    ivVideoState.setVisibility(View.GONE);
                }

                helper.setGone(R.id.tv_start, true);
                //是否有效期
                if (isSample) {
                    helper.setGone(R.id.tvEndTime, false);
                    if (item.getEndtime() * 1000L < System.currentTimeMillis()) {
                        helper.setText(R.id.tvEndTime, "已过期，需要重新购买");
                    } else {
                        helper.setText(R.id.tvEndTime, "有效期至：" + TimeUtils.millis2String(item.getEndtime() * 1000L, "yyyy/MM/dd HH:mm"));
                    }
                } else {
                    helper.setGone(R.id.tvEndTime, true);
                }

            } else {
                // Game rows reuse the video layout but hide the play icon, start text and paid
                // badge, and open the play URL as a game page.
                helper.setGone(R.id.iv_play_icon, true);
                ImageView imageView = helper.getView(R.id.iv_cover);
                CardView card = helper.getView(R.id.card);
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(185);
                boolean b = item.getVideowidth() == 0 || item.getVideoheight() == 0 || item.getVideowidth() >= item.getVideoheight();
                layoutParams.width = b ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (layoutParams.height * (item.getVideowidth() * 1.0f / item.getVideoheight()));
                card.setLayoutParams(layoutParams);
                GlideUtils.loadVideoCover(fragment, item.getImgurls(), imageView);
                helper.getView(R.id.iv_cover).setOnClickListener(v -> {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    // isGame is true here, so getVideoPathFromNet opens a web page or external
                    // viewer instead of the video player.
                    if (item.isIsfans() == 1) adjustIsFuns(item.getId() + "", true, item);
                    else getVideoPathFromNet(item.getId() + "", true, item, true, false);
                });
                helper.setVisible(R.id.tv_start, false);
                helper.setGone(R.id.iv_state_video, true);
            }
        }
    }


    /**
     * Fetches the contact details for a post. If they are not yet unlocked, it shows the gold
     * price and buys on confirmation through toLookLinkType; otherwise it shows them at once. It
     * does nothing when nobody is logged in.
     */
    private void handleLookLink(CommunityDataModel.DataBean.ListBean item) {
        UserModel.DataBean userInfo = UserModelCotrol.getUser();
        if (userInfo == null) return;
        showLoadingPop();
        Map<String, String> map = new HashMap<>();
        // The same userid/blogid string is both encoded into p and hashed with a fixed suffix into
        // sign, so the two fields must be built from one identical string.
        String param = String.format("userid=%s&blogid=%s", userInfo.getId(), item.getId());
        map.put("p", SecurityUtils.encode(param));
        map.put("sign", MD5Utils.strToMd5By32(param + "YOUR_SIGN_SALT"));
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel model) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    // A null inner data object means the viewer has not paid, and the outer data
                    // supplies the gold price for the prompt.
                    if (model.getData().getData() == null) {
                        LookLinkTipPop lookLinkTipPop = new LookLinkTipPop(fragment);
                        lookLinkTipPop.setData("查看联系方式需要付费" + model.getData().getGold() + "金币");
                        new XPopup.Builder(fragment)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(lookLinkTipPop)
                                .show();
                        // The confirm handler reuses the gold value from this response, so the
                        // purchase request charges the amount the prompt showed.
                        lookLinkTipPop.setOnSureCallback(() -> toLookLinkType(item, model.getData().getGold()));
                    } else {
                        showLinkTypePop(model.getData().getData().getQq(), model.getData().getData().getWx(), model.getData().getData().getMobile());
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort(message);
                });

            }
        }, map, false);
    }

    /**
     * Buys access to the post's contact details for the given gold. On success it updates the
     * cached gold balance, notifies listeners and shows the details; on failure it only shows the
     * message.
     */
    private void toLookLinkType(CommunityDataModel.DataBean.ListBean item, String gold) {
        showLoadingPop();
        Map<String, String> map = new HashMap<>();
        map.put("blogid", item.getId() + "");
        map.put("gold", gold);
        NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {

            @Override
            public void onSuccess(BuyBlogModel model) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    // 修改全局变量的金币
                    UserModelCotrol.getUserModel().getData().setGold(model.getData().getGold());
                    EventBus.getDefault().post(new OnVipSuccessMineEvent());
                    showLinkTypePop(model.getData().getData().getQq(), model.getData().getData().getWx(), model.getData().getData().getMobile());
                });
            }

            @Override
            public void onFail(String message) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(message);
                    dismissLoadingPop();
                });
            }
        }, map, true);
    }

    /**
     * Shows the contact details in a popup that closes only through its own controls, not by back
     * press or outside touch.
     */
    private void showLinkTypePop(String qq, String wx, String phone) {
        LookLinkShowPop lookLinkShowPop = new LookLinkShowPop(fragment);
        lookLinkShowPop.setContent(qq, wx, phone);
        new XPopup.Builder(fragment)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(lookLinkShowPop)
                .show();
    }


    /**
     * 设置关联内容item数据
     *
     * @param item
     * @param helper
     * @param isAppromal 关联的是动态而非书籍
     */
    private void setDataToAppoint(CommunityDataModel.DataBean.ListBean item, BaseViewHolder helper, boolean isAppromal) {
        // Product and post links share one card. Post links show the linked name cut to 100
        // characters; product links wrap it in title brackets and show the original badge when a
        // product author id is present.
        GlideUtils.loadProductImg(fragment, item.getProductimg(), helper.getView(R.id.id_iv_cover));
        if (isAppromal) {
            helper.setText(R.id.id_tv_book_name, setContentData(item.getProductname()));
        } else {
            helper.setText(R.id.id_tv_book_name, "《 " + item.getProductname() + " 》");
            helper.setVisible(R.id.id_iv_original, item.getProductuserid() > 0);
        }
        helper.getView(R.id.id_ll_appoint_book).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // Tapping a product card opens the book introduction; tapping a post card plays the
            // referenced post through the same fan check used for video covers.
            if (!isAppromal)
                ReadIntroduceActivity.startReadIntroduceActivity(fragment, item.getProductid() + "");
            else {
                if (item.isIsfans() == 1) adjustIsFuns(item.getRefblogid() + "", false, item);
                else getVideoPathFromNet(item.getRefblogid() + "", false, item, true, false);
            }
        });
    }

    /**
     * Cuts anything longer than 100 characters and appends an ellipsis. Example: a 120-character
     * name becomes its first 100 characters plus "..." (103 characters).
     */
    private String setContentData(String content) {
        if (content.length() > 100)
            return content.substring(0, 100) + "...";
        else
            return content;
    }

    /**
     * 更多
     *
     * @param context
     * @param anchor
     * @param model
     */
    private void showMorePop(Context context, View anchor, CommunityDataModel.DataBean.ListBean model) {
        // The anchor stays disabled until the author lookup answers, so repeated taps cannot stack
        // several popups.
        anchor.setEnabled(false);
        MoreServerAttachPop moreServerAttachPop = new MoreServerAttachPop(context);
        NetService.getUserData(model.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel model1) {
                anchor.setEnabled(true);
                int follow = model1.getData().getFollow();
                // Follow values 1 and 2 both count as already following, and the popup is given
                // that flag to label its follow action.
                boolean b = follow == 1 || follow == 2;
                moreServerAttachPop.setData(model.getId(), model.getUserid(), b);
                new XPopup.Builder(fragment)
                        .hasShadowBg(false)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .popupPosition(PopupPosition.Left)
                        .atView(anchor)
                        .asCustom(moreServerAttachPop)
                        .show();
            }

            @Override
            public void onFail(String msg) {
                // The failure path re-enables the anchor through a posted runnable, so the view
                // change runs on the UI thread.
                anchor.post(() -> anchor.setEnabled(true));
            }
        });
        // Menu actions come back as an index: 0 praise, 1 collection cancel, 2 follow toggle, 3
        // details. Any other index is ignored.
        moreServerAttachPop.setListener((w, isCancel) -> {
            switch (w) {
                // A successful praise is also written to the local praise store, which the payload
                // refresh reads to colour the praise icon.
                case 0://点赞
                    NetService.toPraise(model.getId() + "", new NetService.OnRequestCallback<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel data) {
                            PraiseDao.saveDb(UserModelCotrol.getUser().getId(), model.getId() + "");
                            ToastUtils.showShort("点赞成功");
                            // Only the first list entry with the same id gets its love count
                            // raised by one before the whole list redraws.
                            for (int i = 0; i < getData().size(); i++) {
                                if (getData().get(i).getId() == model.getId()) {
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
                // The host is notified only when the popup reports isCancel as false, and only if
                // a callback was registered.
                case 1:
                    int id = model.getId();
                    if (onCancelCollectionCallback != null) {
                        if (!isCancel) onCancelCollectionCallback.onCancelCollection(id);
                    }
                    break;
                // The follow state is fetched again at tap time rather than reused from when the
                // popup opened, so the toggle goes from the current server state.
                case 2://关注
                    NetService.getUserData(model.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
                        @Override
                        public void onSuccess(UserInfoModel dataBean) {
                            int follow = dataBean.getData().getFollow();
                            boolean b = follow == 1 || follow == 2;
                            // b is the current state, so true sends an unfollow and false a
                            // follow. Success posts an event so other screens can refresh their
                            // follow lists.
                            NetService.toFollowUser(b, model.getUserid() + "", new NetService.OnRequestCallback<BaseModel>() {
                                @Override
                                public void onSuccess(BaseModel data) {
                                    ToastUtils.showShort("成功");
                                    if (b) {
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
                        public void onFail(String msg) {

                        }
                    });
                    break;
                // Opens the post's detail screen using the context the popup was created with.
                case 3://详情
                    int blogId = model.getId();
                    DynamicDetailActivity.startDynamicDetailActivity(context, blogId);
                    break;
            }
        });
    }


    /**
     * Puts each tag before the content as "#tag " and makes each "#tag" clickable to open a tag
     * search. A tap elsewhere in the text opens the post's detail screen.
     */
    private void handleTextview(CommunityDataModel.DataBean.ListBean item, String tag, TextView tvContent) {
        String[] ss;
        // Tags are separated by single spaces; two spaces in a row give an empty entry, which
        // shows as a lone "#".
        if (tag.contains(" ")) ss = tag.split(" ");
        else ss = new String[]{tag};
        StringBuilder stringBuilder = new StringBuilder();
        // 将空格改为"#"
        for (String sss : ss) {
            // Each tag adds exactly its length plus two characters, "#" and a trailing space, and
            // the span offsets below depend on that.
            stringBuilder.append("#").append(sss).append(" ");
        }
        stringBuilder.append(item.getContent());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stringBuilder);
        // 给每一段设置一个点击事件
        int lastIndex = 0;
        for (int i = 0; i < ss.length; i++) {
            String[] finalSs = ss;
            int finalI = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    TagSearchActivity.startTagSearchActivity(fragment, finalSs[finalI], false, 0, -1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.color_FA6724));
                }
            };
            // The span covers "#" plus the tag and skips the trailing space. Example: tags "a bc"
            // build "#a #bc ..."; spans [0,2) and [3,6), with lastIndex moving 0, 3, 7.
            spannableStringBuilder.setSpan(clickableSpan, lastIndex, lastIndex + ss[i].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            lastIndex += ss[i].length() + 2;
        }
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(spannableStringBuilder);
        // This handler opens the post's detail screen; the ClickableSpans above handle taps on the
        // hashtags.
        tvContent.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            DynamicDetailActivity.startDynamicDetailActivity(fragment, item.getId());
        });

    }


    /**
     * Asks whether the current user is a fan of the post's author, then plays the post with that
     * answer. A non-zero response code just closes the loading popup, and nothing plays.
     */
    private void adjustIsFuns(String blogId, boolean isGame, CommunityDataModel.DataBean.ListBean item) {
        if (UserModelCotrol.getUser() == null) return;
        showLoadingPop();
        HashMap<String, String> param = new HashMap<>();
        param.put("userid", item.getUserid() + "");
        param.put("fansuserid", UserModelCotrol.getUser().getId() + "");
        new HttpPostUtils(Constant.BaseUrl + "chat/fans/is_fans", param, new NetCallBack() {
            @Override
            public void onComplete(String result) {
                ThreadUtils.runOnUiThread(() -> {
                    FunsAddStateModel loadDataModel = new Gson().fromJson(result, FunsAddStateModel.class);
                    // A non-null data object in a code-0 response is taken as fan status and
                    // passed on as isFuns.
                    if (loadDataModel.getCode() == 0) {
                        dismissLoadingPop();
                        // The popup is dismissed first and isAdjust is false, so the play request
                        // runs without a second loading popup.
                        getVideoPathFromNet(blogId, isGame, item, false, loadDataModel.getData() != null);
                    } else {
                        dismissLoadingPop();
                    }
                });


                // The raw response is logged on the callback's own thread, apart from the UI work
                // posted above.
                LogUtils.e(result);
            }

            @Override
            public void onError(int errorCode, String error) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();

                });

            }
        }).execute();
    }

    /**
     * Requests an encrypted play URL for blogId, decrypts it and opens a game page or the video
     * player. isAdjust controls the loading popup, and isFuns is forwarded to the player. It does
     * nothing without a logged-in user.
     */
    private void getVideoPathFromNet(String blogId, boolean isGame,
                                     CommunityDataModel.DataBean.ListBean item,
                                     boolean isAdjust, boolean isFuns) {


        UserModel.DataBean userInfo = UserModelCotrol.getUser();
        if (userInfo == null) {
            return;
        }
        // Direct taps pass true; the fan-check path passes false because it already showed and
        // dismissed its own popup.
        if (isAdjust) {
            showLoadingPop();
        }
        Map<String, String> map = new HashMap<>();
        String param = String.format("userid=%s&blogid=%s", userInfo.getId(), blogId);
        map.put("p", SecurityUtils.encode(param));
        map.put("sign", MD5Utils.strToMd5By32(param + "YOUR_SIGN_SALT"));
        NetService.OnRequestCallback callback = new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel model) {
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        dismissLoadingPop();
                        // The response carries the URL encrypted; any exception here or below is
                        // caught, so a bad response only stops navigation.
                        String path2 = SecurityUtils.ddeDSE(model.getData().getPlayurl());
                        // Game rows open the decrypted URL as a page; other rows go to the video
                        // player.
                        if (isGame) {
                            // Open type 0 loads the URL in the in-app web view titled with the
                            // product name; any other value hands it to an external viewer.
                            if (item.getOpentype() == 0)
                                WebviewActivity.startWebviewActivity(fragment, path2, item.getProductname(), item.getBlogtype());
                            else {
                                Uri uri = Uri.parse(path2);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // NEW_TASK lets the external viewer start as its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                fragment.startActivity(intent);
                            }
                        } else {
                            // The server's fans-only flag is written back into the list bean so
                            // the history record built from it matches.
                            item.setIsfans(model.getData().getIsfans());
                            // The gold price arrives as a string and is parsed as an int; a
                            // non-numeric value throws and is caught below, so the player never
                            // opens.
                            PlayActivity.startPlayActivity(fragment, blogId, path2, Integer.parseInt(model.getData().getGold()),
                                    model.getData().getVideoheight(), model.getData().getVideowidth(), new HistoryReadDaoModel(item), isFuns, model.getData().getFreeTime());
                        }
                    } catch (Exception e) {
                        // Any failure while decrypting, parsing or starting an activity is only
                        // printed, with no message for the user.
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onFail(String message) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort(message);
                });

            }
        };
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, callback, map, false);
    }

    /**
     * Toggles collection of a video post. It reads the local state, sends the opposite action, and
     * on success updates the local store, the bean's count and the counter view together.
     */
    private void collectOrNot(TextView mTvCollect, CommunityDataModel.DataBean.ListBean data) {
        if (UserModelCotrol.getUser() == null) return;
        int id = UserModelCotrol.getUser().getId();
        int mVideoId = data.getId();
        // The state is captured before the request, so the success branch applies the opposite of
        // what was true at tap time.
        final boolean collectionState = CollectionDyDb.getCollectionState(id, String.valueOf(mVideoId));
        NetService.handleCollectionOfDy(mVideoId, collectionState, new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Adding stores the id and raises the count by one; removing deletes it and lowers
                // the count by one. Example: 5 becomes 6 and highlighted, or 4 and plain.
                if (!collectionState) {
                    CollectionDyDb.saveDb(UserModelCotrol.getUser().getId(), mVideoId);
                    data.setCollectnum(data.getCollectnum() + 1);
                    mTvCollect.setText(String.valueOf(data.getCollectnum()));
                    mTvCollect.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FA6724));
                    mTvCollect.setSelected(true);
                } else {
                    CollectionDyDb.delDb(UserModelCotrol.getUser().getId(), String.valueOf(mVideoId));
                    data.setCollectnum(data.getCollectnum() - 1);
                    mTvCollect.setText(String.valueOf(data.getCollectnum()));
                    mTvCollect.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
                    mTvCollect.setSelected(false);
                }
            }

            // A failure leaves the counter, colour and local store unchanged.
            @Override
            public void onFail(String msg) {

            }
        });
    }


    /**
     * The chosen reason from the popup is passed with the post id to createReport.
     */
    private void showReportPop(int blogId) {
        ReportPop reportPop = new ReportPop(getContext());
        reportPop.setListener(tip -> createReport(tip, blogId));
        new XPopup.Builder(getContext())
                .asCustom(reportPop)
                .show();
    }

    /**
     * Sends a report on the io scheduler and shows a toast on the main thread when it succeeds.
     */
    private void createReport(String tip, int blogId) {
        // Prefers the user captured at construction and falls back to the current session user.
        // Nothing is sent when neither exists.
        UserModel.DataBean reportUser = user != null ? user : UserModelCotrol.getUser();
        if (reportUser == null) return;
        // subscribeOn and unsubscribeOn move the network work and its disposal off the main
        // thread, while observeOn delivers the result on it.
        RetrofitManager.getInstance().getReqService().createReport(tip, String.valueOf(blogId), String.valueOf(reportUser.getId()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefObserver<Integer>() {
                    @Override
                    protected void onSuccess(Integer data) {
                        ToastUtils.showShort("举报成功");
                    }
                });
    }

    /**
     * Empty payloads take the full bind through convert. Any payload instead updates only the
     * praise icon, praise count and award count in place.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads);//刷新数据
        else {
            // 局部刷新点赞和打赏数据
            if (holder.getItemViewType() != 0 && holder.getItemViewType() != 10) return;
            UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
            if (userModel == null) return;
            // Only types 0 and 10 reach this point, and only with a logged-in model; other types
            // ignore payload updates and keep their previous binding.
            CommunityDataModel.DataBean.ListBean model = getData().get(position);
            ImageView ivPraise = holder.getView(R.id.id_iv_praise);
            // The highlighted icon and colour follow the local praise store, the same store that a
            // successful praise from the more menu writes to.
            boolean praiseState = PraiseDao.getPraiseState(userModel.getId(), model.getId() + "");
            ivPraise.setImageResource(praiseState ? R.mipmap.ic_comment_praise_ed : R.mipmap.ic_comment_praise);
            holder.setTextColor(R.id.id_tv_praise_num, praiseState ? ContextCompat.getColor(fragment, R.color.color_FA6724) : ContextCompat.getColor(fragment, R.color.color_222222));
            holder.setText(R.id.id_tv_praise_num, "" + model.getLovenum());
            holder.setText(R.id.id_tv_give_num, "" + model.getAward());
        }
    }

    /**
     * Fills the image grid from a pipe-separated URL string and hides the grid when the string is
     * empty or null.
     */
    private void setImgNine(NineGridView nineGridView, String imgUrls, CommunityDataModel.DataBean.ListBean item) {
        boolean showImgs = !TextUtils.isEmpty(imgUrls);
        nineGridView.setVisibility(!showImgs ? View.GONE : View.VISIBLE);
        if (!showImgs) return;
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        String[] split;
        // Example: "a.jpg|b.jpg" yields two entries, each with a thumbnail and a large-image URL
        // built from the same path.
        if (imgUrls.contains("|")) {
            split = imgUrls.split("\\|");
        } else {
            split = new String[]{imgUrls};
        }
        for (String s : split) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(GlideUtils.getCommunityImgPath(s, true));
            info.setBigImageUrl(GlideUtils.getCommunityImgPath(s, false));
            imageInfo.add(info);

        }
        nineGridView.setGridSpacing(3);
        // The grid adapter also gets the post id and whether it is paid, meaning needpay above
        // zero.
        nineGridView.setAdapter(new NineGridViewClickAdapter(fragment, imageInfo, item.getId(), item.getNeedpay() > 0));
    }


    /**
     * Registers the host that should hear about collection cancels from the more menu; passing
     * null turns those notices off.
     */
    public void setOnCancelCollectionCallback(OnCancelCollectionCallback onCancelCollectionCallback) {
        this.onCancelCollectionCallback = onCancelCollectionCallback;
    }

    /**
     * Implemented by the host to receive the id of the post whose collection was cancelled from
     * the more menu.
     */
    public interface OnCancelCollectionCallback {
        void onCancelCollection(int id);
    }
}
