/*
 * Game hub screen: it shows the user's wallet balance, a horizontal row of recently opened games
 * kept in a local GameRecentDao store, and a two-column grid of all games from the server. Each
 * server call builds the plain string "userid=<id>", adding "&gameid=<id>" when entering a game.
 * It sends that string encoded as p and signs it with a 32-character MD5 of the plain string
 * followed by a fixed suffix. Network callbacks are posted onto ll_get so views and adapters are
 * updated on the main thread. Opening a game goes through toGetGame, which starts GameWebActivity
 * with the returned data and stores the game as recent.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ApplyGameMonyActivity;
import com.zaltatra.booknie.myapp798.activity.GameWebActivity;
import com.zaltatra.booknie.myapp798.activity.GotGameManagerActivity;
import com.zaltatra.booknie.myapp798.activity.MyMoneyGameActivity;
import com.zaltatra.booknie.myapp798.activity.WebviewActivity;
import com.zaltatra.booknie.myapp798.adapter.GameAllAdapter;
import com.zaltatra.booknie.myapp798.adapter.GameRecentAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.SecurityUtils;
import com.zaltatra.booknie.myapp798.model.local.GameRecentDao;
import com.zaltatra.booknie.myapp798.model.remote.GameListBean;
import com.zaltatra.booknie.myapp798.model.remote.SimpleModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.widget.GameTipPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GameFragment extends BaseFrag implements View.OnClickListener {
    /**
     * Stays true until the fragment first becomes visible. The first visit loads the game list and
     * may show the notice pop; later visits only reload a list that is still empty.
     */
    private boolean isFirst = true;

    private LinearLayout ll_pay;
    private LinearLayout ll_get;
    private LinearLayout ll_play;
    private LinearLayout ll_act;
    private FrameLayout fl_money;
    private TextView tv_recent;
    private TextView tv_money;

    private RecyclerView rv_recent;
    private RecyclerView rv_all;
    private GameRecentAdapter recentAdapter;
    private GameAllAdapter gameAllAdapter;

    public GameFragment() {

    }

    public static GameFragment newInstance(){
        return new GameFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_game;
    }

    @Override
    public void initView() {
        ll_pay = view.findViewById(R.id.ll_pay);
        ll_get = view.findViewById(R.id.ll_get);
        ll_play = view.findViewById(R.id.ll_play);
        fl_money = view.findViewById(R.id.fl_money);
        tv_recent = view.findViewById(R.id.tv_recent);
        tv_money = view.findViewById(R.id.tv_money);
        ll_act = view.findViewById(R.id.ll_act);

        ll_pay.setOnClickListener(this);
        ll_get.setOnClickListener(this);
        ll_play.setOnClickListener(this);
        ll_act.setOnClickListener(this);
        fl_money.setOnClickListener(this);

        rv_recent = view.findViewById(R.id.rv_recent);
        // Recent games scroll sideways in one row, while all games sit in a grid of two columns.
        rv_recent.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.HORIZONTAL, false));
        rv_recent.setAdapter(recentAdapter = new GameRecentAdapter(mAct));

        rv_all = view.findViewById(R.id.rv_all);
        rv_all.setLayoutManager(new GridLayoutManager(mAct, 2));
        rv_all.setAdapter(gameAllAdapter = new GameAllAdapter(mAct));

        // Both lists ignore rapid repeat taps, show a loading pop and call toGetGame, whose
        // callbacks dismiss the pop when the request returns.
        gameAllAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()){
                return;
            }
            showLoadingPop("请稍后...");
            GameListBean model = gameAllAdapter.getData().get(position);
            toGetGame(model);
        });

        recentAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()){
                return;
            }
            showLoadingPop("请稍后...");
            GameRecentDao dao = recentAdapter.getData().get(position);
            // A recent entry is rebuilt as a GameListBean from its stored id, name and cover, so
            // both lists share one entry path.
            GameListBean model = new GameListBean(dao.getGameID(), dao.getName(), dao.getCover());
            toGetGame(model);
        });
    }

    /**
     * Asks the server for a game's entry data and opens it. For user 7 and game 12 the plain
     * string is "userid=7&gameid=12": the server gets its encoded form as p, and the MD5 of the
     * string plus the suffix as sign.
     */
    private void toGetGame(GameListBean bean){
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel == null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String s = String.format("userid=%d", userModel.getId())
                + "&"
                +String.format("gameid=%d", bean.getId());

        String p = SecurityUtils.encode(s);
        params.put("p", p);

        // The sign is computed over the plain string, not over the encoded p.
        String sign = MD5Utils.strToMd5By32(s + "YOUR_SIGN_SALT");
        params.put("sign", sign);

        String url = Constant.BaseUrl + "chat/wl_game/enter_wl_game";
        final HttpPostUtils utils = new HttpPostUtils(url, params, new NetCallBack() {
            @Override
            public void onComplete(final String result) throws JSONException {
                // Posting to ll_get runs this block on the main thread, where the pop, the Gson
                // result and the activity start are handled.
                ll_get.post(() -> {
                    dismissLoadingPop();
                    Gson gson = new Gson();
                    final SimpleModel model = gson.fromJson(result, SimpleModel.class);
                    // Code 0 means success, and the data string is handed to GameWebActivity; any
                    // other code shows the server message.
                    if (model.getCode() == 0) {
                        GameWebActivity.startGameWebActivity(mAct, model.getData());
                        // Only positive ids are stored as recent, so the general entry started
                        // from ll_play with id 0 never appears in the recent row.
                        if (bean.getId() > 0) {
                            GameRecentDao.insertOrUpdate(bean.getCover(), bean.getName(), bean.getId());
                        }
                    } else {
                        ToastUtils.showShort(model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String ex) {
                ll_get.post(() -> {
                    dismissLoadingPop();
                    ToastUtils.showShort("加载失败");
                });
            }
        });
        utils.execute();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (!isVisible){
            return;
        }
        handleOnShowFragment();
        if (!isFirst){
            // After the first visit the grid is fetched again only while it is still empty, for
            // example after an earlier failed load.
            if (gameAllAdapter.getData().isEmpty()){
                getGameList();
            }
            return;
        }
        isFirst = false;
        getGameList();
        // The notice pop is shown only on the first visit, and only when the global config holds a
        // non-empty notice; touching outside does not close it.
        if (GlobalSetting.M_COFIG_MODEL != null && GlobalSetting.M_COFIG_MODEL.getData() != null && !TextUtils.isEmpty(GlobalSetting.M_COFIG_MODEL.getData().getWl_notice())){
            //显示公告
            GameTipPop gameTipPop = new GameTipPop(mAct, mAct);
            new XPopup.Builder(mAct)
                    .dismissOnTouchOutside(false)
                    .asCustom(gameTipPop)
                    .show();
            // The content is set on the pop after show() has been called.
            gameTipPop.setContent(GlobalSetting.M_COFIG_MODEL.getData().getWl_notice());
        }
    }

    /**
     * Refreshes the balance and reloads recent games from local storage. The header and row are
     * hidden when none are stored, and in that case the adapter is left as it was.
     */
    private void handleOnShowFragment(){
        getGoldOfMine();
        List<GameRecentDao> recentDaos = GameRecentDao.getAll();
        boolean isEmpty = CollectionUtils.isEmpty(recentDaos);
        tv_recent.setVisibility(isEmpty?View.GONE:View.VISIBLE);
        rv_recent.setVisibility(isEmpty?View.GONE:View.VISIBLE);
        if(isEmpty){
            return;
        }
        recentAdapter.setNewInstance(recentDaos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exceptions here are printed and swallowed, so a failure while refreshing does not stop
        // onResume.
        try {
            handleOnShowFragment();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_pay:
                if (ButtonOneClickUtil.isFastQuickClick()){
                    return;
                }
                GotGameManagerActivity.starGotGameManagerActivity(mAct);
                break;
            case R.id.fl_money:
                if (ButtonOneClickUtil.isFastQuickClick()){
                    return;
                }
                MyMoneyGameActivity.startMyMoneyGameActivity(mAct);
                break;
            case R.id.ll_get:
                if (ButtonOneClickUtil.isFastQuickClick()){
                    return;
                }
                ApplyGameMonyActivity.startApplyGameMonyActivity(mAct);
                break;
            // Unlike the other buttons, this one has no rapid-tap check. It enters with a
            // GameListBean of id 0, which toGetGame sends as gameid=0 and does not store as
            // recent.
            case R.id.ll_play:
                showLoadingPop("请稍后");
                GameListBean model = new GameListBean(0);
                toGetGame(model);
                break;
            case R.id.ll_act:
                if (ButtonOneClickUtil.isFastQuickClick()){
                    return;
                }
                // The activity button needs the global config, and without it the tap is ignored.
                // An empty link shows a "no activity" confirm pop; otherwise the link opens in
                // WebviewActivity with an empty title.
                if (GlobalSetting.M_COFIG_MODEL == null || GlobalSetting.M_COFIG_MODEL.getData() == null){
                    return;
                }
                if (TextUtils.isEmpty(GlobalSetting.M_COFIG_MODEL.getData().getWl_huodong_link())){
                    //空
                    showNoAct();
                }else {
                    WebviewActivity.startWebviewActivity(mAct, GlobalSetting.M_COFIG_MODEL.getData().getWl_huodong_link(), "", 0);
                }
                break;
        }
    }

    private void showNoAct(){
        /**
         * 确认
         */
        new XPopup.Builder(mAct)
                .asConfirm("活动公告", "暂无活动", null)
                .show();
    }

    /**
     * Loads the full game list. The success data is one comma-separated string and each piece
     * becomes a GameListBean, so "a,b,c" gives three grid cells; the new list replaces the whole
     * grid.
     */
    private void getGameList(){
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel == null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String s = String.format("userid=%d", userModel.getId());
        String p = SecurityUtils.encode(s);
        params.put("p", p);

        String sign = MD5Utils.strToMd5By32(String.format("userid=%d", userModel.getId()) + "YOUR_SIGN_SALT");
        params.put("sign", sign);

        String url = Constant.BaseUrl + "chat/wl_game/get_wl_game_list";
        final HttpPostUtils utils = new HttpPostUtils(url, params, new NetCallBack() {
            @Override
            public void onComplete(final String response) throws JSONException {
                ll_get.post(() -> {
                    Gson gson = new Gson();
                    final SimpleModel model = gson.fromJson(response, SimpleModel.class);
                    if (model.getCode() == 0) {
                        List<GameListBean> beans = new ArrayList<>();
                        String[] strs = model.getData().split(",");
                        for (String str:strs){
                            beans.add(new GameListBean(str));
                        }
                        gameAllAdapter.setNewInstance(beans);
                    } else {
                        ToastUtils.showShort(model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String ex) {
                ll_get.post(() -> ToastUtils.showShort("加载失败"));
            }
        });
        utils.execute();
    }

    /**
     * Fetches the wallet balance and shows it after a label that ends in a full-width colon.
     */
    private void getGoldOfMine(){
        UserModel.DataBean userModel = UserModelCotrol.getUserModel().getData();
        if (userModel == null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String s = String.format("userid=%d", userModel.getId());
        String p = SecurityUtils.encode(s);
        params.put("p", p);

        String sign = MD5Utils.strToMd5By32(String.format("userid=%d", userModel.getId()) + "YOUR_SIGN_SALT");
        params.put("sign", sign);

        String url = Constant.BaseUrl + "chat/wl_game/get_balance";
        final HttpPostUtils utils = new HttpPostUtils(url, params, new NetCallBack() {
            @Override
            public void onComplete(final String response) throws JSONException {
                ll_get.post(() -> {
                    Gson gson = new Gson();
                    final SimpleModel model = gson.fromJson(response, SimpleModel.class);
                    if (model.getCode() == 0) {
                        String money = "钱包余额（元）：" + model.getData();
                        SpannableString string = new SpannableString(money);
                        // The label up to and including the colon is drawn at 15dp, and the amount
                        // after it at 25dp. indexOf finds the colon inside the fixed label, so the
                        // split never falls within the amount.
                        string.setSpan(new AbsoluteSizeSpan(15, true), 0, money.indexOf("：") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        string.setSpan(new AbsoluteSizeSpan(25, true), money.indexOf("：") + 1, money.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        tv_money.setText(string);
                    } else {
                        ToastUtils.showShort(model.getMsg());
                    }
                });
            }

            @Override
            public void onError(int errorCode, String ex) {

            }
        });
        utils.execute();
    }

    @Override
    public void handleArguments() {

    }
}
