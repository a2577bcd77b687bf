/*
 * Builds the "mine" profile tab. initView looks up the views, routes their clicks to this fragment
 * and fills the header (name, avatar, VIP expiry, gold, admin row) from the cached user model. It
 * then asks the server for the follow, post, fan and work counts. EventBus subscribers redo parts
 * of that fill when user data, VIP state, nickname or sign-in change, so the registration in
 * initView is paired with unregistering in onDestroyView. Header clicks arrive in onClick, while
 * taps on the bottom grid come back through onBottomTabClick keyed by icon resource id. An
 * unread-message dot is tracked by flag: setNewMessageCome raises it, and opening messages clears
 * it on the server.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ApplyMonyListActivity;
import com.zaltatra.booknie.myapp798.activity.BookShelfActivity;
import com.zaltatra.booknie.myapp798.activity.CollectionDyListActivity;
import com.zaltatra.booknie.myapp798.activity.CreateDynamicActivity;
import com.zaltatra.booknie.myapp798.activity.DynamicCheckActivity;
import com.zaltatra.booknie.myapp798.activity.FdbackActivity;
import com.zaltatra.booknie.myapp798.activity.FollowListActivity;
import com.zaltatra.booknie.myapp798.activity.FunsListActivity;
import com.zaltatra.booknie.myapp798.activity.GotManagerActivity2;
import com.zaltatra.booknie.myapp798.activity.HomepageOriginalActivity;
import com.zaltatra.booknie.myapp798.activity.IncomeListActivity;
import com.zaltatra.booknie.myapp798.activity.LSHistoryActivity;
import com.zaltatra.booknie.myapp798.activity.MainActivity;
import com.zaltatra.booknie.myapp798.activity.MyAddedFunsActivity;
import com.zaltatra.booknie.myapp798.activity.MyMessageActivity;
import com.zaltatra.booknie.myapp798.activity.PayEdDynamicActivity;
import com.zaltatra.booknie.myapp798.activity.PaySettingActivity;
import com.zaltatra.booknie.myapp798.activity.ReportActivity;
import com.zaltatra.booknie.myapp798.activity.SettingActivity;
import com.zaltatra.booknie.myapp798.activity.ShareGetActivity;
import com.zaltatra.booknie.myapp798.activity.UploadVideoActivity;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.activity.UserMessageActivity;
import com.zaltatra.booknie.myapp798.adapter.TabMineAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.db.User;
import com.zaltatra.booknie.myapp798.event.EditNameEvent;
import com.zaltatra.booknie.myapp798.event.OnUserDataChangeEvent;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.event.SigninSuccessEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.SignInBean;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.widget.LoginPopup;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;
import com.zaltatra.booknie.myapp798.widget.SignInPop;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class MineFragment extends BaseFrag implements View.OnClickListener, TabMineAdapter.OnBottomTabClickListener {

    /**
     * Besides showing the follow count, this view is the target for posting sign-in network
     * results back onto the main thread in requestSignPop.
     */
    private TextView id_tv_attention_num;
    private TextView id_tv_time_vip;
    private TextView id_tv_book_num;
    private TextView id_tv_funs_num;
    private TextView id_tv_desc;
    private TextView id_tv_name;
    private TextView id_tv_praise_num;
    private ImageView id_iv_icon;
    private TabMineAdapter mineAdapter;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    private View id_view_message;
    /**
     * 0 while no unread dot is shown, 1 after setNewMessageCome shows it; onClick reads it to
     * decide whether the server-side unread state must be cleared.
     */
    private int flag;

    @Override
    public void initView() {
        // Paired with unRegisterEventBus in onDestroyView, so the subscribers below only run while
        // this view hierarchy exists.
        registerEventBus();
        // A freshly built view starts with no pending unread state.
        flag = 0;

        id_tv_attention_num = view.findViewById(R.id.id_tv_attention_num);
        TextView id_tv_edit_user = view.findViewById(R.id.id_tv_edit_user);
        RecyclerView id_rList_tab = view.findViewById(R.id.id_rList_tab);
        LinearLayout id_ll_by_ed = view.findViewById(R.id.id_ll_by_ed);
        ConstraintLayout id_ll_centre = view.findViewById(R.id.id_ll_centre);
        id_tv_time_vip = view.findViewById(R.id.id_tv_time_vip);
        id_view_message = view.findViewById(R.id.id_view_message);
        id_tv_funs_num = view.findViewById(R.id.id_tv_funs_num);
        LinearLayout id_ll_history = view.findViewById(R.id.id_ll_history);
        LinearLayout id_ll_book_shelf = view.findViewById(R.id.id_ll_book_shelf);
        LinearLayout id_ll_my_message = view.findViewById(R.id.id_ll_my_message);
        LinearLayout id_ll_fill_moni = view.findViewById(R.id.id_ll_fill_moni);
        id_tv_book_num = view.findViewById(R.id.id_tv_book_num);
        ImageView id_iv_share_get = view.findViewById(R.id.id_iv_share_get);
        id_tv_praise_num = view.findViewById(R.id.id_tv_praise_num);
        id_tv_desc = view.findViewById(R.id.id_tv_desc);
        id_tv_name = view.findViewById(R.id.id_tv_name);
        id_iv_icon = view.findViewById(R.id.id_iv_icon);
        TextView tvCreateBook = view.findViewById(R.id.tvCreateBook);
        TextView tvCreateDynamic = view.findViewById(R.id.tvCreateDynamic);
        TextView tvCreateVideo = view.findViewById(R.id.tvCreateVideo);
        // vipState reads mAdminView, id_tv_time_vip and id_tv_desc, so all three lookups must stay
        // above the vipState call further down.
        mAdminView = view.findViewById(R.id.ll_admin);
        //底部功能区按四列排列
        id_rList_tab.setLayoutManager(new GridLayoutManager(mAct, 4));

        id_ll_by_ed.setOnClickListener(this);
        tvCreateVideo.setOnClickListener(this);
        tvCreateDynamic.setOnClickListener(this);
        tvCreateBook.setOnClickListener(this);
        id_tv_attention_num.setOnClickListener(this);
        id_iv_share_get.setOnClickListener(this);
        id_tv_praise_num.setOnClickListener(this);
        id_tv_book_num.setOnClickListener(this);
        id_tv_edit_user.setOnClickListener(this);
        id_iv_icon.setOnClickListener(this);
        id_tv_funs_num.setOnClickListener(this);
        id_tv_book_num.setOnClickListener(this);
        id_ll_history.setOnClickListener(this);
        id_ll_book_shelf.setOnClickListener(this);
        id_ll_my_message.setOnClickListener(this);
        id_ll_centre.setOnClickListener(this);
        id_ll_fill_moni.setOnClickListener(this);

        mineAdapter = new TabMineAdapter();
        id_rList_tab.setAdapter(mineAdapter);

        // Without a cached user the method stops here: the grid keeps no data, no counts load, and
        // neither the name nor the report and dynamic-review rows get click listeners.
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }

        UserModel.DataBean data = UserModelCotrol.getUser();
        vipState(data);

        // The buy entry follows the server config flag only once the config has loaded; otherwise
        // it keeps the visibility from the layout.
        if (GlobalSetting.M_COFIG_MODEL != null) {
            id_ll_fill_moni.setVisibility(GlobalSetting.M_COFIG_MODEL.getData().getIsshowbuy() == 1 ? View.VISIBLE : View.GONE);
        }
        //获取本地用户数据
        User user = User.getUser();
        // Turning off state saving keeps a restored instance state from overwriting the name text
        // set below, which matters because the logged-in branch makes the text selectable.
        id_tv_name.setSaveEnabled(false);
        // Login state is decided by the local User record, while display data comes from
        // UserModelCotrol; with no local record the name becomes a login prompt and the grid gets
        // the logged-out tile set.
        if (user == null) {
            //点击登录
            id_tv_name.setText("点击登录");
            id_tv_name.setTextIsSelectable(false);
            // Only this branch makes the name clickable, which is what lets onClick open the login
            // popup.
            id_tv_name.setOnClickListener(this);
            mineAdapter.setData(GlobalSetting.tabMineModelsNo);
        } else {
            // Returning here also skips the avatar, the grid click listener and the count request.
            if (UserModelCotrol.getUserModel() == null || UserModelCotrol.getUserModel().getData() == null) {
                return;
            }
            //加载其他数据
            UserModel.DataBean loginData = UserModelCotrol.getUserModel().getData();
            id_tv_name.setText(loginData.getNickname());
            mineAdapter.setData(GlobalSetting.tabMineModelsLogin);
            id_tv_name.setTextIsSelectable(true);
            //有用户的登录情况下判断是不是管理员
            mAdminView.setVisibility(loginData.isAdmin() ? View.VISIBLE : View.GONE);
        }

        // With no image URL a bundled avatar is picked by sex: 0 gives the women image, any other
        // value the man image.
        if (data != null) {
            if (TextUtils.isEmpty(data.getImg())) {
                id_iv_icon.setImageResource(data.getSex() == 0 ? R.mipmap.timg_women : R.mipmap.timg_man);
            } else {
                GlideUtils.loadUserImage(this, data.getImg(), id_iv_icon);
            }
        }

        // The adapter reports grid taps by icon resource id to onBottomTabClick.
        mineAdapter.setClickListener(this);

        initTopDataView();

        // Both extra rows use the same quick-click guard as onClick, so a double tap opens one
        // screen.
        view.findViewById(R.id.tv_report).setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            //举报
            startActivity(new Intent(getContext(), ReportActivity.class));
        });

        view.findViewById(R.id.ll_dynamic).setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            startActivity(new Intent(getContext(), DynamicCheckActivity.class));
        });
    }

    /**
     * Fetches the counts for the cached user's id; in initView it only runs after the user model
     * was checked above, and a failed request leaves the previous labels in place.
     */
    private void initTopDataView() {
        UserModel.DataBean dataBean = UserModelCotrol.getUserModel().getData();
        if (null == dataBean) return;
        NetService.getUserData(String.valueOf(dataBean.getId()), new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel model) {
                UserInfoModel.DataBean.UserdataBean userdata = model.getData().getUserdata();
                if (userdata == null) return;
                // Each count is written as number, newline, label; 12 follows gives "12\n关注", and
                // formatDataView styles only the part before the newline.
                formatDataView(userdata.getFollownum() + "\n" + "关注", id_tv_attention_num);
                formatDataView(userdata.getBlognum() + "\n" + "动态", id_tv_praise_num);
                formatDataView(userdata.getFannum() + "\n" + "粉丝", id_tv_funs_num);
                formatDataView(userdata.getProductnum() + "\n" + "作品", id_tv_book_num);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDataChangeEvent(OnUserDataChangeEvent event) {
        initTopDataView();
    }

    /**
     * Both spans run from index 0 to the first newline, so for "12\n关注" the characters "12" get
     * the dark color and 1.5x size while the label keeps the view's own style. The text must
     * contain a newline: indexOf would return -1 and setSpan rejects that end index, which every
     * caller here avoids.
     */
    private void formatDataView(String resultValue, TextView view) {
        SpannableString spannableString = new SpannableString(resultValue);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), 0, spannableString.toString().indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0, spannableString.toString().indexOf("\n"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }

    private void vipState(UserModel.DataBean data) {
        // A null user leaves the VIP line, gold text and admin row unchanged.
        if (data == null) return;
        int vipState = data.getIsvip();
        id_tv_time_vip.setVisibility(vipState == 1 ? View.VISIBLE : View.GONE);
        String vipEndTimeStr;
        if (data.getIsvip() == 1) {
            // The expiry is stored in seconds; the L suffix makes the product long, so
            // 1,700,000,000 seconds becomes 1,700,000,000,000 milliseconds without wrapping, then
            // it is formatted as year/month/day.
            vipEndTimeStr = "会员到期时间：" + TimeUtils.millis2String(data.getVipendtime() * 1000L, "yyyy/MM/dd") + "    ";
        } else {
            vipEndTimeStr = "";
        }
        String glObni = "金币：" + data.getGold();
        id_tv_time_vip.setText(vipEndTimeStr);
        id_tv_desc.setText(glObni);
        // Each call replaces the listener; tapping the expiry line opens the VIP purchase screen.
        id_tv_time_vip.setOnClickListener(view -> {
            GotManagerActivity2.startGotVipActivity(mAct, "-1");
        });
        // Setting admin visibility here as well means a VIP event refreshes it too, not just
        // initView.
        mAdminView.setVisibility(data.isAdmin() ? View.VISIBLE : View.GONE);
    }

    /**
     * After a VIP purchase the header is rebuilt from the cached user, so the cache must already
     * hold the new VIP state when this event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccessGotVipEvent(OnVipSuccessMineEvent event) {
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        UserModel.DataBean data = UserModelCotrol.getUser();
        vipState(data);
    }

    /**
     * After a profile edit, the name, the logged-in tile set and the avatar are redrawn with the
     * same sex-based fallback as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditNameEvent(EditNameEvent event) {
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        if (user == null) return;
        id_tv_name.setText(user.getNickname());
        mineAdapter.setData(GlobalSetting.tabMineModelsLogin);

        if (TextUtils.isEmpty(user.getImg())) {
            id_iv_icon.setImageResource(user.getSex() == 0 ? R.mipmap.timg_women : R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(this, user.getImg(), id_iv_icon);
        }
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void onClick(View v) {
        // If the cached model holds no data, no header button responds, including the login prompt
        // on the name.
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) return;
        switch (v.getId()) {
            // Posts, works and avatar all open the same user centre for the current user.
            case R.id.id_tv_praise_num://动态
            case R.id.id_tv_book_num://作品
            case R.id.id_iv_icon://头像
                if (ButtonOneClickUtil.isFastQuickClick())
                    return;
                UserCentreMainActivity.startUserCentreMainActivity(mAct, data.getId(), 0);
                break;
            case R.id.id_iv_share_get:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                ShareGetActivity.startShareGetActivity(mAct);
                break;
            case R.id.id_ll_book_shelf:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                BookShelfActivity.startToBookShelfActivity(mAct);
                break;
            case R.id.id_ll_by_ed:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                //已付费动态点击方法
                PayEdDynamicActivity.startPayEdDynamicActivity(mAct);
                break;
            case R.id.id_ll_centre:
                // The write popup lives in MainActivity; hosted anywhere else the tap does
                // nothing, and this case has no quick-click guard.
                if (mAct == null) return;
                if (!(mAct instanceof MainActivity)) return;
                ((MainActivity) mAct).showWritePop();
                break;
            case R.id.id_ll_fill_moni:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                GotManagerActivity2.startGotVipActivity(mAct, "-1");
                break;
            case R.id.id_ll_history:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                //浏览历史点击方法
                LSHistoryActivity.startHistoryActivity(mAct);
                break;
            case R.id.id_ll_my_message:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                MyMessageActivity.startMyMessageActivity(mAct);
                // The message screen always opens, but the server is asked to clear unread state
                // only when the dot was raised (flag 1).
                if (flag == 0) return;
                removeUnReadState();
                break;
            case R.id.id_tv_attention_num:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                FollowListActivity.startFollowListActivity(mAct, "" + data.getId());
                break;
            case R.id.id_tv_edit_user:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                //编辑个人资料
                UserMessageActivity.startUserMessageActivity(mAct);
                break;
            case R.id.id_tv_funs_num:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                FunsListActivity.startFunsListActivity(mAct, "" + data.getId());
                break;
            case R.id.id_tv_name:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                //未登录时点击名字弹出登录框
                if (User.getUser() != null) {
                    return;
                }
                // Any exception while building the login popup is printed and the tap is dropped.
                try {
                    showLoginPop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvCreateBook:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                HomepageOriginalActivity.startHomepageOriginalActivity(mAct);
                break;
            case R.id.tvCreateDynamic:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                CreateDynamicActivity.startCreateDynamicActivity(mAct);
                break;
            case R.id.tvCreateVideo:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                // gIsUploading is a static field on MainActivity, so an upload started from any
                // screen blocks opening another upload screen here.
                if (MainActivity.gIsUploading) {
                    ToastUtils.showShort("您还有未完成的上传任务，请等待...");
                    return;
                }
                UploadVideoActivity.startUploadVideoActivity(mAct);
                break;
        }

    }

    /**
     * On success the flag is reset and the dot hidden; on failure both stay, so the next tap on
     * messages tries again.
     */
    private void removeUnReadState() {
        NetService.removeMessageTip(new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                flag = 0;
                id_view_message.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * 显示登录框
     */
    public void showLoginPop() throws Exception {
        // getActivity() is cast to BaseAct; a host of another type throws here, which onClick
        // catches and prints.
        LoginPopup loginPopup = new LoginPopup(mAct, (BaseAct) getActivity());
        // Tapping outside does not close the login popup, so it stays until the popup closes
        // itself.
        new XPopup.Builder(mAct)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .dismissOnTouchOutside(false)
                .asCustom(loginPopup)
                .show();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterEventBus();
    }

    /**
     * A completed sign-in re-binds the grid tiles; the null check covers an event arriving before
     * initView built the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSigninSuccessEvent(SigninSuccessEvent event) {
        if (mineAdapter == null) return;
        mineAdapter.notifyDataSetChanged();
    }

    /**
     * Created on the first exit tap and reused afterwards.
     */
    private BasePopupView exitPop;
    private View mAdminView;

    /**
     * Cases are matched on the tile's drawable id, not its position, so the same handling applies
     * in both the logged-in and logged-out tile sets.
     */
    @Override
    public void onBottomTabClick(int iconId) {
        switch (iconId) {
            case R.mipmap.set_funs_moniy:
                //付费设置
                PaySettingActivity.startPaySettingActivity(mAct);
                break;
            case R.mipmap.funs_add:
                //增加的粉丝
                MyAddedFunsActivity.startMyAddedFunsActivity(mAct);
                break;
            case R.mipmap.mine_share:
                //分享
                ShareGetActivity.startShareGetActivity(mAct);
                break;
            case R.mipmap.ic_apply:
                //申请收益
                ApplyMonyListActivity.startApplyMonyActivity(mAct);
                break;
            case R.mipmap.ic_my_check:
                //收益点击事件
                IncomeListActivity.startIncomeListActivity(mAct);
                break;
            case R.mipmap.more_service:
                //更多服务点击事件
                if (UserModelCotrol.getUser() == null) return;
                CollectionDyListActivity.startCollectionDyListActivity(mAct, String.valueOf(UserModelCotrol.getUser().getId()));
                break;
            // Both the unsigned and signed icon variants start the same check, which decides on
            // the server whether today is already signed.
            case R.mipmap.ic_signin:
            case R.mipmap.ic_signin_ed://每日签到
                requestSignPop();
                break;
            case R.mipmap.ic_usercentre:
                if (UserModelCotrol.getUser() == null) return;
                //个人中心
                UserModel.DataBean user = UserModelCotrol.getUser();
                UserCentreMainActivity.startUserCentreMainActivity(mAct, user.getId(), 0);
                break;
            case R.mipmap.ic_exit:
                // A new confirm popup is built on every tap, but exitPop wraps only the one from
                // the first tap, so that first popup and its callback are what gets shown.
                MakeSurePop makeSurePop = new MakeSurePop(mAct);
                makeSurePop.setContent("确认退出该账号吗？");
                // On confirm the local user record is deleted and MainActivity is told to redo
                // login with false; hosted in another activity nothing happens.
                makeSurePop.setOnSureCallback(() -> {
                    BaseAct act = getAct();
                    if (act == null) return;
                    if (!(act instanceof MainActivity)) return;
                    User.delUser();
                    ((MainActivity) act).autoLogin(false);
                });
                if (exitPop == null)
                    exitPop = new XPopup
                            .Builder(mAct)
                            .asCustom(makeSurePop);
                // The isShow check keeps repeated taps from stacking the same dialog.
                if (!exitPop.isShow()) {
                    exitPop.show();
                }
                break;
            case R.mipmap.ic_setting:
                //设置点击事件
                SettingActivity.startSettingActivity(mAct);
                break;
            case R.mipmap.minr_feedback:
                //反馈
                FdbackActivity.startFeedbackActivity(mAct);
                break;
        }
    }

    /**
     * Shows a loading popup, posts the user id to the check-in query, and on a code 0 reply opens
     * the sign-in popup; the loader is dismissed on both success and error.
     */
    private void requestSignPop() {
        UserModel.DataBean data = UserModelCotrol.getUserModel().getData();
        if (data == null) return;
        BasePopupView loadingPop = new XPopup.Builder(mAct).asLoading("签到中...").show();
        HashMap map = new HashMap<>();
        map.put("userid", "" + data.getId());
        new HttpPostUtils(Constant.BaseUrl + "chat/app/query_checkin", map, new NetCallBack() {
            @Override
            public void onComplete(String content) throws JSONException {
                // The callback thread is not assumed to be the UI thread, so dismissal, parsing
                // and popup creation are posted through a view onto the main thread.
                id_tv_attention_num.post(() -> {
                    loadingPop.dismiss();
                    LogUtils.e("====content==>" + content);
                    SignInBean dataBean = new Gson().fromJson(content, SignInBean.class);
                    // Any non-zero code just closes the loader with no message.
                    if (dataBean.getCode() == 0) {
                        showSignInPop(dataBean);
                    }
                });
            }

            @Override
            public void onError(int responseCode, String errText) {
                id_tv_attention_num.post(() -> loadingPop.dismiss());
            }
        }).execute();
    }

    private void showSignInPop(SignInBean signInBean) {
        SignInBean.DataBean data = signInBean.getData();
        if (data == null) return;
        // ischeck 1 means today is already signed, so only a toast is shown instead of the popup.
        if (data.getIscheck() == 1) {
            ToastUtils.showShort("今日已签到");
            return;
        }
        SignInPop signInPop = new SignInPop(mAct, mAct);
        signInPop.setData(data);
        new XPopup.Builder(mAct)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(signInPop)
                .show();
    }

    /**
     * Called from outside the fragment when a message arrives; raising flag makes the next
     * messages tap clear the unread state on the server.
     */
    public void setNewMessageCome() {
        flag = 1;
        id_view_message.setVisibility(View.VISIBLE);
    }
}
