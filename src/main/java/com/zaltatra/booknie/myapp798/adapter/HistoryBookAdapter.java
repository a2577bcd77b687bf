/*
 * Binds reading-history entries to a list, where view type 0 draws a book row and types 1, 2, 3
 * and 10 draw community posts as image grids, video covers or contact-link cards. convert picks
 * the branch by view type and wires click handlers that either start activities directly or first
 * call the network through NetService or HttpPostUtils. Network results are moved back to the UI
 * thread with ThreadUtils.runOnUiThread before views or popups are touched. Video and game taps
 * may first run a fans check and then a signed play request. Contact lookups may go through a
 * paid-tip popup and a purchase request before the contacts popup shows. All these flows share one
 * lazily built loading popup.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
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
import com.zaltatra.booknie.myapp798.model.remote.FunsAddStateModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;
import com.zaltatra.booknie.myapp798.widget.LookLinkShowPop;
import com.zaltatra.booknie.myapp798.widget.LookLinkTipPop;
import com.zaltatra.booknie.myapp798.widget.MoreServerAttachPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HistoryBookAdapter extends BaseMultiItemQuickAdapter<HistoryReadDaoModel, BaseViewHolder> {
    /**
     * Activity used to build every popup, load images and start activities, so popups attach to
     * its window.
     */
    private final Activity context;
    /**
     * Shared by every request flow in this adapter; it is created on demand and set back to null
     * on dismiss, so overlapping requests reuse one popup until the first dismiss.
     */
    private LoadingPopupView loadingPopupView;
    /**
     * Typed with CommunityContentAdapter's callback interface; the more-menu's collection option
     * fires it when one is set.
     */
    CommunityContentAdapter.OnCancelCollectionCallback onCancelCollectionCallback;

    /**
     * Types 1 and 10 share one layout and types 2 and 3 share another, so convert must branch on
     * the view type itself to hide or show the views that differ.
     */
    public HistoryBookAdapter(Activity context) {
        addItemType(0, R.layout.adapter_history_book);
        addItemType(1, R.layout.adapter_comunity);
        addItemType(2, R.layout.adapter_comunity_video);
        addItemType(3, R.layout.adapter_comunity_video);
        addItemType(10, R.layout.adapter_comunity);
        this.context = context;
    }

    /**
     * Builds the popup only when none is held, so repeated calls while it is showing reuse the
     * same instance instead of stacking dialogs; back press and outside taps cannot close it.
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

    /**
     * Nulls the field after dismissing, so the next showLoadingPop builds a fresh popup; calling
     * this with nothing showing does nothing.
     */
    protected void dismissLoadingPop() {
        if (loadingPopupView != null) {
            loadingPopupView.dismiss();
            loadingPopupView = null;
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, HistoryReadDaoModel model) {
        // Any type above 0 is a community post with an author header; type 0 falls to the book-row
        // branch at the end.
        if (holder.getItemViewType() > 0) {
            ImageView imgView = holder.getView(R.id.id_iv_icon);
            // An empty avatar URL falls back to a bundled image rather than asking Glide to load
            // nothing.
            if (TextUtils.isEmpty(model.getUserimg())) {
                imgView.setImageResource(R.mipmap.timg_man);
            } else {
                GlideUtils.loadUserImage(context, model.getUserimg(), imgView);
            }
            imgView.setOnClickListener(v -> {
                // Each click handler in this adapter returns early when
                // ButtonOneClickUtil.isFastQuickClick() reports true, so a rapid second tap does
                // not start a second activity or request.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                UserCentreMainActivity.startUserCentreMainActivity(context, model.getUserid(), 0);
            });

            holder.getView(R.id.id_tv_name).setOnClickListener(v -> {
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }

                UserCentreMainActivity.startUserCentreMainActivity(context, model.getUserid(), 0);
            });
            // For this one user id the nickname gets two trailing spaces and an icon span over the
            // second one; for nickname "Ann" the text is "Ann  " and the span covers index 4 to 5.
            if (model.getUserid() == 46659) {
                SpannableString spannableString = new SpannableString(model.getNickname() + "  ");

                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_gfang);
                // When the drawable is missing, bounds are not set, but the span is still built
                // with the null drawable.
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }
                ImageSpanCentre imageSpan = new ImageSpanCentre(drawable, 10, 10);
                int start = model.getNickname().length() + 1;
                spannableString.setSpan(imageSpan, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.setText(R.id.id_tv_name, spannableString);
            } else {
                holder.setText(R.id.id_tv_name, model.getNickname());
            }

            // createtime is in seconds, so it is multiplied by 1000L to give milliseconds; the
            // long literal keeps the product from overflowing int.
            holder.setText(R.id.id_tv_time, MTimeUtils.getFriendlyTimeSpanByNow(model.getCreatetime() * 1000L) + "  ");
            TextView contentTv = holder.getView(R.id.id_tv_content);
            String tagStr = model.getTag();
            // Without tags the content is plain text and a tap opens the post detail; with tags
            // handleTextview builds clickable hash tags, and blogtype 0 is passed as the picture
            // flag for tag search.
            if (TextUtils.isEmpty(tagStr)) {
                contentTv.setText(model.getContent());
                contentTv.setOnClickListener(v -> {
                    if (ButtonOneClickUtil.isFastQuickClick()) {
                        return;
                    }
                    DynamicDetailActivity.startDynamicDetailActivity(context, model.getDyId());
                });
            } else {
                handleTextview(model, tagStr, contentTv, model.getBlogtype() == 0);
            }

            // Types 1 and 10 use the image-post layout; everything else in this branch is a video
            // layout.
            if (holder.getItemViewType() == 1 || holder.getItemViewType() == 10) {
                TextView tvLinkType = holder.getView(R.id.tvLinkType);
                NineGridView imgs = holder.getView(R.id.id_nine_img);

                setImgNine(imgs, model.getImgurls(), model.getDyId(), model);
                // A linked product takes priority over a referenced post: product shows the book
                // card without the play icon, a referenced blog shows the card with the play icon,
                // and neither hides both.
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

                // Type 10 is the contact-link card, so it shows the link button and hides the
                // author header and more button that types 1 shares.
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
            } else {
                // Type 2 is a video post opened in the player, while type 3 goes through the game
                // path in getVideoPathFromNet with isGame true.
                if (holder.getItemViewType() == 2) {
                    holder.setGone(R.id.cl_edit, true);
                    ImageView videoImgView = holder.getView(R.id.iv_cover);
                    CardView cardView = holder.getView(R.id.card);
                    ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();

                    {//宽高
                        layoutParams.height = SizeUtils.dp2px(185);
                        // A width or height of 0 counts as unknown and gets the full-width layout,
                        // as do landscape and square videos, so the division below never divides
                        // by zero.
                        boolean is169 = model.getVideowidth() == 0 || model.getVideoheight() == 0 || model.getVideowidth() >= model.getVideoheight();
                        if (is169) {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            // Portrait videos keep the fixed height and scale width by the aspect
                            // ratio; a 720x1280 video gives 0.5625, so a 555 px height yields a
                            // 312 px wide card.
                            float ration = model.getVideowidth() * 1.0f / model.getVideoheight();
                            layoutParams.width = (int) (layoutParams.height * ration);
                        }
                    }
                    cardView.setLayoutParams(layoutParams);

                    GlideUtils.loadVideoCover(context, model.getImgurls(), videoImgView);
                    holder.getView(R.id.iv_cover).setOnClickListener(v -> {
                        if (ButtonOneClickUtil.isFastQuickClick())
                            return;
                        // Posts with status 2 ignore cover taps, and no request is made.
                        if (model.getStatus() == 2) return;
                        // Fans-only posts first check fan status so the player receives the isFuns
                        // flag; other posts go straight to the play request with its own loading
                        // popup.
                        if (model.getIsfans() == 1) {
                            adjustIsFuns(model.getDyId() + "", false, model);
                        } else {
                            getVideoPathFromNet(model.getDyId() + "", false, model, true, false);
                        }
                    });
                    ImageView stateImageView = holder.getView(R.id.iv_state_video);
                    // Badge order: free when no payment is needed, then a paid-tier post shows the
                    // fans-only or premium icon, and any other paid post shows fans-only or
                    // nothing.
                    if (model.getNeedpay() == 0) {
                        stateImageView.setVisibility(View.VISIBLE);
                        stateImageView.setImageResource(R.mipmap.ic_free);
                    } else {
                        if (model.getSuperv() == 1) {
                            stateImageView.setVisibility(View.VISIBLE);
                            if (model.getIsfans() == 1) {
                                stateImageView.setImageResource(R.mipmap.funs_only);
                            } else {
                                stateImageView.setImageResource(R.mipmap.ic_jpin);
                            }
                        } else {
                            if (model.getIsfans() == 1) {
                                stateImageView.setVisibility(View.VISIBLE);
                                stateImageView.setImageResource(R.mipmap.funs_only);
                            } else {
                                stateImageView.setVisibility(View.GONE);
                            }
                        }
                    }
                    holder.setGone(R.id.tv_start, true);
                } else {
                    // The game layout hides the play icon and the price badge, leaves the start
                    // label invisible but still taking space, and sends taps down the isGame path.
                    holder.setGone(R.id.iv_play_icon, true);
                    ImageView videoImgView = holder.getView(R.id.iv_cover);

                    CardView cardView = holder.getView(R.id.card);
                    ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();

                    {//宽高
                        layoutParams.height = SizeUtils.dp2px(185);
                        boolean is169 = model.getVideowidth() == 0 || model.getVideoheight() == 0 || model.getVideowidth() >= model.getVideoheight();
                        if (is169) {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            float ration = model.getVideowidth() * 1.0f / model.getVideoheight();
                            layoutParams.width = (int) (layoutParams.height * ration);
                        }
                    }
                    cardView.setLayoutParams(layoutParams);
                    GlideUtils.loadVideoCover(context, model.getImgurls(), videoImgView);
                    holder.getView(R.id.iv_cover).setOnClickListener(v -> {
                        if (ButtonOneClickUtil.isFastQuickClick())
                            return;
                        if (model.getIsfans() == 1) {
                            adjustIsFuns(model.getDyId() + "", true, model);
                        } else {
                            getVideoPathFromNet(model.getDyId() + "", true, model, true, false);
                        }
                    });

                    holder.setVisible(R.id.tv_start, false);
                    holder.setGone(R.id.iv_state_video, true);
                }
            }
        } else {
            // Book-history rows pass time to the friendly formatter without the
            // seconds-to-milliseconds scaling used for posts.
            GlideUtils.load(context, model.getClassid(), model.getImgurl(), holder.getView(R.id.id_iv_cover));
            holder.setText(R.id.id_tv_title, model.getName());
            holder.setText(R.id.id_tv_disc, startControlIntro(model.getIntro()));
            holder.setText(R.id.id_tv_type, MTimeUtils.getFriendlyTimeSpanByNow(model.getTime()));
            // The corner icon shows only when the entry carries a positive user id.
            holder.setVisible(R.id.id_iv_coner, model.getUserId() > 0);
        }


    }

    /**
     * Asks the play_sec endpoint whether the current user can already see this post's contacts;
     * with no logged-in user it returns before showing any popup.
     */
    private void handleLookLink(HistoryReadDaoModel bean) {
        UserModel.DataBean userData = UserModelCotrol.getUser();
        if (userData == null) return;
        showLoadingPop();
        Map<String, String> paramsMap = new HashMap<>();
        // The same userid/blogid string is both encoded into p and hashed with the salt into sign,
        // so both parameters must be built from identical text.
        String data = String.format("userid=%s&blogid=%s", userData.getId(), bean.getDyId());
        paramsMap.put("p", SecurityUtils.encode(data));
        paramsMap.put("sign", MD5Utils.strToMd5By32(data + "YOUR_SIGN_SALT"));
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel model) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    // A null inner data object means the contacts are not yet unlocked, so the
                    // user is shown the gold price and only a confirm leads to the purchase in
                    // toLookLinkType.
                    if (model.getData().getData() == null) {
                        LookLinkTipPop popView = new LookLinkTipPop(context);
                        popView.setData("查看联系方式需要付费" + model.getData().getGold() + "金币");
                        new XPopup.Builder(context)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(popView)
                                .show();

                        popView.setOnSureCallback(() -> toLookLinkType(bean, model.getData().getGold()));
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
        }, paramsMap, false);
    }

    /**
     * Buys access to a post's contacts for the given gold amount, then updates the cached user
     * balance and shows the contacts returned by the purchase.
     */
    private void toLookLinkType(HistoryReadDaoModel model, String gold) {
        showLoadingPop();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("blogid", model.getDyId() + "");
        paramsMap.put("gold", gold);
        NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {
            @Override
            public void onSuccess(BuyBlogModel model) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();

                    // Stores the balance returned by the server on the cached user model and posts
                    // OnVipSuccessMineEvent so subscribers can refresh their gold display.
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
        }, paramsMap, true);
    }

    /**
     * Shows QQ, WeChat and mobile values in a popup that closes only through its own controls.
     */
    private void showLinkTypePop(String qq, String wx, String mobile) {
        LookLinkShowPop linkShowPop = new LookLinkShowPop(context);
        linkShowPop.setContent(qq, wx, mobile);
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(linkShowPop)
                .show();
    }

    /**
     * Fills the embedded card with a product or a referenced post; ref selects the referenced-post
     * form, whose name is truncated text and whose tap plays that post.
     */
    private void setDataToAppoint(HistoryReadDaoModel model, BaseViewHolder holder, boolean ref) {
        GlideUtils.loadProductImg(context, model.getProductimg(), holder.getView(R.id.id_iv_cover));
        if (ref) {
            holder.setText(R.id.id_tv_book_name, setContentData(model.getProductname()));
        } else {
            holder.setText(R.id.id_tv_book_name, "《 " + model.getProductname() + " 》");
            // productuserid must be a decimal integer string, since Integer.parseInt throws on
            // empty or non-numeric text; a positive id shows the original badge.
            boolean my = Integer.parseInt(model.getProductuserid()) > 0;
            holder.setVisible(R.id.id_iv_original, my);
        }

        holder.getView(R.id.id_ll_appoint_book).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            if (!ref) {
                ReadIntroduceActivity.startReadIntroduceActivity(context, "" + model.getProductid());
            } else {
                // The referenced post is played through its refblogid, with the same fans check as
                // a direct video tap.
                if (model.getIsfans() == 1) {
                    adjustIsFuns(model.getRefblogid() + "", false, model);
                } else {
                    getVideoPathFromNet(model.getRefblogid() + "", false, model, true, false);
                }
            }
        });
    }

    /**
     * Cuts text longer than 100 characters to its first 100 plus "...", so a 150-character name
     * becomes 103 characters; s must not be null because length() is called on it.
     */
    private String setContentData(String s) {
        String contentStr = s;
        if (s.length() > 100) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(s.substring(0, 100));
            stringBuilder.append("...");
            contentStr = stringBuilder.toString();
        }
        return contentStr;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
            if (user == null) return;
            HistoryReadDaoModel model = getData().get(position);
            ImageView imageView = holder.getView(R.id.id_iv_praise);
            // Praise state comes from the local PraiseDao record for this user and post, not from
            // the server.
            boolean isPraised = PraiseDao.getPraiseState(user.getId(), model.getDyId() + "");
            imageView.setImageResource(isPraised ? R.mipmap.ic_comment_praise_ed : R.mipmap.ic_comment_praise);
            holder.setText(R.id.id_tv_praise_num, model.getLovenum() + "");
            holder.setText(R.id.id_tv_give_num, model.getAward() + "");
            holder.setTextColor(R.id.id_tv_praise_num, isPraised ? ContextCompat.getColor(context, R.color.color_FA6724) : ContextCompat.getColor(context, R.color.color_222222));
        }

    }

    /**
     * Opens the more-actions menu for a post after fetching the author's follow state, keeping the
     * anchor view disabled until that request answers so repeated taps cannot start parallel
     * requests.
     */
    private void showMorePop(Context context, View view, HistoryReadDaoModel baseModel) {
        view.setEnabled(false);
        MoreServerAttachPop attachPop = new MoreServerAttachPop(context);

        NetService.getUserData(baseModel.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel model) {
                view.setEnabled(true);
                //是否已经关注
                int follow = model.getData().getFollow();
                // Follow values 1 and 2 both count as already following; any other value counts as
                // not following.
                boolean isAttach = (follow == 1 || follow == 2);

                attachPop.setData(baseModel.getDyId(), baseModel.getUserid(), isAttach);
                new XPopup.Builder(context)
                        .hasShadowBg(false)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .popupPosition(PopupPosition.Left)
                        .atView(view)
                        .asCustom(attachPop)
                        .show();
            }

            @Override
            public void onFail(String message) {
                // The failure path re-enables the view through view.post, which runs the change on
                // the UI thread.
                view.post(() -> view.setEnabled(true));
            }
        });
        // The listener is attached to the popup object before it can be shown, which happens only
        // in the success callback above.
        attachPop.setListener((pos, isCollected) -> {
            switch (pos) {
                case 0:
                    // Praise option: on success it records the praise locally, adds one to the
                    // first list entry with the same post id and redraws the whole list.
                    NetService.toPraise(baseModel.getDyId() + "", new NetService.OnRequestCallback<BaseModel>() {
                        @Override
                        public void onSuccess(BaseModel model1) {
                            PraiseDao.saveDb(UserModelCotrol.getUser().getId(), baseModel.getDyId() + "");
                            ToastUtils.showShort("点赞成功");

                            for (int i = 0; i < getData().size(); i++) {
                                if (getData().get(i).getDyId() == baseModel.getDyId()) {
                                    getData().get(i).setLovenum(getData().get(i).getLovenum() + 1);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtils.showShort(message);
                        }
                    });

                    break;
                case 1:
                    // Fires the collection callback only when the menu reports the post as not
                    // collected.
                    if (onCancelCollectionCallback != null && !isCollected) {
                        onCancelCollectionCallback.onCancelCollection(baseModel.getDyId());
                    }
                    break;
                case 2:
                    // Follow option: the follow state is fetched again at tap time, and that fresh
                    // value decides whether toFollowUser is sent as an unfollow or a follow.
                    NetService.getUserData(baseModel.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
                        @Override
                        public void onSuccess(UserInfoModel model) {
                            int follow = model.getData().getFollow();
                            boolean isAttach = (follow == 1 || follow == 2);

                            NetService.toFollowUser(isAttach, baseModel.getUserid() + "", new NetService.OnRequestCallback<BaseModel>() {
                                @Override
                                public void onSuccess(BaseModel model) {
                                    ToastUtils.showShort("成功");
                                    if (isAttach) {
                                        ToastUtils.showShort("取消关注成功");
                                    } else {
                                        ToastUtils.showShort("关注成功");
                                    }
                                    // Posts OnAttentionChangeEvent so other screens can refresh
                                    // follow state.
                                    EventBus.getDefault().post(new OnAttentionChangeEvent());
                                }

                                @Override
                                public void onFail(String message) {
                                    ToastUtils.showShort(message);
                                }
                            });
                        }

                        @Override
                        public void onFail(String message) {

                        }
                    });
                    break;
                case 3:
                    DynamicDetailActivity.startDynamicDetailActivity(context, baseModel.getDyId());
                    break;
            }
        });
    }

    /**
     * Turns space-separated tags into leading clickable "#tag " prefixes followed by the content;
     * each tag opens tag search and a tap elsewhere in the text opens the post detail.
     */
    private void handleTextview(HistoryReadDaoModel bean, String tagStr, TextView textView, boolean isPic) {
        String[] tagArray;
        // A single tag without spaces becomes a one-element array; split drops trailing empty
        // tokens, but double spaces produce empty tags that still render as a lone "#".
        if (tagStr.contains(" ")) {
            tagArray = tagStr.split(" ");
        } else {
            tagArray = new String[]{tagStr};
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String s : tagArray) {
            stringBuilder.append("#");
            stringBuilder.append(s);
            stringBuilder.append(" ");
        }
        stringBuilder.append(bean.getContent());
        SpannableStringBuilder spannableString = new SpannableStringBuilder(stringBuilder);

        int start = 0;
        for (int i = 0; i < tagArray.length; i++) {
            int finalI = i;
            // For tags "cat dog" the text is "#cat #dog content", so the first span covers 0 to 4
            // ("#cat"), start moves to 5, and the second span covers 5 to 9 ("#dog").
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (ButtonOneClickUtil.isFastQuickClick())
                        return;
                    TagSearchActivity.startTagSearchActivity(context, tagArray[finalI], isPic, 0, -1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.color_FA6724));
                }
            }, start, start + tagArray[i].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Advances past the hash, the tag and its trailing space, which is two characters more
            // than the tag length.
            start += tagArray[i].length() + 2;
        }

        // LinkMovementMethod is required for the clickable spans to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString);

        textView.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            DynamicDetailActivity.startDynamicDetailActivity(context, bean.getDyId());
        });
    }

    /**
     * Checks whether the current user follows the post author, then opens the video without a
     * second loading popup, passing whether the check returned data as the isFuns flag.
     */
    private void adjustIsFuns(String blogid, boolean game, HistoryReadDaoModel bean) {
        UserModel.DataBean userData = UserModelCotrol.getUser();
        if (userData == null) return;
        showLoadingPop();
        HashMap<String, String> params = new HashMap<>();
        // userid is the post author and fansuserid is the logged-in user; with no logged-in user
        // the method returns before any request.
        params.put("userid", bean.getUserid() + "");
        params.put("fansuserid", userData.getId() + "");
        HttpPostUtils postUtils = new HttpPostUtils(Constant.BaseUrl + "chat/fans/is_fans", params, new NetCallBack() {
            @Override
            public void onComplete(String result) {
                ThreadUtils.runOnUiThread(() -> {
                    // The response is parsed on the UI thread; code 0 continues to the play
                    // request, and any other code only closes the loading popup, so nothing opens.
                    FunsAddStateModel model = new Gson().fromJson(result, FunsAddStateModel.class);
                    if (model.getCode() == 0) {
                        dismissLoadingPop();
                        getVideoPathFromNet(blogid, game, bean, false, model.getData() != null);
                    } else {
                        dismissLoadingPop();
                    }
                });
                LogUtils.e(result);
            }

            @Override
            public void onError(int code, String error) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                });
            }
        });
        postUtils.execute();
    }

    /**
     * Fetches and decodes a post's play URL, then opens it according to isGame; showLoading lets a
     * caller that already showed and dismissed the popup skip showing it again.
     */
    private void getVideoPathFromNet(String blogId, boolean isGame, HistoryReadDaoModel listBean, boolean showLoading, boolean isFuns) {
        UserModel.DataBean userData = UserModelCotrol.getUser();
        if (userData == null) return;
        if (showLoading)
            showLoadingPop();
        Map<String, String> paramsMap = new HashMap<>();
        String data = String.format("userid=%s&blogid=%s", userData.getId(), blogId);
        paramsMap.put("p", SecurityUtils.encode(data));
        paramsMap.put("sign", MD5Utils.strToMd5By32(data + "YOUR_SIGN_SALT"));
        NetService.OnRequestCallback<GetVideoModel> callback = new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel model) {
                ThreadUtils.runOnUiThread(() -> {
                    try {
                        dismissLoadingPop();
                        // The returned playurl is decoded with SecurityUtils.ddeDSE before use;
                        // any exception here or below is caught and printed, leaving the popup
                        // closed and no screen opened.
                        String url = SecurityUtils.ddeDSE(model.getData().getPlayurl());
                        if (isGame) {
                            // For games, opentype 0 opens the URL in the in-app web view, and any
                            // other value hands it to an external ACTION_VIEW handler.
                            if (listBean.getOpentype() == 0) {
                                WebviewActivity.startWebviewActivity(context, url, listBean.getProductname(), listBean.getBlogtype());
                            } else {
                                Uri uri = Uri.parse(url);
                                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            // Copies the server's fan flag onto the list item before handing it to
                            // PlayActivity; the gold string is parsed as an integer, so a
                            // non-numeric value ends in the catch block.
                            listBean.setIsfans(model.getData().getIsfans());
                            PlayActivity.startPlayActivity(context, blogId, url, Integer.parseInt(model.getData().getGold()), model.getData().getVideoheight(), model.getData().getVideowidth(), listBean, isFuns, model.getData().getFreeTime());
                        }
                    } catch (Exception e) {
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
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, callback, paramsMap, false);
    }

    /**
     * An already-praised post only updates the icon and shows a message; otherwise a successful
     * praise is saved locally, the count is incremented and only this row is refreshed through the
     * payload path in onBindViewHolder.
     */
    private void toPraiseNet(BaseViewHolder baseViewHolder, UserModel.DataBean user, boolean lovestate, ImageView praiseImg, HistoryReadDaoModel listBean) {
        if (lovestate) {
            praiseImg.setImageResource(R.mipmap.ic_comment_praise_ed);
            ToastUtils.showShort("您已经点过赞了");
            return;
        }
        NetService.toPraise(listBean.getDyId() + "", new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                PraiseDao.saveDb(user.getId(), listBean.getDyId() + "");
                listBean.setLovenum(listBean.getLovenum() + 1);
                // The holder's adapter position can be -1 once the row has been detached, in which
                // case no refresh is requested.
                int position = baseViewHolder.getBindingAdapterPosition();
                if (position != -1) {
                    notifyItemChanged(position, "haha");
                }
                ToastUtils.showShort("点赞成功");
            }

            @Override
            public void onFail(String message) {
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Empty image URLs hide the grid; otherwise the string is split on "|" (escaped because split
     * takes a regex), so "a.jpg|b.jpg" yields two entries, each with thumbnail and large URLs from
     * GlideUtils.
     */
    private void setImgNine(NineGridView nineGridView, String imgurls, int blogId, HistoryReadDaoModel model) {
        Boolean pay = !TextUtils.isEmpty(imgurls);
        nineGridView.setVisibility(pay ? View.VISIBLE : View.GONE);
        if (!pay) return;
        String[] arrImgs;
        if (imgurls.contains("|")) {
            arrImgs = imgurls.split("\\|");
        } else {
            arrImgs = new String[]{imgurls};
        }
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();
        for (String imgurl : arrImgs) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setThumbnailUrl(GlideUtils.getCommunityImgPath(imgurl, true));
            imageInfo.setBigImageUrl(GlideUtils.getCommunityImgPath(imgurl, false));
            imageInfoList.add(imageInfo);
        }
        nineGridView.setGridSpacing(3);
        // Passes whether the post needs payment so the grid adapter can handle paid images
        // differently.
        nineGridView.setAdapter(new NineGridViewClickAdapter(context, imageInfoList, blogId, model.getNeedpay() > 0));

    }

    /**
     * Replaces any earlier callback; passing null turns off the collection notification.
     */
    public void setOnCancelCollectionCallback(CommunityContentAdapter.OnCancelCollectionCallback onCancelCollectionCallback) {
        this.onCancelCollectionCallback = onCancelCollectionCallback;
    }

    /**
     * Returns the "暂无简介" placeholder for an empty intro; otherwise it trims the text and then
     * removes paragraph, break, newline and non-breaking-space fragments.
     */
    private String startControlIntro(String intro) {
        if (TextUtils.isEmpty(intro)) {
            return "暂无简介";
        }
        // "&nbsp;" comes before "&nbsp" in the alternation so the semicolon is removed along with
        // it; "<p>Hi&nbsp;there</p>" becomes "Hithere".
        intro = intro.trim().replaceAll("<p>|&nbsp;|&nbsp|</br>|<br>|</p>|<br/>|\n", "");
        return intro;
    }

    /**
     * Single-method callback that receives the id of the post whose collection was cancelled.
     */
    public interface OnCancelCollectionCallback {
        void onCancelCollection(int blogid);
    }
}
