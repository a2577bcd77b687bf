/*
 * Bottom sheet that lets the logged-in user join another user's fan group by picking one of three
 * passes and confirming a request. setData must run before the sheet is created, because onCreate
 * reads the name, icon, target id, membership flag and price model that setData stores. onCreate
 * builds the three pass rows from the price model and uses initState to choose between the joined
 * and open states. It also fetches the member count. Tapping open takes the chosen row, asks for
 * confirmation, then posts a signed join request; if it fails, a toast shows the message and an
 * upgrade popup is offered.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.GotManagerActivity2;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.adapter.AddFunsAdapter;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.local.OnFunsAddSuccess;
import com.zaltatra.booknie.myapp798.model.remote.AddFunsModel;
import com.zaltatra.booknie.myapp798.model.remote.CardNameModel;
import com.zaltatra.booknie.myapp798.model.remote.CountModle;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.model.remote.UserSetFunsGroupPriceModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.utils.MD5Tools;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class BottomApplyGroupPop extends BottomPopupView implements View.OnClickListener {
    private LoadingPopupView loadingPopupView;
    private String userName, userIcon;
    private UserSetFunsGroupPriceModel priceModel;
    private TextView tvFunsCount, tvContent, tvTitle, tvOpen;
    private ImageView ivClose, userIconView;

    /**
     * Id of the user who owns the fan group on display. It is sent as "userid" in both requests,
     * compared with the logged-in id, and parsed as an int when the avatar is tapped.
     */
    private String fansuserid;
    private final int currentPage = 1;
    /**
     * Set from the chosen row each time open is tapped, then passed on to confirmHandle.
     */
    private CardNameModel currentCardNameModel;
    private final List<CardNameModel> cardNameModels = new ArrayList<>();
    private RecyclerView rvCard;
    private AddFunsAdapter funsAdapter;

    /**
     * Upgrade popup built on the first failure and reused afterwards, so repeated failures don't
     * stack several copies.
     */
    private BasePopupView popupView;
    /**
     * True when the logged-in user already belongs to this group. This case, or viewing one's own
     * group, locks the sheet in the joined state.
     */
    private boolean isFuns;
    private int funsCount;

    public BottomApplyGroupPop(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_apply_group;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        loadingPopupView = new XPopup.Builder(getContext()).asLoading();
        tvFunsCount = findViewById(R.id.tvFunsCount);
        tvContent = findViewById(R.id.tvContent);
        userIconView = findViewById(R.id.userIcon);
        tvTitle = findViewById(R.id.tvTitle);
        ivClose = findViewById(R.id.ivClose);
        tvOpen = findViewById(R.id.tvOpen);
        ivClose.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        tvTitle.setText(userName);
        rvCard = findViewById(R.id.rvCard);
        rvCard.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCard.setAdapter(funsAdapter = new AddFunsAdapter(getContext()));
        // Keeps a single row chosen: every row's choice flag is cleared, the tapped row is set,
        // and the whole list is redrawn.
        funsAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<CardNameModel> list = funsAdapter.getData();
            Observable.fromIterable(list).forEach(cardNameModel -> cardNameModel.setChoice(false));
            list.get(position).setChoice(true);
            funsAdapter.notifyDataSetChanged();
        });
        // handleData must run before initState, because initState hands cardNameModels to the
        // adapter.
        handleData();
        initState();
        tvContent.setOnClickListener(this);
        GlideUtils.loadUserImage(getContext(), userIcon, userIconView);
        userIconView.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // fansuserid must hold a decimal integer string here, because Integer.parseInt turns
            // it into the user id passed to the user centre.
            UserCentreMainActivity.startUserCentreMainActivity(getContext(), Integer.parseInt(fansuserid), 0);
        });
        tvContent.setText(priceModel.getData().getVip_price().getNote());
        getFunsCount();
    }

    /**
     * Rebuilds the three pass rows (month, season and year) with indexes 0, 1 and 2. Each index is
     * later sent as viptype. The monthly row starts chosen, so a fresh list already has a
     * selection when open is tapped.
     */
    private void handleData() {
        cardNameModels.clear();
        cardNameModels.add(new CardNameModel(
                "粉丝团月票",
                priceModel.getData().getVip_price().getYk(),
                0,
                true
        ));
        cardNameModels.add(new CardNameModel(
                "粉丝团季票",
                priceModel.getData().getVip_price().getJk(),
                1,
                false
        ));
        cardNameModels.add(new CardNameModel(
                "粉丝团年票",
                priceModel.getData().getVip_price().getNk(),
                2,
                false
        ));
    }

    private void getFunsCount() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + fansuserid);
        // The count arrives asynchronously and is parsed on the UI thread through post. Only code
        // 0 updates the label, and errors leave it unchanged.
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/fans/count_fans", params, new NetCallBack() {
            @Override
            public void onComplete(String strJson) throws JSONException {
                post(() -> {
                    CountModle countModle = new Gson().fromJson(strJson, CountModle.class);
                    if (countModle.getCode() == 0) {
                        tvFunsCount.setText("已有" + countModle.getData() + "人加粉丝团");
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
        httpPostUtils.execute();
    }

    private void initState() {
        // The joined state covers an existing member and also a user viewing their own group,
        // where fansuserid matches the logged-in id as a string. In that state the pass list is
        // hidden and never given to the adapter.
        if (isFuns || fansuserid.equals(String.valueOf(UserModelCotrol.getUser().getId()))) {
            tvOpen.setBackgroundColor(Color.parseColor("#BAB7B7"));
            tvOpen.setText("已加入");
            rvCard.setVisibility(GONE);
        } else {
            tvOpen.setBackgroundColor(Color.parseColor("#FF0000"));
            tvOpen.setText("立即开通");
            rvCard.setVisibility(VISIBLE);
            funsAdapter.setNewInstance(cardNameModels);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvOpen:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                // Same test as initState, so the open button does nothing in the joined state.
                if (isFuns || fansuserid.equals(String.valueOf(UserModelCotrol.getUser().getId()))) {
                    return;
                }
                // The stream runs synchronously over the adapter rows and keeps the last chosen
                // row in list order; the row click handler keeps that to one row.
                Observable.fromIterable(funsAdapter.getData()).filter(cardNameModel -> cardNameModel.isChoice()).subscribe(cardNameModel -> currentCardNameModel=cardNameModel);
                confirmHandle(currentCardNameModel);
                break;
        }
    }

    private void confirmHandle(CardNameModel cardNameModel) {
        String content = "确认开通" + cardNameModel.getName() + "吗？";
        // The loading popup and the request start only after the user accepts the confirm dialog;
        // cancelling sends nothing.
        new XPopup.Builder(getContext())
                .asConfirm("提示", content, () -> {
                    loadingPopupView.show();
                    toOpenFuns(cardNameModel);
                })
                .show();
    }

    private void toOpenFuns(CardNameModel cardNameModel) {
        if (!UserModelCotrol.isHaveUser()) {
            return;
        }
        UserModel.DataBean user = UserModelCotrol.getUser();
        Map<String, String> params = new HashMap<>();
        // The logged-in user is sent under "fansuserid", and the group owner (this class's
        // fansuserid field) is sent under "userid".
        params.put("fansuserid", "" + user.getId());
        params.put("userid", fansuserid);
        params.put("viptype", "" + cardNameModel.getIndex());
        // The signature joins the owner id, the user id and the pass index with underscores, adds
        // a fixed suffix, then takes the MD5 and lowercases it. For example, owner "42", user 7
        // and the yearly pass give "42_7_2_" followed by the suffix. Any change to the order or
        // the separators changes the digest.
        String sign = fansuserid + "_" + user.getId() + "_" + cardNameModel.getIndex() + "_YOUR_SIGN_SALT";
        String signMD5 = MD5Tools.MD5(sign).toLowerCase();
        params.put("sign", signMD5);
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/fans/insert_fans", params, new NetCallBack() {
            @Override
            public void onComplete(String strJson) throws JSONException {
                post(() -> {
                    AddFunsModel model = new Gson().fromJson(strJson, AddFunsModel.class);
                    // On code 0 the sheet closes, the local gold balance is set to the returned
                    // data, two EventBus events are posted, and a success toast follows.
                    if (model.getCode() == 0) {
                        //更新我的界面
                        dismiss();
                        UserModelCotrol.getUserModel().getData().setGold(model.getData());
                        EventBus.getDefault().post(new OnVipSuccessMineEvent());
                        loadingPopupView.dismiss();
                        EventBus.getDefault().post(new OnFunsAddSuccess());
                        ToastUtils.showShort("加入粉丝团成功");
                    } else {
                        // Any nonzero code is handled like a payment problem: the server's message
                        // is toasted and the upgrade popup is offered.
                        loadingPopupView.dismiss();
                        toPay(model.getMsg());
                    }

                });
            }

            @Override
            public void onError(int code, String msg) {
                // Network errors take the same path, with a fixed failure text in place of the
                // server message.
                post(() -> {
                    loadingPopupView.dismiss();
                    toPay("操作失败");
                });
            }
        });
        httpPostUtils.execute();
    }

    private void toPay(String msg) {
        ToastUtils.showShort(msg);

        // A new LimitLookVideoPop is built on every call, but only the one from the first call is
        // wrapped into popupView; later calls show that first instance again.
        LimitLookVideoPop pop = new LimitLookVideoPop(getContext());
        pop.setOnSureCallback(() -> {
            // Accepting opens GotManagerActivity2 with "-1" as its argument.
            GotManagerActivity2.startGotVipActivity(getContext(), "-1");
        });
        if (popupView == null) {
            popupView = new XPopup.Builder(getContext()).asCustom(pop);
        }
        // Skips show while the popup is already visible, so a second failure doesn't reopen it.
        if (!popupView.isShow()) {
            popupView.show();
        }
    }

    /**
     * Only stores values. It must be called before the sheet is shown, because onCreate reads
     * every field set here without null checks.
     */
    public void setData(String userName, String userIcon, String fansuserid, boolean isFuns, UserSetFunsGroupPriceModel userSetFunsGroupPriceModel) {
        this.userName = userName;
        this.userIcon = userIcon;
        this.priceModel = userSetFunsGroupPriceModel;
        this.isFuns = isFuns;
        this.fansuserid = fansuserid;
    }

}
