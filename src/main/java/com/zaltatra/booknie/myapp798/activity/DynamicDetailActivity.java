/*
 * Shows the detail screen for one post, loaded from the server by the post id passed in the
 * intent. initView binds the views and starts two requests, one for the post detail and one for
 * the gift list. When the detail arrives, filldata renders it, the author's follow state is
 * fetched, and comment page 1 is loaded; load-more then moves through later comment pages. The
 * field detailModel is read by nearly every handler. The praise, collection, gift and pin actions
 * change it in place and post EventBus events so other screens can update. Paid posts of blogtype
 * 0 show a purchase popup, and a successful purchase reloads the detail and the gifts.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.DynamicCommentAdapter;
import com.zaltatra.booknie.myapp798.adapter.DynamicGiftAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnAttentionChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnDelDynamicEvent;
import com.zaltatra.booknie.myapp798.event.OnDynamicPraiseSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnGiftSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnPraiseInDetailSuccessEvent;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.event.ZDVideoEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.local.CollectionDyDb;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDao;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.model.local.PassDataOfChoiceTag;
import com.zaltatra.booknie.myapp798.model.local.PraiseDao;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.BuyBlogModel;
import com.zaltatra.booknie.myapp798.model.remote.ChoiceTag;
import com.zaltatra.booknie.myapp798.model.remote.CommentBean;
import com.zaltatra.booknie.myapp798.model.remote.CommentListModel;
import com.zaltatra.booknie.myapp798.model.remote.DynamicDetailModel;
import com.zaltatra.booknie.myapp798.model.remote.FunsAddStateModel;
import com.zaltatra.booknie.myapp798.model.remote.GetVideoModel;
import com.zaltatra.booknie.myapp798.model.remote.GiveListModel;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.MTimeUtils;
import com.zaltatra.booknie.myapp798.utils.MapConvertTools;
import com.zaltatra.booknie.myapp798.widget.BottomCommentDialog;
import com.zaltatra.booknie.myapp798.widget.BuyDynamicPop;
import com.zaltatra.booknie.myapp798.widget.DeleteDynamicPop;
import com.zaltatra.booknie.myapp798.widget.FeedbackPop;
import com.zaltatra.booknie.myapp798.widget.GiveGifPop;
import com.zaltatra.booknie.myapp798.widget.ImageSpanCentre;
import com.zaltatra.booknie.myapp798.widget.LoadingView;
import com.zaltatra.booknie.myapp798.widget.LookLinkShowPop;
import com.zaltatra.booknie.myapp798.widget.LookLinkTipPop;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own view click listener, load-more listener and comment item click listener, so
 * the views registered in initListener are dispatched by id in a single onClick switch. Views that
 * are created per post get lambdas in filldata instead.
 */
public class DynamicDetailActivity extends BaseAct implements View.OnClickListener, OnLoadMoreListener, OnItemClickListener {

    private EditText id_et_comment;
    private TextView id_tv_submit_comment, id_tv_collection, id_tv_comment_tip, id_tv_give_tip;
    private ImageView id_iv_back, id_iv_icon, id_iv_play, id_iv_praise, id_iv_more, id_iv_collect;
    private ImageView id_iv_original, iv_play, iv_state_video, iv_cover;
    private SmartRefreshLayout id_refresh;
    private LoadingView id_load;
    private RecyclerView id_rList_give;
    private LinearLayout id_ll_to_give, id_ll_appoint_book, id_ll_comment, id_ll_praise, id_ll_collection;
    private FrameLayout id_fl_give;
    private TextView id_tv_content, id_tv_praise_num, id_tv_give_num, id_tv_comment_num;
    private TextView id_tv_name, id_tv_time, id_tv_state, id_tv_book_name, id_tv_more;
    private TextView tv_start, tvLinkType, tvShangTip;
    private View id_view_mask;
    private CardView card;
    private DynamicGiftAdapter dynamicGiftAdapter;
    private NineGridView id_nine_img;
    private DynamicCommentAdapter commentAdapter;
    /**
     * Post id taken from the "dynamicId" intent extra, or 0 when the extra is absent. It is sent
     * as "blogid" in the detail, gift, comment, praise, collection and pin requests.
     */
    private int dynamicId;
    /**
     * One-based page number of the comment list. onLoadMore increments it before each request,
     * getCommentData decrements it again when a later page fails, and the detail callback resets
     * it to 1.
     */
    private int curCommentPage;
    /**
     * Null until the first detail response arrives, then replaced by each later response.
     * Counters, pin state and follow-related checks read it and write to it in place.
     */
    private DynamicDetailModel.DataBean detailModel;
    /**
     * Logged-in user captured once in initView. Some methods instead re-read the current user from
     * UserModelCotrol when they run.
     */
    private UserModel.DataBean user;
    /**
     * Follow value from the author's user info. Both 1 and 2 count as "following"; after a
     * successful toggle, toFlowUser stores only 0 or 1.
     */
    private int followState;
    /**
     * Handle to the shown purchase popup, kept so that a successful purchase in buyDynamic can
     * dismiss it.
     */
    private BasePopupView mBayPop;
    /**
     * Becomes true once a purchase request succeeds. The purchase popup reads it through its
     * isBuyComplete callback.
     */
    private boolean isBuyComplete = false;

    /**
     * Entry point for other screens: it puts the post id under the "dynamicId" key, the same key
     * that initView reads back.
     */
    public static void startDynamicDetailActivity(Context context, int dynamicId) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("dynamicId", dynamicId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_dynamic_detail;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Without an intent there is no post id, so the screen closes before binding views or
        // registering for events.
        if (intent == null) {
            finish();
            return;
        }
        // Registration is needed for onPraiseInDetailSuccessEvent to receive comment praise
        // updates; it is undone in onDestroy.
        registerEventBus();
        curCommentPage = 1;
        dynamicId = intent.getIntExtra("dynamicId", 0);


        id_fl_give = findViewById(R.id.id_fl_give);
        id_tv_submit_comment = findViewById(R.id.id_tv_submit_comment);
        id_tv_collection = findViewById(R.id.id_tv_collection);
        id_ll_collection = findViewById(R.id.id_ll_collection);
        id_ll_appoint_book = findViewById(R.id.id_ll_appoint_book);
        id_tv_comment_tip = findViewById(R.id.id_tv_comment_tip);
        id_iv_collect = findViewById(R.id.id_iv_collect);
        id_rList_give = findViewById(R.id.id_rList_give);
        id_ll_to_give = findViewById(R.id.id_ll_to_give);
        id_tv_give_num = findViewById(R.id.id_tv_give_num);
        id_et_comment = findViewById(R.id.id_et_comment);
        id_tv_give_tip = findViewById(R.id.id_tv_give_tip);
        id_nine_img = findViewById(R.id.id_nine_img);
        id_iv_original = findViewById(R.id.id_iv_original);
        id_view_mask = findViewById(R.id.id_view_mask);
        tvShangTip = findViewById(R.id.tvShangTip);
        id_tv_more = findViewById(R.id.id_tv_more);


        id_iv_more = findViewById(R.id.id_iv_more);
        id_iv_praise = findViewById(R.id.id_iv_praise);
        id_ll_comment = findViewById(R.id.id_ll_comment);
        id_tv_state = findViewById(R.id.id_tv_state);
        id_refresh = findViewById(R.id.id_refresh);
        iv_play = findViewById(R.id.iv_play);
        id_load = findViewById(R.id.id_load);
        tvLinkType = findViewById(R.id.tvLinkType);
        RecyclerView id_rList = findViewById(R.id.id_rList);
        id_ll_praise = findViewById(R.id.id_ll_praise);
        id_tv_praise_num = findViewById(R.id.id_tv_praise_num);
        id_tv_comment_num = findViewById(R.id.id_tv_comment_num);
        id_tv_content = findViewById(R.id.id_tv_content);

        id_iv_icon = findViewById(R.id.id_iv_icon);
        View id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_tv_name = findViewById(R.id.id_tv_name);
        id_tv_book_name = findViewById(R.id.id_tv_book_name);
        id_tv_time = findViewById(R.id.id_tv_time);
        id_iv_play = findViewById(R.id.id_iv_play);
        iv_cover = findViewById(R.id.iv_cover);
        card = findViewById(R.id.card);
        iv_state_video = findViewById(R.id.iv_state_video);
        tv_start = findViewById(R.id.tv_start);


        // Only load-more paging is used. Pull-to-refresh is turned off, so the comments reload
        // only through the detail callback or a purchase or tag edit.
        id_refresh.setOnLoadMoreListener(this);
        id_refresh.setEnableRefresh(false);

        // The comment adapter is stored in a field at creation time so that the event handler and
        // the item click handler can reach its data later.
        id_rList.setAdapter(commentAdapter = new DynamicCommentAdapter(this));
        setImmersionBarEdit(id_top_view);

        id_rList.setLayoutManager(new LinearLayoutManager(this));

        user = UserModelCotrol.getUserModel().getData();
        commentAdapter.setOnItemClickListener(this);

        // Without a logged-in user the screen is closed, because later steps read user ids for
        // local praise and collection state.
        if (user == null) {
            finish();
        }


        // The loading view is stopped and hidden by the detail request callback, whether it
        // succeeds or fails.
        id_load.startLoading();
        getDynamicDetailFromNet();

        // Keyboard heights above 300 px show a mask over the content, and tapping the mask hides
        // the keyboard through onClick. For example, a height of 700 shows the mask, while 0
        // (keyboard closed) hides it.
        KeyboardUtils.registerSoftInputChangedListener(this, height -> {
                id_view_mask.setVisibility(height > 300 ? View.VISIBLE : View.GONE);
        });

        // The gift list is requested alongside the detail and does not wait for it.
        getGiveGiftFromNet();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the one showMorePop uses for TagEditActivity. When that edit returns
        // RESULT_OK, the detail (and with it the tags and comments) and the gift list are
        // reloaded.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            getDynamicDetailFromNet();
            getGiveGiftFromNet();
        }
    }

    /**
     * Fetches only the first page of gift givers for this post. A missing data object or an empty
     * list returns early and leaves the gift views as they were.
     */
    private void getGiveGiftFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("curpage", "1");
        map.put("blogid", dynamicId + "");
        NetService.getDataFromNet(true, "chat/award/query_award", GiveListModel.class, new NetService.OnRequestCallback<GiveListModel>() {
            @Override
            public void onSuccess(GiveListModel giveListModel) {
                if (giveListModel.getData() == null) {
                    return;
                }
                List<GiveListModel.DataBean.ListBean> giveList = giveListModel.getData().getList();
                if (giveList == null || giveList.size() == 0) {
                    return;
                }

                fillGiftList(giveList);


            }

            @Override
            public void onFail(String msg) {

            }
        }, map, false);
    }

    /**
     * Creates a new adapter on every call, so each reload replaces the shown givers instead of
     * appending to them. The gift list and its title are made visible only once there is at least
     * one giver.
     */
    private void fillGiftList(List<GiveListModel.DataBean.ListBean> giveList) {
        id_rList_give.setLayoutManager(new LinearLayoutManager(this));
        this.dynamicGiftAdapter = new DynamicGiftAdapter(this);
        id_rList_give.setAdapter(dynamicGiftAdapter);
        id_rList_give.setVisibility(View.VISIBLE);
        id_tv_give_tip.setVisibility(View.VISIBLE);

        // At most three givers are shown inline. With 5 givers the first three appear and the
        // "more" view, which opens the gift ranking, is shown; with 3 givers all three appear and
        // "more" is hidden.
        id_tv_more.setVisibility(giveList.size() > 3 ? View.VISIBLE : View.GONE);
        dynamicGiftAdapter.setNewInstance(giveList.size() > 3 ? giveList.subList(0, 3) : giveList);
        
        // Tapping a giver opens that user's centre, using the giver's user id from the adapter's
        // current data.
        dynamicGiftAdapter.setOnItemClickListener((adapter, view, position) -> {
            GiveListModel.DataBean.ListBean item = dynamicGiftAdapter.getData().get(position);
            UserCentreMainActivity.startUserCentreMainActivity(proAct, item.getUserid(), 0);
        });
        
        
    }

    /**
     * Keeps the praise count of one comment in sync when it changes elsewhere. The event carries
     * the comment id and the new count, read through getCommentNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseInDetailSuccessEvent(OnPraiseInDetailSuccessEvent event) {
        if (commentAdapter == null) {
            return;
        }
        if (event == null) {
            return;
        }
        List<CommentListModel.DataBean.ListBean> data = commentAdapter.getData();
        if (data.size() == 0) {
            return;
        }
        // Updates only the first comment with the matching id, then stops. Passing a non-null
        // payload to notifyItemChanged lets the adapter rebind just that row instead of fully
        // redrawing it.
        for (int i = 0; i <data.size(); i++) {
            CommentListModel.DataBean.ListBean dataBean = data.get(i);
            if (dataBean.getId() == event.getCommentId()) {
                dataBean.setLovenum(event.getCommentNum());
                commentAdapter.notifyItemChanged(i, "haha");
                return;
            }
        }
    }

    /**
     * Loads the post and drives everything that depends on it. It is called from initView, after a
     * tag edit returns, and after a successful purchase.
     */
    private void getDynamicDetailFromNet() {
        Map<String, String> map = new HashMap<>();
        map.put("blogid", dynamicId + "");
        NetService.getDataFromNet(true, "chat/blog/query_blog", DynamicDetailModel.class, new NetService.OnRequestCallback<DynamicDetailModel>() {
            @Override
            public void onSuccess(DynamicDetailModel dynamicDetailModel) {
                // On success the loading view is stopped and hidden before any data checks.
                id_load.stop();
                id_load.setVisibility(View.GONE);
                detailModel = dynamicDetailModel.getData();
                // The post is recorded in the local read history each time it loads.
                HistoryReadDao.saveDb(detailModel);
                DynamicDetailModel.DataBean data = dynamicDetailModel.getData();
                // Only blogtype 0 posts with a positive price show the purchase popup; for
                // example, price 5 shows it with "5". The view filling below still runs behind the
                // popup.
                if (data.getBlogtype() == 0 && data.getPrice() > 0) {
                    shoBuyDynamicPop(data.getId(), data.getPrice());
                }
                filldata();
                dealAttentionViewState();

                // Reads the current user again rather than the field. With no logged-in user the
                // more button and the comments are skipped.
                UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
                if (dataBean == null) {
                    return;
                }
                // The more menu is shown to the post's author, to users whose status is 8, and on
                // every post whose classid is 10.
                if (dataBean.getId() == detailModel.getUserid() || dataBean.getStatus() == 8
                || detailModel.getClassid() == 10) {
                    id_iv_more.setVisibility(View.VISIBLE);
                }


                // Reset to page 1 so that getCommentData replaces the comment list rather than
                // appending to it.
                curCommentPage = 1;
                getCommentData();
            }

            // Any failure to load the detail shows the message and closes the screen.
            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
                id_load.stop();
                finish();
            }
        }, map, false);
    }

    /**
     * Builds the purchase popup. Buying calls buyDynamic with the post id as text and the price in
     * gold, and cancelling closes the whole screen.
     */
    private void shoBuyDynamicPop(int id, int price) {
        BuyDynamicPop buyDynamicPop = new BuyDynamicPop(this)
                .setPrice("" + price)
                .setListener(new BuyDynamicPop.OnBuyListener() {
                    @Override
                    public void onBuy() {
                        buyDynamic(String.valueOf(id), price);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public boolean isBuyComplete() {
                        return isBuyComplete;
                    }
                });

        // The popup cannot be dismissed by touching outside it, but the back key can dismiss it.
        // The handle is kept for buyDynamic to close it.
        mBayPop =  new XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(true)
                .asCustom(buyDynamicPop).show();



    }

    /**
     * Hides the follow button on the user's own post and on classid 10 posts. It then asks for the
     * author's info and sets the label to the followed text when the follow value is 1 or 2,
     * otherwise to the follow text.
     */
    private void dealAttentionViewState() {
        if (user.getId() == detailModel.getUserid() || detailModel.getClassid() == 10) {
            id_tv_state.setVisibility(View.GONE);
        } else {
            id_tv_state.setVisibility(View.VISIBLE);
        }
        // Failure leaves followState at its previous value, which is 0 on the first load, so
        // toFlowUser then acts as if the author is not followed.
        NetService.getUserData(detailModel.getUserid() + "", new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel userInfoModel) {
                followState = userInfoModel.getData().getFollow();
                id_tv_state.setText(followState == 1 || followState == 2 ? "已关注" : "+ 关注");
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Every touch-down that reaches the activity closes the soft keyboard before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(proAct);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Requests the page held in curCommentPage. Both outcomes stop the load-more animation of the
     * refresh layout.
     */
    private void getCommentData() {
        NetService.getCommentList(dynamicId + "", curCommentPage + "", new NetService.OnRequestCallback<CommentListModel>() {
            @Override
            public void onSuccess(CommentListModel commentListModel) {
                loadFinish(id_refresh);
                List<CommentListModel.DataBean.ListBean> list = commentListModel.getData().getList();
                // An empty page changes nothing, so the comment title stays in its current state
                // and the list keeps its rows.
                if (list.isEmpty()) {
                    return;
                }
                id_tv_comment_tip.setVisibility(View.VISIBLE);

                // The adapter is given the post before the rows are set, so rows bound from the
                // new data can use it.
                commentAdapter.setDynamicData(detailModel);

                // Page 1 replaces the list through setNewInstance, and later pages append through
                // addData.
                if (curCommentPage == 1) {
                    commentAdapter.setNewInstance(list);
                } else {
                    commentAdapter.addData(list);
                }
            }

            @Override
            public void onFail(String msg) {
                loadFinish(id_refresh);
                // A failed later page rolls the counter back so the next load-more asks for the
                // same page again. For example, if page 3 fails the counter returns to 2, and the
                // next onLoadMore requests 3. Page 1 is never decremented.
                if (curCommentPage > 1) {
                    curCommentPage--;
                }
            }
        });
    }

    /**
     * Renders the post into the views. The network callback may arrive after the screen has
     * started closing, so a finishing or destroyed activity is left untouched.
     */
    private void filldata() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // An empty avatar URL falls back to a bundled default image.
        if (TextUtils.isEmpty(detailModel.getUserimg())) {
            id_iv_icon.setImageResource(R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(this, detailModel.getUserimg(), id_iv_icon);
        }

        id_iv_icon.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            UserCentreMainActivity.startUserCentreMainActivity(proAct, detailModel.getUserid(), 0);
        });

        // Author id 46659 gets an icon after the nickname. For nickname "Ann" the text is "Ann  "
        // (length 5), and the span covers index 4 to 5, which is the second trailing space.
        if (detailModel.getUserid() == 46659) {
            SpannableString spannableString = new SpannableString(detailModel.getNickname() + "  ");
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_gfang);
            if (drawable != null) {
                // Bounds must be set before the drawable is drawn in a span. They take the
                // drawable's intrinsic size, and a missing drawable is passed on as null.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            spannableString.setSpan(new ImageSpanCentre(drawable, 10, 10), detailModel.getNickname().length() + 1,
                    detailModel.getNickname().length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            id_tv_name.setText(spannableString);
        } else {
            id_tv_name.setText(detailModel.getNickname());
        }

        // createtime is multiplied by 1000L, so the product is computed as a long and a large
        // value cannot overflow int. The author id follows the relative time.
        id_tv_time.setText(String.format("%s  ID：%s", MTimeUtils.getFriendlyTimeSpanByNow(detailModel.getCreatetime() * 1000L), detailModel.getUserid()));
        id_tv_praise_num.setText(String.valueOf(detailModel.getLovenum()));
        id_tv_give_num.setText(String.valueOf(detailModel.getAward()));
        id_tv_comment_num.setText(String.valueOf(detailModel.getCommentnum()));
        id_tv_collection.setText(String.valueOf(detailModel.getCollectnum()));
        // Collection state comes from the local database keyed by user id and post id, not from
        // the server.
        boolean collectionState = CollectionDyDb.getCollectionState(user.getId(), String.valueOf(dynamicId));
        id_iv_collect.setImageResource(collectionState ? R.mipmap.collection_dy_ed : R.mipmap.collction_start);
        id_tv_collection.setTextColor(collectionState ? ContextCompat.getColor(proAct, R.color.color_FA6724): ContextCompat.getColor(proAct, R.color.color_222222));

        dealPraiseView();

        // blogtype 0 always shows plain content. Other types show plain content when the tag is
        // empty, and otherwise show clickable "#tag" prefixes built by handleTextview.
        if (detailModel.getBlogtype() == 0) {
            id_tv_content.setText(detailModel.getContent());
        } else {
            String tag = detailModel.getTag();

            if (TextUtils.isEmpty(tag)) {
                id_tv_content.setText(detailModel.getContent());
            } else {
                handleTextview(detailModel.getContent(), tag, id_tv_content, detailModel.getBlogtype() == 0);
            }
        }




        // Posts whose blogtype is not 0 and whose classid is not 10 use the cover card; all others
        // fall to the image-grid branch.
        if (detailModel.getBlogtype() != 0 && detailModel.getClassid() != 10) {
            if (detailModel.getBlogtype() == 1) {
                // Card height is fixed at 185dp. Width fills the parent (-1) when either dimension
                // is 0 or the video is landscape or square. Portrait videos keep their ratio:
                // 720x1280 at a height of 555 px gives (720/1280)*555 = 312 px.
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(185);
                layoutParams.width = detailModel.getVideowidth() == 0 || detailModel.getVideoheight() == 0
                        || detailModel.getVideowidth() >= detailModel.getVideoheight()
                        ? -1 : (int) ((detailModel.getVideowidth() * 1.0f / detailModel.getVideoheight() * layoutParams.height));
                card.setLayoutParams(layoutParams);
                GlideUtils.loadVideoCover(this, detailModel.getImgurls(), iv_cover);
                isVideo(true);
                // Covers of posts with status 2 ignore taps. When isfans is 1, the fan relation is
                // checked first through adjustIsFuns; otherwise the play URL is fetched directly
                // with a loading indicator. Both paths use isGame false, which leads to
                // PlayActivity.
                iv_cover.setOnClickListener(v -> {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    if (detailModel.getStatus() == 2) return;
                    if (detailModel.getIsfans() == 1) {
                        adjustIsFuns(detailModel.getId() + "", false);
                    } else {
                        getVideoPathFromNet(detailModel.getId() + "", false, detailModel, true, false);
                    }
                });

                // Badge rules in order: needpay 0 shows the free badge. Otherwise superv 1 shows
                // funs_only when isfans is 1 and ic_jpin when it is not. Otherwise isfans 1 shows
                // funs_only, and anything else hides the badge.
                iv_state_video.setVisibility(View.VISIBLE);
                if (detailModel.getNeedpay() == 0) {
                    iv_state_video.setVisibility(View.VISIBLE);
                    iv_state_video.setImageResource(R.mipmap.ic_free);

                } else if (detailModel.getSuperv() == 1) {
                    iv_state_video.setVisibility(View.VISIBLE);
                    if (detailModel.getIsfans() == 1)
                        iv_state_video.setImageResource(R.mipmap.funs_only);
                    else
                        iv_state_video.setImageResource(R.mipmap.ic_jpin);
                } else if (detailModel.getIsfans() == 1) {
                    iv_state_video.setVisibility(View.VISIBLE);
                    iv_state_video.setImageResource(R.mipmap.funs_only);
                } else {
                    iv_state_video.setVisibility(View.GONE);
                }
            } else {
                // Covers every blogtype other than 0 and 1. The card is sized like the video case,
                // but the play icon is hidden and taps use isGame true, so the fetched URL opens
                // in a web view or an external app instead of the player.
                ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
                layoutParams.height = SizeUtils.dp2px(185);
                layoutParams.width = detailModel.getVideowidth() == 0 || detailModel.getVideoheight() == 0
                        || detailModel.getVideowidth() >= detailModel.getVideoheight()
                        ? -1 : (int) ((detailModel.getVideowidth() * 1.0f / detailModel.getVideoheight() * layoutParams.height));
                card.setLayoutParams(layoutParams);
                GlideUtils.loadVideoCover(this, detailModel.getImgurls(), iv_cover);
                isVideo(true);

                id_iv_play.setVisibility(View.GONE);


                iv_cover.setOnClickListener(v -> {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    if (detailModel.getIsfans() == 1) {
                        adjustIsFuns(detailModel.getId() + "", true);
                    } else {
                        getVideoPathFromNet(detailModel.getId() + "", true, detailModel, true, false);
                    }
                });

                tv_start.setVisibility(View.GONE);

            }
        } else {
            // The image-grid branch hides the cover and play views. isVideo makes the linked card
            // visible, and the checks below then decide whether it stays.
            isVideo(false);
            setImgNine(id_nine_img, detailModel.getImgurls());

            // A product id above 0 shows a linked book card. Otherwise a refblogid above 0 shows a
            // referenced post card with a play icon, and with neither the card is hidden.
            if (detailModel.getProductid() > 0) {
                id_ll_appoint_book.setVisibility(View.VISIBLE);
                setDataToAppoint(false);
                iv_play.setVisibility(View.GONE);
            } else if (detailModel.getRefblogid() > 0) {
                id_ll_appoint_book.setVisibility(View.VISIBLE);
                setDataToAppoint(true);
                iv_play.setVisibility(View.VISIBLE);
            } else {
                id_ll_appoint_book.setVisibility(View.GONE);
                iv_play.setVisibility(View.GONE);
            }

            // For classid 10 the contact button is shown, while the author header, follow button,
            // gift tip and gift areas are hidden; other classes show the reverse.
            tvLinkType.setVisibility(detailModel.getClassid() == 10 ? View.VISIBLE : View.GONE);

            tvLinkType.setOnClickListener(v -> {
               if(ButtonOneClickUtil.isFastQuickClick()) return;
               handleLookLink();
            });

            id_iv_icon.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);
            id_tv_name.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);
            id_tv_time.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);
            id_tv_state.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);

            tvShangTip.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);
            id_ll_to_give.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);
            id_fl_give.setVisibility(detailModel.getClassid() == 10 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * Buys the post for the given gold price on the current user's behalf. The loading popup
     * appears before the user check.
     */
    private void buyDynamic(String blogid, int price) {

        showLoadingPop("");

        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(data.getId()));
        map.put("blogid", blogid);
        map.put("gold", String.valueOf(price));

        NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {
            @Override
            public void onSuccess(BuyBlogModel buyBlogModel) {
                // After a purchase the completion flag is set first. The detail and gifts are then
                // reloaded and the purchase popup is dismissed.
                ThreadUtils.runOnUiThread(() -> {
                    isBuyComplete = true;
                    getDynamicDetailFromNet();
                    getGiveGiftFromNet();
                    dismissLoadingPop();
                    if (mBayPop != null) {
                        mBayPop.dismiss();
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                // A failed purchase keeps the purchase popup open, so the user can retry or
                // cancel.
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(msg);
                    dismissLoadingPop();
                });
            }
        }, map, true);
    }

    /**
     * Requests the contact info of a classid 10 post. The query "userid=..&blogid=.." is sent
     * encoded by SecurityUtils, together with a 32-character MD5 of the query plus a fixed suffix
     * as "sign".
     */
    private void handleLookLink() {
        UserModel.DataBean user = UserModelCotrol.getUser();
        if (user == null) return;
        showLoadingPop("");
        Map<String, String> params = new HashMap<>();
        String s = String.format("userid=%s&blogid=%s", user.getId(), detailModel.getId());
        params.put("p", SecurityUtils.encode(s));
        params.put("sign", MD5Utils.strToMd5By32(s + "_SIGN_SALT_PLACEHOLDER"));
        NetService.getDataFromNet(false, "chat/blog/play_sec", GetVideoModel.class, new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel getVideoModel) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    // A null inner data object means the contact is not yet unlocked. A tip with
                    // the gold price is shown, and confirming it buys access through
                    // toLookLinkType. Otherwise the QQ, WeChat and phone values are shown
                    // directly.
                    if (getVideoModel.getData().getData() == null) {
                        LookLinkTipPop pop = new LookLinkTipPop(proAct);
                        pop.setData("查看联系方式需要付费" + getVideoModel.getData().getGold() + "金币");
                        new XPopup.Builder(proAct).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(pop).show();
                        pop.setOnSureCallback(() -> toLookLinkType(getVideoModel.getData().getGold()));
                    } else {
                        showLinkTypePop(getVideoModel.getData().getData().getQq(),
                                getVideoModel.getData().getData().getWx(), getVideoModel.getData().getData().getMobile());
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

    /**
     * Pays the given gold price string for the post's contact info.
     */
    private void toLookLinkType(String price) {

        showLoadingPop("");

        Map<String, String> map = new HashMap<>();
        map.put("blogid", detailModel.getId() + "");
        map.put("gold", price);

        NetService.getDataFromNet(true, "chat/blog/buy", BuyBlogModel.class, new NetService.OnRequestCallback<BuyBlogModel>() {
            @Override
            public void onSuccess(BuyBlogModel buyBlogModel) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    // The cached user's gold is replaced with the balance from the response, and
                    // OnVipSuccessMineEvent is posted so that listeners elsewhere can refresh.
                    UserModelCotrol.getUserModel().getData().setGold(buyBlogModel.getData().getGold());
                    EventBus.getDefault().post(new OnVipSuccessMineEvent());
                    showLinkTypePop(buyBlogModel.getData().getData().getQq(),
                            buyBlogModel.getData().getData().getWx(), buyBlogModel.getData().getData().getMobile());
                });

            }

            @Override
            public void onFail(String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(msg);
                    dismissLoadingPop();
                });

            }
        }, map, true);
    }

    /**
     * The contact popup ignores the back key and outside touches, so it closes only through its
     * own controls.
     */
    private void showLinkTypePop(String qq, String wx, String mobile) {
        LookLinkShowPop pop = new LookLinkShowPop(this);
        pop.setContent(qq, wx, mobile);
        new XPopup.Builder(this).dismissOnBackPressed(false)
                .dismissOnTouchOutside(false).asCustom(pop).show();
    }

    /**
     * Fills the linked card under the image grid. The product image goes into iv_cover, the same
     * view that the video branch uses for the cover.
     */
    private void setDataToAppoint(boolean isDynamic) {
        GlideUtils.loadProductImg(this, detailModel.getProductimg(), iv_cover);

        // A referenced post shows its name cut by setContentData. A book shows its name inside 《 》
        // and shows the original badge only when productuserid is non-empty.
        if (isDynamic) {
            setContentData(detailModel.getProductname());
        } else {
            id_tv_book_name.setText(String.format("《 %s 》", detailModel.getProductname()));
            id_iv_original.setVisibility(TextUtils.isEmpty(detailModel.getProductuserid()) ? View.GONE : View.VISIBLE);
        }
        // Tapping a book opens its introduction. Tapping a referenced post plays refblogid, going
        // through the fan check when isfans is 1, with isGame false.
        id_ll_appoint_book.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            if (!isDynamic) {
                ReadIntroduceActivity.startReadIntroduceActivity(proAct, detailModel.getProductid() + "");
            } else {
                if (detailModel.getIsfans() == 1) {
                    adjustIsFuns(detailModel.getRefblogid() + "", false);
                } else {
                    getVideoPathFromNet(detailModel.getRefblogid() + "", false, detailModel, true, false);
                }
            }
        });
    }

    /**
     * Names longer than 100 characters are cut to the first 100 plus "...". For example, a
     * 150-character name shows 100 characters and then "...".
     */
    private void setContentData(String productname) {
        if (productname.length() <= 100) {
            id_tv_book_name.setText(productname);
        } else {
            id_tv_book_name.setText(
                    String.format("%s...", productname.substring(0, 100)));
        }
    }

    /**
     * Prefixes each space-separated tag as "#tag " before the content and makes each "#tag"
     * clickable. Two adjacent spaces yield an empty tag, rendered as a lone "#".
     */
    private void handleTextview(String content, String tag, TextView id_tv_content, boolean isVideo) {
        String[] split = tag.contains(" ")? tag.split(" ") : new String[]{tag};
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : split) {
            stringBuilder.append("#");
            stringBuilder.append(s);
            stringBuilder.append(" ");
        }
        stringBuilder.append(content);
        SpannableStringBuilder style = new SpannableStringBuilder(stringBuilder);
        int startSpan = 0;
        // For tags "a bc" the text is "#a #bc …". The first span covers 0 to 2 ("#a"), then start
        // moves by length+2 (for the '#' and the space) to 3, and the second span covers 3 to 6
        // ("#bc").
        for (int i = 0; i < split.length; i++) {
            final int finalI = i;
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (ButtonOneClickUtil.isFastQuickClick()) return;
                    // A tap searches for that tag, passing the isVideo flag given by the caller.
                    TagSearchActivity.startTagSearchActivity(proAct, split[finalI], isVideo, 0, -1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and colours the tag in the accent colour.
                    ds.setUnderlineText(false);
                    ds.setColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
                }
            }, startSpan, startSpan + split[i].length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            startSpan += split[i].length() + 2;
        }
        // ClickableSpan only receives taps when the TextView uses a link movement method.
        id_tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        id_tv_content.setText(style);
    }

    /**
     * Asks whether the current user is a fan of the author, then fetches the play URL. Code 0
     * passes whether a data object came back as isFuns, with isLoading false, because this method
     * has already shown and dismissed its own loading popup.
     */
    private void adjustIsFuns(String blogid, final boolean isGame) {
        showLoadingPop("加载中...");
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", detailModel.getUserid() + "");
        params.put("fansuserid", UserModelCotrol.getUser().getId() + "");
        HttpPostUtils post = new HttpPostUtils(Constant.BaseUrl + "chat/fans/is_fans",
                params, new NetCallBack() {
            @Override
            public void onComplete(String data) {
                ThreadUtils.runOnUiThread(() -> {
                    // JSON parsing and view work run on the UI thread, while the raw response is
                    // logged on the callback's thread. A non-zero code only closes the loading
                    // popup.
                    FunsAddStateModel model = new Gson().fromJson(data, FunsAddStateModel.class);
                    if(model.getCode() == 0) {
                        dismissLoadingPop();
                        getVideoPathFromNet(blogid, isGame, detailModel, false, model.getData() != null);
                    } else {
                        dismissLoadingPop();
                    }
                });
                LogUtils.e(data);
            }

            @Override
            public void onError(int returnCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                });

            }
        });
        post.execute();
    }

    /**
     * Fetches and opens the media or link for blogId, using the same signed "p"/"sign" request as
     * handleLookLink. The detailModel parameter shadows the field, and callers pass the field.
     */
    private void getVideoPathFromNet(final String blogId, final boolean isGame, final DynamicDetailModel.DataBean detailModel, boolean isLoading, boolean isFuns) {
        UserModel.DataBean user = UserModelCotrol.getUser();
        if (user == null) return;
        if (isLoading)
            showLoadingPop("加载中...");
        Map<String, String> params = new HashMap<>();
        String s = String.format("userid=%s&blogid=%s", user.getId(), blogId);
        params.put("p", SecurityUtils.encode(s));
        params.put("sign", MD5Utils.strToMd5By32(s + "_SIGN_SALT_PLACEHOLDER"));

        NetService.OnRequestCallback<GetVideoModel> callback = new NetService.OnRequestCallback<GetVideoModel>() {
            @Override
            public void onSuccess(GetVideoModel getVideoModel) {
                ThreadUtils.runOnUiThread(() -> {
                    dismissLoadingPop();
                    try {
                        // The play URL arrives encoded and is decoded by SecurityUtils.ddeDSE
                        // before any use.
                        String data = SecurityUtils.ddeDSE(getVideoModel.getData().getPlayurl());
                        if (isGame) {
                            // With opentype 0 the URL opens in the in-app web view with the
                            // product name and blogtype. Any other value hands it to the system
                            // with an ACTION_VIEW intent in a new task.
                            if (detailModel.getOpentype() == 0) {
                                WebviewActivity.startWebviewActivity(proAct, data, detailModel.getProductname(),detailModel.getBlogtype());
                            } else {
                                Uri uri = Uri.parse(data);
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        } else {
                            // The player path first copies the isfans value from the response onto
                            // the post. It then passes the gold parsed as an int, the video size,
                            // a history record, the fan flag and the free time.
                            detailModel.setIsfans(getVideoModel.getData().getIsfans());
                            PlayActivity.startPlayActivity(proAct, blogId, data,
                                    Integer.parseInt(getVideoModel.getData().getGold()), getVideoModel.getData().getVideoheight(),
                                    getVideoModel.getData().getVideowidth(), new HistoryReadDaoModel(detailModel), isFuns, getVideoModel.getData().getFreeTime());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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

    /**
     * Switches between the two layouts: the cover and play icon for media posts, or the image grid
     * and linked card for the rest.
     */
    private void isVideo(boolean isVideo) {
        id_iv_play.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        iv_cover.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        id_ll_appoint_book.setVisibility(!isVideo ? View.VISIBLE : View.GONE);
        id_nine_img.setVisibility(!isVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the praise state from the local PraiseDao. With no logged-in user the praise view
     * keeps its default look and gets no click handler.
     */
    private void dealPraiseView() {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) {
            return;
        }
        boolean praiseState = PraiseDao.getPraiseState(data.getId(), dynamicId + "");
        id_iv_praise.setImageResource(praiseState ? R.mipmap.ic_comment_praise_ed : R.mipmap.ic_comment_praise);
        id_tv_praise_num.setTextColor(praiseState ? ContextCompat.getColor(proAct, R.color.color_FA6724) : ContextCompat.getColor(proAct, R.color.color_222222));
        id_ll_praise.setOnClickListener(v -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            // The state is read again at click time, so a praise made after rendering is seen.
            toPraiseNet(PraiseDao.getPraiseState(data.getId(), dynamicId + ""));
        });
    }

    /**
     * Praising can only be done once; there is no un-praise. An already-praised post only shows a
     * toast and keeps the praised icon.
     */
    private void toPraiseNet(boolean isPraiseed) {
        if (isPraiseed) {
            id_iv_praise.setImageResource(R.mipmap.ic_comment_praise_ed);
            ToastUtils.showShort("您已经点过赞了");
        } else {
            NetService.toPraise(dynamicId + "", new NetService.OnRequestCallback<BaseModel>() {
                @Override
                public void onSuccess(BaseModel baseModel) {
                    // On success the praise is stored locally and the count rises by one, for
                    // example 12 to 13. The new count is posted with the post id so that lists
                    // elsewhere can match it.
                    PraiseDao.saveDb(user.getId(), detailModel.getId() + "");
                    detailModel.setLovenum(detailModel.getLovenum() + 1);
                    id_tv_praise_num.setText(String.format("%s", detailModel.getLovenum()));
                    id_iv_praise.setImageResource(R.mipmap.ic_comment_praise_ed);
                    id_tv_praise_num.setTextColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
                    EventBus.getDefault().post(new OnDynamicPraiseSuccessEvent(detailModel.getId(), detailModel.getLovenum()));
                    ToastUtils.showShort("点赞成功");
                }

                @Override
                public void onFail(String msg) {
                    ToastUtils.showShort(msg);
                }
            });
        }
    }

    /**
     * Builds the nine-image grid from a '|'-separated URL string, and hides the grid when the
     * string is empty.
     */
    private void setImgNine(NineGridView id_nine_img, String imgMasterUrl) {
        boolean isEmpty = TextUtils.isEmpty(imgMasterUrl);
        id_nine_img.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (isEmpty) {
            return;
        }
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // The split escapes '|' because split takes a regex. "a.jpg|b.jpg" gives two entries, each
        // with a thumbnail path and a full-size path from GlideUtils.
        String[] split = imgMasterUrl.contains("|")? imgMasterUrl.split("\\|") : new String[]{imgMasterUrl};
        for (String img : split) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(GlideUtils.getCommunityImgPath(img, true));
            info.setBigImageUrl(GlideUtils.getCommunityImgPath(img, false));
            imageInfo.add(info);
        }

        id_nine_img.setGridSpacing(3);
        // The click adapter also receives the post id and whether the post needs payment (needpay
        // above 0).
        id_nine_img.setAdapter(new NineGridViewClickAdapter(this, imageInfo, detailModel.getId(), detailModel.getNeedpay() > 0));
    }

    /**
     * Routes the fixed views to onClick. Views whose behaviour depends on the post get their
     * handlers in filldata.
     */
    @Override
    public void initListener() {
        id_tv_submit_comment.setOnClickListener(this);
        id_tv_state.setOnClickListener(this);
        id_ll_comment.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_iv_more.setOnClickListener(this);
        id_view_mask.setOnClickListener(this);
        id_ll_to_give.setOnClickListener(this);
        id_ll_collection.setOnClickListener(this);
        id_tv_more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_iv_back:
                finish();
                break;
            case R.id.id_iv_more:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                showMorePop();
                break;
            // Toggles the collection, using the local database state as the current value. A
            // failure changes nothing and shows no message.
            case R.id.id_ll_collection:
                boolean collectionState = CollectionDyDb.getCollectionState(UserModelCotrol.getUser().getId(),
                        String.valueOf(dynamicId));

                NetService.handleCollectionOfDy(dynamicId, collectionState, new NetService.OnRequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // Collecting saves the local record and adds one to the count (4 becomes
                        // 5) with the accent style. Uncollecting deletes the record and subtracts
                        // one, with the default style.
                        if (!collectionState) {
                            CollectionDyDb.saveDb(UserModelCotrol.getUser().getId(),
                                    dynamicId);
                            detailModel.setCollectnum(detailModel.getCollectnum() + 1);
                            id_tv_collection.setText(String.valueOf(detailModel.getCollectnum()));
                            id_tv_collection.setTextColor(ContextCompat.getColor(proAct, R.color.color_FA6724));
                            id_iv_collect.setImageResource(R.mipmap.collection_dy_ed);
                        } else {
                            CollectionDyDb.delDb(UserModelCotrol.getUser().getId(), String.valueOf(dynamicId));
                            detailModel.setCollectnum(detailModel.getCollectnum() - 1);
                            id_tv_collection.setText(String.valueOf(detailModel.getCollectnum()));
                            id_tv_collection.setTextColor(ContextCompat.getColor(proAct, R.color.color_222222));
                            id_iv_collect.setImageResource(R.mipmap.collction_start);
                        }
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
                break;
            case R.id.id_ll_comment:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // The comment field is made focusable before requesting focus, since requestFocus
                // has no effect on a non-focusable view. The keyboard is then shown.
                id_et_comment.setFocusable(true);
                id_et_comment.setFocusableInTouchMode(true);
                id_et_comment.requestFocus();
                id_et_comment.setCursorVisible(true);
                KeyboardUtils.showSoftInput(this);
                break;
            case R.id.id_ll_to_give:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // Gifting needs the global config model to be loaded; until then the tap does
                // nothing.
                if (GlobalSetting.M_COFIG_MODEL == null) return;
                GiveGifPop giveGifPop = new GiveGifPop(this);
                giveGifPop.setDynamic(dynamicId);
                // k is the amount just given and is added to the award string. For example, "20"
                // with k 5 becomes "25". The new total is posted and the gift list is refetched.
                giveGifPop.setOnGiveSuccessCallBack(k -> {
                    detailModel.setAward(String.valueOf(Integer.parseInt(detailModel.getAward()) + k));
                    id_tv_give_num.setText(String.format("%s", detailModel.getAward()));
                    EventBus.getDefault().post(new OnGiftSuccessEvent(dynamicId, detailModel.getAward()));
                    getGiveGiftFromNet();
                });
                new XPopup.Builder(this)
                        .asCustom(giveGifPop).show();
                break;

            case R.id.id_tv_more:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                GiftRankingActivity.startGiftRankingActivity(this, dynamicId);
                break;

            case R.id.id_tv_state:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                toFlowUser();
                break;
            case R.id.id_tv_submit_comment:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // Blank or whitespace-only input is ignored, but the text is sent untrimmed by
                // submitComment.
                if (TextUtils.isEmpty(id_et_comment.getText().toString().trim())) {
                    return;
                }
                submitComment();
                break;
            case R.id.id_view_mask:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }

    /**
     * Builds the more menu. Posts with classid 10 get the contact variant, with a flag for the
     * author or a status-8 user; other posts pass whether blogtype is 1.
     */
    private void showMorePop() {
        DeleteDynamicPop pop = new DeleteDynamicPop(this);
        pop.setData(detailModel.getIstop());
        if (detailModel.getClassid() == 10) {
            pop.setIsLinkType(true, user.getId() == detailModel.getUserid() || user.getStatus() == 8? true : false);
        } else {
            pop.setIsVideo(detailModel.getBlogtype() == 1 ? true : false);
        }


        // Option 0 deletes for status-8 users. On classid 10 posts it opens a feedback popup for
        // users who are not the author, and otherwise deletes. Option 1 toggles pinning, and any
        // other option opens the tag editor.
        pop.setOnClickCallBack(k -> {
            if (k == 0) {
                if (user.getStatus() == 8) {
                    delPop();
                } else if (detailModel.getClassid() == 10 && user.getId() != detailModel.getUserid()) {
                    FeedbackPop feedbackPop = new FeedbackPop(this);
                    feedbackPop.setBlogId(detailModel.getId());
                    new XPopup.Builder(this).dismissOnTouchOutside(true)
                            .asCustom(feedbackPop).show();
                } else {
                    delPop();
                }
            } else if (k == 1) {
                dealZhidState();
            } else {
                Intent intent = new Intent(this, TagEditActivity.class);
                // Starts the tag editor with request code 100 so that onActivityResult reloads the
                // post when it returns OK. Current tags are passed as preselected choices only
                // when the tag is non-empty.
                intent.putExtra("blogId", detailModel.getId());
                intent.putExtra("content", detailModel.getTag());
                if (!TextUtils.isEmpty(detailModel.getTag()))
                intent.putExtra("choiceTags", packageTag());
                ActivityUtils.startActivityForResult(this, intent, 100);
            }
        });
        new XPopup.Builder(this).atView(id_iv_more)
                .asCustom(pop).show();
    }

    /**
     * Deletion runs only after the user confirms in MakeSurePop.
     */
    private void delPop() {
        MakeSurePop pop = new MakeSurePop(proAct);
        pop.setOnSureCallback(this::del);
        new XPopup.Builder(proAct)
                .asCustom(pop).show();
    }

    /**
     * Turns the post's space-separated tags into preselected ChoiceTag entries. The Observable has
     * no scheduler, so it runs synchronously and the list is complete before it is returned.
     */
    private PassDataOfChoiceTag packageTag() {
        String tags = detailModel.getTag();
        List<ChoiceTag> choiceTagList = new ArrayList<>();

        if (tags.contains(" ")) {
            Observable.fromArray(tags.split(" "))
                    .map(tagName -> {
                        ChoiceTag tag = new ChoiceTag();
                        tag.setChoice(true);
                        tag.setTagName(tagName);
                        return tag;
                    }).subscribe(choiceTagList::add);
        } else {
            ChoiceTag tag = new ChoiceTag();
            tag.setChoice(true);
            tag.setTagName(tags);
            choiceTagList.add(tag);
        }

        return new PassDataOfChoiceTag(choiceTagList);
    }

    /**
     * Sends the opposite of the current pin state, for example istop 1 sends top=0. The local
     * state flips only on success, and a failure shows nothing.
     */
    private void dealZhidState() {
        Map<String, String> params = new HashMap<>();
        params.put("top", (detailModel.getIstop() == 1? 0 : 1) + "");
        params.put("blogid", dynamicId + "");
        NetService.getDataFromNet(true, "chat/blog/set_top", BaseModel.class, new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                detailModel.setIstop(detailModel.getIstop() == 1? 0 : 1);
                if (detailModel.getIstop() == 0) {
                    ToastUtils.showShort("取消置顶成功");
                } else {
                    ToastUtils.showShort("置顶成功");
                }
                // Posts ZDVideoEvent so that lists showing pin order can refresh.
                EventBus.getDefault().post(new ZDVideoEvent());
            }

            @Override
            public void onFail(String msg) {

            }
        }, params, false);
    }

    /**
     * Deletes the post for the current user through a direct HTTP post. The JSON reply is parsed
     * on the UI thread.
     */
    private void del() {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", String.valueOf(data.getId()));
        params.put("blogid", detailModel.getId() + "");
        HttpPostUtils mHttpPost = new HttpPostUtils(Constant.BaseUrl + "chat/blog/delete_blog",
                MapConvertTools.getParams(params), new NetCallBack() {
            @Override
            public void onComplete(String data) {
                ThreadUtils.runOnUiThread(() -> {
                    BaseModel model = new Gson().fromJson(data, BaseModel.class);
                    // Code 0 posts OnDelDynamicEvent with the post id and OnUserDataChangeEvent,
                    // then closes the screen. Other codes show the server message, or a default
                    // failure text when it is empty.
                    if (model.getCode() == 0) {
                        ToastUtils.showShort("删除成功");
                        EventBus.getDefault().post(new OnDelDynamicEvent(detailModel.getId()));
                        EventBus.getDefault().post(new OnUserDataChangeEvent());
                        finish();
                    } else {
                        ToastUtils.showShort(TextUtils.isEmpty(model.getMsg()) ? "删除失败" : model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int returnCode, String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort("删除失败");
                });

            }
        });
        mHttpPost.execute();
    }

    /**
     * The follow button is disabled until the request ends, so repeated taps cannot send
     * overlapping requests. The request passes whether the author is currently followed (1 or 2).
     */
    private void toFlowUser() {
        id_tv_state.setEnabled(false);
        NetService.toFollowUser(followState == 1 || followState == 2, detailModel.getUserid() + "", new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                id_tv_state.setEnabled(true);
                ToastUtils.showShort("成功");
                // Flips the state so that 1 or 2 becomes 0 and anything else becomes 1. For
                // example, 2 becomes 0 and the follow label returns.
                followState = followState == 1 || followState == 2 ? 0 : 1;
                id_tv_state.setText(followState == 1 ? "已关注" : "+ 关注");
                EventBus.getDefault().post(new OnAttentionChangeEvent());
            }

            @Override
            public void onFail(String msg) {
                id_tv_state.setEnabled(true);
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * Sends the field's text as a new comment on this post. The text is cleared only after a
     * success.
     */
    private void submitComment() {

        NetService.toInsertComment(detailModel.getId() + "", id_et_comment.getText().toString(), new NetService.OnRequestCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean) {
                // After a 200 ms delay the input is cleared. A returned comment is inserted at the
                // top and the keyboard hidden; a null data object still clears the input.
                id_et_comment.postDelayed(() -> {
                    id_et_comment.setText("");
                    CommentBean.DataBean data = commentBean.getData();
                    if (data == null) {
                        return;
                    }
                    CommentListModel.DataBean.ListBean listBean = new CommentListModel.DataBean.ListBean(data);
                    commentAdapter.addData(0, listBean);

                    KeyboardUtils.hideSoftInput(proAct);
                }, 200);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * The page counter is advanced before the request; getCommentData rolls it back if that page
     * fails.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        curCommentPage++;
        getCommentData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (commentAdapter == null) {
            return;
        }
        if (ButtonOneClickUtil.isFastQuickClick()) return;

        CommentListModel.DataBean.ListBean model = commentAdapter.getData().get(position);
        KeyboardUtils.hideSoftInput(proAct);
        BottomCommentDialog commentDialog = new BottomCommentDialog(this, this);
        commentDialog.setData(model, detailModel);
        new XPopup.Builder(this).moveUpToKeyboard(false)
                .enableDrag(false).asCustom(commentDialog).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }
}
