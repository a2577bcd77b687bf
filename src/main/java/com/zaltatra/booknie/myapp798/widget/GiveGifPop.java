/*
 * Centered popup for sending a gold tip on a dynamic post. It lists tip amounts from the global
 * config in a three-column grid, checks the current user's gold against the chosen amount, and
 * posts the tip to the server. Callers set the post id with setDynamic, and may set a success
 * callback, before showing it. onCreate builds the list, and the give button runs toGive and then
 * closes the popup. The network reply later updates the user's gold balance, broadcasts an event
 * and notifies the callback.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.GotManagerActivity2;
import com.zaltatra.booknie.myapp798.adapter.GiveListAdapter;
import com.zaltatra.booknie.myapp798.event.OnVipSuccessMineEvent;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.ContentModel;
import com.zaltatra.booknie.myapp798.model.remote.GiveModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GiveGifPop extends CenterPopupView {
    private ImageView id_iv_close;
    private TextView id_tv_name;
    private RecyclerView id_rlist_give;
    private TextView id_tv_give;
    private GiveListAdapter listAdapter;
    private final Activity activity;
    /**
     * Optional; it is notified with the tipped amount only after the server accepts the tip.
     */
    OnGiveSuccessCallBack onGiveSuccessCallBack;

    public GiveGifPop(@NonNull Context context) {
        super(context);
        activity = (Activity) context;

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Without loaded config there is no amount list to show, so the popup closes before any
        // view is looked up.
        if (GlobalSetting.M_COFIG_MODEL.getData() == null) {
            dismiss();
            return;
        }
        id_rlist_give = findViewById(R.id.id_rlist_give);
        id_rlist_give.setLayoutManager(new GridLayoutManager(getContext(), 3));
        id_iv_close = findViewById(R.id.id_iv_close);
        id_tv_name = findViewById(R.id.id_tv_name);
        id_tv_give = findViewById(R.id.id_tv_give);
        listAdapter = new GiveListAdapter();
        id_rlist_give.setAdapter(listAdapter);
        id_iv_close.setOnClickListener(view -> dismiss());
        id_tv_give.setOnClickListener(view -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // The popup is dismissed right after toGive starts the request, so the result reaches
            // the user through toasts, the posted event and the callback rather than through this
            // view.
            toGive();
            dismiss();
        });
        // When no user is signed in, the name label keeps its text from the layout.
        if (UserModelCotrol.isHaveUser()) {
            id_tv_name.setText(UserModelCotrol.getUser().getNickname());
        }
        setData();
    }

    private void setData() {
        String award_gold_list = GlobalSetting.M_COFIG_MODEL.getData().getAward_gold_list();
        // The list needs at least one comma: a single amount such as "10" closes the popup, while
        // "10,20,50" yields three entries.
        if (TextUtils.isEmpty(award_gold_list) || !award_gold_list.contains(",")) {
            dismiss();
            return;
        }
        String[] ss = award_gold_list.split(",");
        List<GiveModel> list = new ArrayList<>();
        for (int i = 0; i < ss.length; i++) {
            // Only the first amount starts selected, so with "10,20,50" the default tip is 10.
            list.add(new GiveModel(ss[i], i == 0));
        }
        listAdapter.setNewInstance(list);
    }

    private void toGive() {
        HashMap<String, String> map = new HashMap<>();
        List<GiveModel> data = listAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        String s = "";
        // Takes the price of the first entry marked chosen; if none is, s stays empty and nothing
        // is sent.
        for (int i = 0; i < data.size(); i++) {
            GiveModel model = data.get(i);
            if (model.isChoice()) {
                s = model.getPrice();
                break;
            }
        }
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (!isLegal(s)) {
            return;
        }
        map.put("gold", s);
        // blogid comes from setDynamic; if that was never called, the map holds null for this key.
        map.put("blogid", mDynamicId);
        // Copied into an effectively final local so the anonymous callback can read it.
        String finalGlod = s;
        NetService.getDataFromNet(true, "chat/award/insert_award_1", ContentModel.class, new NetService.OnRequestCallback<ContentModel>() {
            @Override
            public void onSuccess(ContentModel model) {
                // The reply data is read as the user's new gold total and replaces the locally
                // stored balance. OnVipSuccessMineEvent then lets other screens refresh.
                String data = model.getData();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if (!UserModelCotrol.isHaveUser()) {
                    return;
                }
                UserModelCotrol.getUser().setGold(Integer.parseInt(data));
                EventBus.getDefault().post(new OnVipSuccessMineEvent());
                ToastUtils.showShort("打赏成功");
                // The callback receives the amount that was tipped, not the new balance.
                if (onGiveSuccessCallBack != null)
                onGiveSuccessCallBack.onGiveSuccess(Integer.parseInt(finalGlod));
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtils.showShort("打赏失败");
            }
        }, map, true);
    }

    /**
     * Returns true only when a user is signed in and holds at least the price. For example, with
     * 30 gold and a price of 50, it opens GotManagerActivity2 with "-1", shows a short toast
     * asking to recharge, and returns false.
     */
    private boolean isLegal(String s) {
        if (!UserModelCotrol.isHaveUser()) {
            return false;
        }
        if (UserModelCotrol.getUser().getGold() < Integer.parseInt(s)) {
            GotManagerActivity2.startGotVipActivity(activity, "-1");
            ToastUtils.showShort("金币不足，请充值");
            return false;
        }
        return true;
    }

    private String mDynamicId;

    /**
     * Stored as a string because it is sent as the blogid request parameter.
     */
    public void setDynamic(int dynamicId) {
        this.mDynamicId = String.valueOf(dynamicId);
    }

    public void setOnGiveSuccessCallBack(OnGiveSuccessCallBack onGiveSuccessCallBack) {
        this.onGiveSuccessCallBack = onGiveSuccessCallBack;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_give_gif;
    }

    public interface OnGiveSuccessCallBack {
        void onGiveSuccess(int price);
    }
}
