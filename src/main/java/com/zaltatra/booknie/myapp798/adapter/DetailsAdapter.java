/*
 * Binds a list with two kinds of row, chosen by item type: a post header (author avatar and name,
 * follow button, collect, report, more menu, counters and text) and a video row (text plus a cover
 * card sized to the video's aspect ratio). Both kinds run their text through handleTextview, which
 * prefixes each space-separated tag as a clickable "#tag" link that opens the tag search. Header
 * actions call the network helpers, then update the tapped view, the local collection store or the
 * bean, and post EventBus events so other screens can refresh. The field mFocusState carries the
 * follow state from getFocusState to the next focusUser call.
 */
package com.zaltatra.booknie.myapp798.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.TagEditActivity;
import com.zaltatra.booknie.myapp798.activity.TagSearchActivity;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.adapter.bean.DetailsMulti;
import com.zaltatra.booknie.myapp798.event.OnAttentionChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnDelDynamicEvent;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.event.ZDVideoEvent;
import com.zaltatra.booknie.myapp798.http.DefObserver;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.bean.DetailsBean;
import com.zaltatra.booknie.myapp798.model.bean.VideoBean;
import com.zaltatra.booknie.myapp798.model.local.CollectionDyDb;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.widget.DeleteDynamicPop;
import com.zaltatra.booknie.myapp798.widget.FeedbackPop;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;
import com.zaltatra.booknie.myapp798.widget.ReportPop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DetailsAdapter extends BaseMultiItemQuickAdapter<DetailsMulti, BaseViewHolder> {


    /**
     * Type 0 rows use item_detail and type 1 rows use item_other; registering tv_content as a
     * child-click view sends taps on it to any child-click listener set on the adapter.
     */
    public DetailsAdapter() {
        addItemType(0, R.layout.item_detail);
        addItemType(1, R.layout.item_other);

        addChildClickViewIds(R.id.tv_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsMulti item) {
        // Only types 0 and 1 are handled; a row of any other type is left with whatever the
        // recycled holder already showed.
        switch (item.getItemType()) {
            case 0:
                convertDetail(helper, item.details);
                break;
            case 1:
                convertVideo(helper, item.video);
                break;
        }
    }

    /**
     * Fills every header view and wires its click handlers on each bind, so listeners always
     * capture the bean currently bound to this holder; a null bean leaves the row untouched.
     */
    private void convertDetail(BaseViewHolder helper, DetailsBean item) {
        if (item == null) return;
        ImageView mIvHead = helper.getView(R.id.iv_head);
        if (TextUtils.isEmpty(item.userImg)) {
            mIvHead.setImageResource(R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(getContext(),item.userImg, mIvHead);
        }
        // ButtonOneClickUtil.isFastQuickClick is checked first in every handler here, so a rapid
        // second tap is dropped before any screen or request starts.
        mIvHead.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(getContext(), item.userId, 0);
        });

        String name = item.nickName;

        // 特定用户昵称后追加图标
        if (item.userId == 46659) {
            // The name gets two trailing spaces and the image span replaces only the second one,
            // leaving the first as a gap; for "Ann" the text is "Ann  " and the span covers index
            // 4 to 5. If the drawable cannot be loaded, the plain name is shown instead.
            SpannableString mSpannableString = new SpannableString(name + "  ");
            Drawable mDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_gfang);
            if (mDrawable != null) {
                mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight());
                //构建一个ImageSpan对象 包含一个Drawable对象
                ImageSpanCentre mImageSpan = new ImageSpanCentre(mDrawable, 10, 10);
                //将imageSpan对象放入SpannableString中
                mSpannableString.setSpan(mImageSpan,
                        name.length() + 1,
                        name.length() + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_name, mSpannableString);
            } else {
                helper.setText(R.id.tv_name, name);
            }
        } else {
            helper.setText(R.id.tv_name, name);
        }


        TextView mTvFocus = helper.getView(R.id.tv_focus);

        // Visibility is set at once, but the follow text and selection arrive later from an async
        // request and are written to this same TextView.
        getFocusState(mTvFocus, item.userId, item.classId);
        mTvFocus.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            focusUser(mTvFocus, item.userId);
        });

        helper.getView(R.id.iv_more).setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            showMorePop(v, item);
        });

        TextView mTvCollect = helper.getView(R.id.tv_collect);
        mTvCollect.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            collectOrNot(mTvCollect, item);
        });
        // The collected look comes from the local CollectionDyDb store keyed by the current user
        // id and post id, not from the server, so it matches whatever collectOrNot last saved.
        boolean isCollect = CollectionDyDb.getCollectionState(UserModelCotrol.getUserModel().getData().getId(), String.valueOf(item.id));
        mTvCollect.setSelected(isCollect);

        mTvCollect.setTextColor(isCollect ? ContextCompat.getColor(getContext(), R.color.color_FA6724) :
                ContextCompat.getColor(getContext(), R.color.color_222222));

        helper.getView(R.id.tv_report).setOnClickListener(v -> {
            // The report popup is not opened at all when the configured report reason list is
            // empty.
            if (TextUtils.isEmpty(GlobalSetting.M_COFIG_MODEL.getData().getReport_reason_list())) return;

            if (ButtonOneClickUtil.isFastQuickClick()) return;
            showReportPop(item);
        });

        // createTime is in seconds; multiplying by 1000L does the math in long, so a value such as
        // 1700000000 becomes 1700000000000 ms without int overflow.
        helper.setText(R.id.tv_time, String.format("%s   ID:%s", MTimeUtils.getFriendlyTimeSpanByNow(item.createTime * 1000L), item.userId))
                .setText(R.id.tv_give, String.valueOf(item.award))
                .setText(R.id.tv_collect, String.valueOf(item.collectNum))
                .setText(R.id.tv_comment, String.valueOf(item.commentNum));


        TextView mTextView = helper.getView(R.id.tv_content);
        if (TextUtils.isEmpty(item.tag)) {
            mTextView.setText(item.content);
        } else {
            handleTextview(item.content, item.tag, mTextView);
        }

    }



    /**
     * The card is always 185dp tall; its width depends on the video's size, and the cover is
     * loaded into the card afterwards.
     */
    private void convertVideo(BaseViewHolder helper, VideoBean item) {
        if (item == null) return;
        TextView mTextView = helper.getView(R.id.tv_content);
        String tag = item.getTag();
        if (TextUtils.isEmpty(tag)){
            mTextView.setText(item.getContent());
        }else{
            handleTextview(item.getContent(), tag, mTextView);
        }
        ImageView mIvCover = helper.getView(R.id.iv_cover);
        final CardView mCard = helper.getView(R.id.card);
        ViewGroup.LayoutParams mParams = mCard.getLayoutParams();
        mParams.height = SizeUtils.dp2px(185f);
        // Full width is used when either dimension is 0 or the video is not taller than wide. For
        // a 720x1280 video the width is 185dp in px times 0.5625, for example 555 px tall gives
        // 312 px wide.
        boolean fullW = !(item.getVideoWidth() != 0 && item.getVideoHeight() != 0) || !(item.getVideoWidth() < item.getVideoHeight());
        mParams.width = fullW ? ViewGroup.LayoutParams.MATCH_PARENT :
                (int) (mParams.height * (item.getVideoWidth() * 1f / item.getVideoHeight()));
        mCard.setLayoutParams(mParams);
        GlideUtils.loadVideoCover(getContext(),item.getImgUrl(), mIvCover);
    }

    /**
     * Builds "#t1 #t2 ... content" and puts one ClickableSpan over each "#tag"; setting
     * LinkMovementMethod is what makes those spans receive taps.
     */
    private void handleTextview(String content, String tag, TextView mTextView) {

        // A tag without spaces becomes a one-element array, so the loops below treat one tag and
        // many tags the same way.
        String[] split;
        if (tag.contains(" ")){
            split = tag.split(" ");
        }else{
            split =new String[]{tag};
        }
        StringBuilder com = new StringBuilder();
        for (String s : split) {
            com.append("#")
                    .append(s)
                    .append(" ");
        }
        com.append(content);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(com);
        int i1 = 0;
        // i1 is the start of the current "#tag" in the built text. For tag "a bc" the text is "#a
        // #bc ..."; the first span is 0 to 2, i1 then grows by 1+2 to 3, and the second span is 3
        // to 6.
        for (int i = 0; i < split.length; i++) {
            // The loop index is copied into a final local so each span's onClick opens the search
            // for its own tag.
            int finalI = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;

                    TagSearchActivity.startTagSearchActivity(getContext(), split[finalI], false, 0, -1);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(getContext(), R.color.color_FA6724));
                }
            };

            stringBuilder.setSpan(clickableSpan, i1, split[i].length() + i1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            i1 += split[i].length() + 2;  /* "#" 以及 " "  等于2个 */
        }
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(stringBuilder);
    }

    /**
     * Which options the popup shows depends on the post: classId 10 posts use the link layout,
     * whose second flag is true when the viewer wrote the post or the post's status is 8; other
     * posts use the video flag when blogType is 1. The current top state is passed in so the popup
     * can label pinning.
     */
    private void showMorePop(View v, DetailsBean d) {
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        DeleteDynamicPop mPop = new DeleteDynamicPop(getContext());
        mPop.setData(d.isTop);

        if (d.classId == 10){
            mPop.setIsLinkType(true, userModel.getId() == d.userId || d.status == 8);

        }else{

            mPop.setIsVideo(d.blogType == 1);
        }

        mPop.setOnClickCallBack(code -> {

            // Code 0 is delete: a viewer whose status is 8 always gets the delete confirmation;
            // otherwise someone else's classId 10 post opens a feedback popup for that post
            // instead, and every remaining case gets the delete confirmation.
            if (code == 0) {/* 删除 */
                if (userModel.getStatus() == 8) {
                    delPop(String.valueOf(d.id));
                }else{
                   if (d.classId == 10 && userModel.getId() != d.userId) {
                       FeedbackPop mFeedbackPop = new FeedbackPop(getContext());
                       mFeedbackPop.setBlogId(d.id);
                       new XPopup.Builder(getContext()).dismissOnTouchOutside(true).asCustom(mFeedbackPop).show();
                    } else {

                        delPop(String.valueOf(d.id));
                    }
                }
            }else if (code == 1){ /* 置顶 */
                // Code 1 toggles pinning; any other code opens tag editing.
                videoGoTop(d);
            } else {/* 设置标签 */
                // The edit screen receives the post id, the raw tag string and, when tags exist,
                // the parsed tag list; it is started for result code 100 from the top activity, so
                // that activity, not this adapter, receives the result.
                Intent editTag = new Intent(getContext(), TagEditActivity.class);
                editTag.putExtra("blogId", d.id);
                editTag.putExtra("content", d.tag);
                if (!TextUtils.isEmpty(d.tag))
                    editTag.putExtra("choiceTags", packageTag(d.tag));

                ActivityUtils.startActivityForResult(ActivityUtils.getTopActivity(), editTag, 100);

            }
        });
        new XPopup.Builder(getContext()).atView(v)
                .asCustom(mPop)
                .show();

    }

    /**
     * Sends the delete request only after the user confirms; the user id is read at confirm time,
     * and a missing user cancels silently.
     */
    private void delPop(String id) {
        MakeSurePop mDeletePop = new MakeSurePop(getContext());
        mDeletePop.setOnSureCallback(() -> {
            UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
            if (userModel == null) return;
            HashMap<String, String> mDataMap = new HashMap<>();
            mDataMap.put("userid", String.valueOf(userModel.getId()));
            mDataMap.put("blogid", id);

            HttpPostUtils mHttpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/blog/delete_blog", MapConvertTools.getParams(mDataMap), new NetCallBack() {
                @Override
                public void onComplete(String json) {
                    // The callback is not assumed to run on the main thread, so parsing, toasts
                    // and finishing the activity are posted to the UI thread.
                    ThreadUtils.runOnUiThread(() -> {
                        BaseModel mBaseModel = new Gson().fromJson(json, BaseModel.class);
                        // On code 0 the deletion is announced to other screens by post id and the
                        // top activity is closed, since the post it showed no longer exists;
                        // otherwise the server message or a default failure text is shown.
                        if (mBaseModel.getCode() == 0) {
                            ToastUtils.showShort("删除成功");
                            EventBus.getDefault().post(new OnDelDynamicEvent(Integer.parseInt(id)));
                            EventBus.getDefault().post(new OnUserDataChangeEvent());
                            ActivityUtils.getTopActivity().finish();
                        } else {
                            ToastUtils.showShort(TextUtils.isEmpty(mBaseModel.getMsg()) ? "删除失败" : mBaseModel.getMsg());
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    ThreadUtils.runOnUiThread(() -> ToastUtils.showShort("删除失败"));
                }
            });

            mHttpPostUtils.execute();
        });

        new XPopup.Builder(getContext())
                .asCustom(mDeletePop)
                .show();
    }

    /** 视频置顶 **/
    private void videoGoTop(final DetailsBean d) {
        // The request asks for the opposite of the current state: isTop 1 sends top 0, and
        // anything else sends top 1.
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("top", (d.isTop == 1 ? 0 : 1) + "");
        hashMap.put("blogid", String.valueOf(d.id));

        NetService.getDataFromNet(true, "chat/blog/set_top", BaseModel.class,
                new NetService.OnRequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // The bean is flipped only after the server succeeds, so a failed request
                        // leaves the local state and the popup label as they were; failures are
                        // not shown to the user.
                        d.isTop = d.isTop == 1 ? 0 : 1;
                        if (d.isTop == 0) {
                            ToastUtils.showShort("取消置顶成功");
                        } else {
                            ToastUtils.showShort("置顶成功");
                        }
                        EventBus.getDefault().post(new ZDVideoEvent());
                    }

                    @Override
                    public void onFail(String mError) {

                    }
                }, hashMap, false);
    }

    /**
     * Turns the stored tag string into ChoiceTag entries all marked chosen, for the tag editor to
     * show as already selected.
     */
    private PassDataOfChoiceTag packageTag(String tag) {

        List<ChoiceTag> mTags = new ArrayList<>();
        if (tag.contains(" ")) {
            // No scheduler is given, so subscribe runs synchronously and mTags is full before the
            // return below.
            Observable.fromArray(tag.split(" "))
                    .map(s -> {
                        ChoiceTag mTag = new ChoiceTag();
                        mTag.setChoice(true);
                        mTag.setTagName(s);
                        return mTag;
                    }).subscribe(mTags::add);
        } else {
            ChoiceTag mTag = new ChoiceTag();
            mTag.setChoice(true);
            mTag.setTagName(tag);
            mTags.add(mTag);
        }

        return new PassDataOfChoiceTag(mTags);
    }


    /**
     * Follow state last received from the server or set by a follow toggle; values 1 and 2 both
     * count as followed.
     */
    private int mFocusState = 0;

    /**
     * 获取当前关注状态
     */
    private void getFocusState(final TextView mTvFocus, int userId, int classId) {
        // The button is hidden when the post belongs to the current user or has classId 10; the
        // follow state is still fetched either way.
        mTvFocus.setVisibility(UserModelCotrol.getUserModel().getData().getId() == userId ||
                classId == 10 ? View.GONE : View.VISIBLE);

        NetService.getUserData(String.valueOf(userId), new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                // mFocusState is updated before the view so the next focusUser call sends the
                // right direction; failures leave the button as it was.
                mFocusState = userInfoModel.getData().getFollow();
                boolean isFollowed = mFocusState == 1 || mFocusState == 2;
                mTvFocus.setSelected(isFollowed);

                mTvFocus.setText(isFollowed ? "已关注" : "关注");
            }

            @Override
            public void onFail(String mError) {

            }
        });

    }

    /**
     * The button is disabled during the request so a second toggle cannot start, and both
     * callbacks enable it again.
     */
    private void focusUser(final TextView mTvFocus, int userId) {
        mTvFocus.setEnabled(false);
        // isFocus tells the request which way to go; on success the state becomes 0 or 1, so a
        // former 2 also ends up as plain 1 or 0.
        boolean isFocus = mFocusState == 1 || mFocusState == 2;
        NetService.toFollowUser(isFocus, String.valueOf(userId), new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                mTvFocus.setEnabled(true);
                ToastUtils.showShort("成功");
                mFocusState = isFocus ? 0 : 1;
                mTvFocus.setText(mFocusState == 1 ? "已关注" : "关注");
                mTvFocus.setSelected(mFocusState == 1);

                EventBus.getDefault().post(new OnAttentionChangeEvent());
            }

            @Override
            public void onFail(String mError) {
                mTvFocus.setEnabled(true);
                ToastUtils.showShort(mError);
            }
        });
    }

    /**
     * Reads the current collected state from the local store, sends the matching request, and only
     * on success changes the local record, the bean's collectNum and the view; with no logged-in
     * user nothing happens.
     */
    private void collectOrNot(final TextView mTvCollect, final DetailsBean data) {
        if (UserModelCotrol.getUser() == null) return;
        boolean collectionState = CollectionDyDb.getCollectionState(UserModelCotrol.getUser().getId(), String.valueOf(data.id));
        NetService.handleCollectionOfDy(data.id, collectionState, new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel mBaseModel) {
                // Collecting saves the record and adds one to the count; uncollecting deletes it
                // and subtracts one. Failures change nothing.
                if (!collectionState) {/* 没收藏 */
                    CollectionDyDb.saveDb(UserModelCotrol.getUser().getId(), data.id);
                    data.collectNum += 1;
                    mTvCollect.setText(String.valueOf(data.collectNum));
                    mTvCollect.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FA6724));
                    mTvCollect.setSelected(true);

                } else {
                    CollectionDyDb.delDb(UserModelCotrol.getUser().getId(), String.valueOf(data.id));
                    data.collectNum -= 1;
                    mTvCollect.setText(String.valueOf(data.collectNum));
                    mTvCollect.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
                    mTvCollect.setSelected(false);
                }
            }

            @Override
            public void onFail(String mError) {

            }
        });

    }


    private void showReportPop(final DetailsBean item) {

        ReportPop mReportPop = new ReportPop(getContext());


        // The popup passes the chosen reason text straight to createReport for this post.
        mReportPop.setListener((reason) -> createReport(item, reason));
        new XPopup.Builder(getContext()).asCustom(mReportPop).show();
    }

    private void createReport(DetailsBean item, String reason) {

        int userid = UserModelCotrol.getUserModel().getData().getId();

        // The request runs on the io scheduler and its result is observed on the main thread so
        // the toast can be shown; only success is handled here.
        RetrofitManager.getInstance().getReqService()
                .createReport(reason, String.valueOf(item.id), String.valueOf(userid))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DefObserver<Integer>() {

            @Override
            protected void onSuccess(Integer integer) {
                ToastUtils.showShort("举报成功");
            }
        });
    }
}
