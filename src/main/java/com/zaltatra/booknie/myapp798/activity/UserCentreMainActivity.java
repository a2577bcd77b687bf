/*
 * Shows the profile screen for the user id passed in the launching Intent. The screen has a header
 * with avatar, name and follow, product and fan counts, a fan-group line, tag chips and a tabbed
 * pager of that user's content. initView reads the extras, binds the views and checks that a
 * logged-in user exists. It then starts separate requests for profile data, fan count, intro note
 * and tab titles; the HttpPostUtils callbacks parse their JSON inside runOnUiThread, and tags
 * reload on every onResume. userdata and isFlow hold the last profile reply and follow state,
 * which the follow toggle and fan-group button read. An EventBus registration, undone in
 * onDestroy, refreshes the header when a follow changes elsewhere.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.FunsIconAdapter;
import com.zaltatra.booknie.myapp798.adapter.UserCentreAdapter;
import com.zaltatra.booknie.myapp798.adapter.UserTagsAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.event.OnAttentionChangeEvent;
import com.zaltatra.booknie.myapp798.helper.FunsManagerHelper;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.TagListBean;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.CountModle;
import com.zaltatra.booknie.myapp798.model.remote.TabBean;
import com.zaltatra.booknie.myapp798.model.remote.UserInfoModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.model.remote.UserSetFunsGroupPriceModel;
import com.zaltatra.booknie.myapp798.model.remote.UserTitleBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlideUtils;
import com.zaltatra.booknie.myapp798.widget.LoadingView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements OnClickListener so that one onClick, switching on the view id, serves every clickable
 * view wired in initView and initListener.
 */
public class UserCentreMainActivity extends BaseAct implements View.OnClickListener {
    private TextView id_tv_attention_num;
    private TextView id_tv_fans_num;
    private TextView id_tv_follow;
    private TextView id_tv_book_num;
    private RecyclerView rvFuns;
    private TextView tvTipFuns;
    private TextView tvAddFuns;
    private SlidingTabLayout home_tab_bar;
    private ViewPager id_vp;
    /**
     * Id of the profile being shown, taken from the Intent (0 if the extra is absent). It is sent
     * as "userid" in every request and compared with the logged-in id to decide whether the follow
     * button applies.
     */
    private int userId;
    /**
     * Pager page selected once the tab list arrives from getTitleBars.
     */
    private int choiceIndex;
    /**
     * Logged-in user; initView finishes when it is null, so fillData can read user.getId() without
     * a check.
     */
    private UserModel.DataBean user;
    private LoadingView id_load;
    private ImageView id_iv_back;
    private TextView tvJianjie;
    private TextView id_tv_name;
    private ImageView id_iv_img;
    /**
     * Follow state from the server; 1 and 2 both count as followed and any other value as not
     * followed.
     */
    private int isFlow;
    private FunsManagerHelper funsManagerHelper;
    /**
     * Last profile payload, null until getDataFromNet first succeeds; the tvAddFuns click is
     * ignored while it is null.
     */
    private UserInfoModel.DataBean userdata;
    private UserTagsAdapter userTagsAdapter;

    /**
     * Puts the two extras under the same keys that initView reads back.
     */
    public static void startUserCentreMainActivity(Context context, int userId, int choiceIndex) {
        Intent intent = new Intent(context, UserCentreMainActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("choiceIndex", choiceIndex);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_user_centre_main;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Without an Intent nothing is bound and EventBus is not registered.
        if (intent == null) {
            return;
        }
        // Paired with unRegisterEventBus in onDestroy; it lets onAttentionChangeEvent refresh the
        // header.
        registerEventBus();
        userId = intent.getIntExtra("userId", 0);
        choiceIndex = intent.getIntExtra("choiceIndex", 0);
        id_tv_attention_num = findViewById(R.id.id_tv_attention_num);
        id_tv_book_num = findViewById(R.id.id_tv_book_num);
        id_tv_fans_num = findViewById(R.id.id_tv_fans_num);
        home_tab_bar = findViewById(R.id.home_tab_bar);
        ImageView ivSearch = findViewById(R.id.ivSearch);
        RecyclerView rvTags = findViewById(R.id.rvTags);
        id_tv_follow = findViewById(R.id.id_tv_follow);
        View topView = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        tvJianjie = findViewById(R.id.tvJianjie);

        id_tv_name = findViewById(R.id.id_tv_name);
        id_iv_img = findViewById(R.id.id_iv_img);

        tvTipFuns = findViewById(R.id.tvTipFuns);
        tvAddFuns = findViewById(R.id.tvAddFuns);
        rvFuns = findViewById(R.id.rvFuns);
        id_load = findViewById(R.id.id_load);
        id_vp = findViewById(R.id.id_vp);
        setImmersionBar(topView);
        ivSearch.setOnClickListener(this);
        user = UserModelCotrol.getUser();
        // Closing here keeps every later step from running without a logged-in user.
        if (user == null) {
            finish();
            return;
        }
        // true shows the loading mask for this first load.
        getDataFromNet(true);

        funsRvHandle();

        funsManagerHelper = new FunsManagerHelper(this);
        initJianjieData();
        // Flex direction 0 lays the tag chips out in rows.
        rvTags.setLayoutManager(new FlexboxLayoutManager(this,0));
        // The adapter exists before any tag reply arrives, so handleListTag only has to fill it.
        rvTags.setAdapter(userTagsAdapter = new UserTagsAdapter());
        getTitleBars();
    }

    /**
     * Requests page 1 of the viewed user's tags; network errors are dropped because onError is
     * empty.
     */
    private void getTags() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid",""+userId);
        map.put("curpage","1");
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl +"chat/usertag/query_user_tags", map, new NetCallBack() {
            @Override
            public void onComplete(final String data) throws JSONException {
                runOnUiThread(()->{
                    TagListBean tagListBean = new Gson().fromJson(data, TagListBean.class);
                    // A non-zero code or a missing list leaves the current chips unchanged.
                    if(tagListBean.getCode()!=0||tagListBean.getData()==null||tagListBean.getData().getList()==null){
                        return;
                    }
                    handleListTag(tagListBean.getData().getList());
                });

            }
            @Override
            public void onError(int i, String s) {

            }
        });
        httpPostUtils.execute();
    }

    /**
     * Fetches the tab titles once per screen and builds the pager from them; a non-zero code
     * leaves the pager empty.
     */
    public void getTitleBars() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid",""+userId);
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl +"chat/usertag/get_user_center_class_list", map, new NetCallBack() {
            @Override
            public void onComplete(final String data) throws JSONException {
                runOnUiThread(()->{
                    UserTitleBean userTitleBean = new Gson().fromJson(data, UserTitleBean.class);
                    if(userTitleBean.getCode()!=0){
                        return;
                    }
                    // The tab list arrives as a JSON string inside the response
                    String s = userTitleBean.getData();
                    List<TabBean> tabBeans = new Gson().fromJson(s, new TypeToken<List<TabBean>>() {
                    }.getType());
                    createTitlePage(tabBeans);

                });

            }
            @Override
            public void onError(int i, String s) {

            }
        });
        httpPostUtils.execute();
    }

    /**
     * Builds the pager from the tab list; the tab bar is attached after the adapter is set because
     * SlidingTabLayout reads its titles from the pager's adapter.
     */
    final void createTitlePage(List<TabBean> tabBeans){
        id_vp.setAdapter(new UserCentreAdapter(getSupportFragmentManager(), userId,tabBeans));
        home_tab_bar.setViewPager(id_vp);
        // Keeps up to two pages on each side of the current one alive when switching tabs.
        id_vp.setOffscreenPageLimit(2);
        // ViewPager clamps an index beyond the page count to the last page.
        id_vp.setCurrentItem(choiceIndex);
    }

    /**
     * Reloads tags on each resume, so tag changes made in UserTagsActivity appear on return.
     * Exceptions thrown while building the request are printed rather than crashing the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try{
            getTags();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most 11 server tags and then appends one marker entry. For example, 20 tags become
     * the first 11 plus the marker, giving 12 chips.
     */
    private void handleListTag(List<TagListBean.DataBean.ListBean> list) {
        if(list==null||list.size()==0||list==null){
            return;
        }
        if(list.size()>11){
            list = list.subList(0, 11);
        }
        // Trailing entry that opens the user's own tag page
        list.add(new TagListBean.DataBean.ListBean(true));
        if(userTagsAdapter==null){
            return;
        }
        userTagsAdapter.setNewInstance(list);
        // The listener looks up the item at click time: the marker entry opens UserTagsActivity
        // and any other entry opens TagSearchActivity with that tag and userId.
        userTagsAdapter.setOnItemClickListener((adapter, view, position) -> {
            TagListBean.DataBean.ListBean listBean = userTagsAdapter.getData().get(position);
            if(listBean.isMine()){
                UserTagsActivity.startUserTagsActivity(proAct,userId);
            }else{
                TagSearchActivity.startTagSearchActivity(proAct,listBean.getTag(),false,userId,-1);
            }
        });
    }

    /**
     * Loads the viewed user's vip-price note into tvJianjie. When the logged-in user's status is
     * 8, the note is prefixed with the id; for example, userId 42 and note "hi" give "(ID 42) hi".
     * Non-zero codes leave the text unchanged.
     */
    private void initJianjieData(){
        UserModel.DataBean iUser = UserModelCotrol.getUser();
        if(iUser==null){
            return ;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId + "");
        HttpPostUtils p = new HttpPostUtils(Constant.BaseUrl + "chat/fans/query_vip_price", map, new NetCallBack() {
            @Override
            public void onComplete(String data) throws JSONException {
                runOnUiThread(() -> {
                    UserSetFunsGroupPriceModel userSetFunsGroupPriceModel = new Gson().fromJson(data, UserSetFunsGroupPriceModel.class);
                    if (userSetFunsGroupPriceModel.getCode() == 0) {
                        if (iUser.getStatus() == 8) {
                            tvJianjie.setText("(ID " + userId + ") " + userSetFunsGroupPriceModel.getData().getVip_price().getNote());
                        } else {
                            tvJianjie.setText(userSetFunsGroupPriceModel.getData().getVip_price().getNote());
                        }
                    }
                });

            }

            @Override
            public void onError(int i, String s) {

            }
        });
        p.execute();
    }
    /**
     * Sets up a horizontal, overlapping fan-icon row and then requests the fan count for the
     * caption.
     */
    private void funsRvHandle() {
        FunsIconAdapter funsIconAdapter = new FunsIconAdapter(this);
        rvFuns.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false));

        rvFuns.addItemDecoration(addItemDecoration);
        rvFuns.setAdapter(funsIconAdapter);
        getFunsList();
    }

    /**
     * Shows the fan-group size with the format string; for example, a count of 5 gives
     * "5人加入TA的粉丝团".
     */
    private void getFunsList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", userId + "");
        HttpPostUtils p = new HttpPostUtils(Constant.BaseUrl + "chat/fans/count_fans", map, new NetCallBack() {
            @Override
            public void onComplete(final String data) throws JSONException {
                runOnUiThread(() -> {
                    CountModle countModle = new Gson().fromJson(data, CountModle.class);
                    if (countModle.getCode() == 0) {
                        int totalCount = countModle.getData();
                        tvTipFuns.setText(String.format("%d人加入TA的粉丝团", totalCount));
                    }
                });
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        p.execute();
    }

    // Shifts every fan icon after the first to the left so the icons overlap
    private final RecyclerView.ItemDecoration addItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Position 0 keeps its normal offset, and each later icon gets a -18dp left offset, so
            // it slides 18dp under the one before it.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = SizeUtils.dp2px(-18);
            }
        }
    };

    /**
     * Delivered on the main thread. It reloads the profile without the mask so the counts and
     * follow text reflect the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionChangeEvent(OnAttentionChangeEvent bean) {
        getDataFromNet(false);
    }

    /**
     * With isShowMask true the loading view spins until success; with false it is hidden at once.
     * A failure stops the loader and closes the screen in both cases, while a reply with null data
     * leaves the header as it is.
     */
    private void getDataFromNet(boolean isShowMask) {
        if (isShowMask) {
            id_load.startLoading();
        } else {
            id_load.setVisibility(View.GONE);
        }

        NetService.getUserData(userId + "", new NetService.OnRequestCallback<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel result) {
                // Only a masked call started the spinner, so only a masked call has one to stop.
                if (isShowMask) {
                    id_load.stop();
                    id_load.setVisibility(View.GONE);
                }
                userdata = result.getData();
                if (userdata == null) {
                    return;
                }
                fillData(userdata);
            }

            @Override
            public void onFail(String msg) {
                id_load.stop();
                finish();
            }
        });
    }

    private void fillData(UserInfoModel.DataBean dataBean) {
        // A reply can arrive after the screen has begun closing, so views are not touched then.
        if (isFinishing()) return;
        // An empty image path falls back to the bundled default avatar.
        if (TextUtils.isEmpty(dataBean.getUserinfo().getImg())) {
            id_iv_img.setImageResource(R.mipmap.timg_man);
        } else {
            GlideUtils.loadUserImage(this, dataBean.getUserinfo().getImg(), id_iv_img);
        }
        id_tv_name.setText(dataBean.getUserinfo().getNickname());
        UserInfoModel.DataBean.UserdataBean userdata1 = dataBean.getUserdata();
        // Missing count data closes the screen instead of showing an empty header.
        if (userdata1 == null) {
            finish();
            return;
        }
        // For example, a follow count of 12 builds "12 \n关注", which chuliSpanner splits at the
        // space.
        id_tv_attention_num.setText(chuliSpanner(userdata1.getFollownum() + " \n关注"));
        id_tv_book_num.setText(chuliSpanner(userdata1.getProductnum() + " \n作品"));
        id_tv_fans_num.setText(chuliSpanner(userdata1.getFannum() + " \n粉丝"));
        boolean isSelf = user.getId() == userId;
        // On your own profile the method returns here, so the follow button keeps its layout
        // visibility and isFlow stays unset.
        if (isSelf) {
            return;
        }
        // This line is reached only for other users, so the button is made visible.
        id_tv_follow.setVisibility(isSelf? View.GONE : View.VISIBLE);
        isFlow = dataBean.getFollow();
        id_tv_follow.setText((isFlow == 1 || isFlow == 2) ? "已关注" : "关注");
    }

    /**
     * Splits the string at its first space: the part before it is drawn 17sp black and the part
     * after it 10sp grey. For "12 \n关注" the index is 2, so "12" is large and "\n关注" is small. Each
     * caller here builds its string with a space.
     */
    private SpannableString chuliSpanner(String str) {
        int textIndex = str.indexOf(" ");
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(17)), 0, textIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(SizeUtils.sp2px(10)), textIndex + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, textIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")), textIndex + 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;

    }

    /**
     * ivSearch is wired in initView instead, so only the header views are registered here.
     */
    @Override
    public void initListener() {
        id_tv_attention_num.setOnClickListener(this);
        id_tv_follow.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_tv_fans_num.setOnClickListener(this);
        tvAddFuns.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                // Each navigation case ignores rapid repeat taps through ButtonOneClickUtil; the
                // back button has no such check.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                SearchUserActivity.startSearchUserActivity(proAct,userId);
                break;
            case R.id.id_tv_attention_num:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                FollowListActivity.startFollowListActivity(this, userId + "");
                break;
            case R.id.id_tv_fans_num:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                FunsListActivity.startFunsListActivity(this, userId + "");
                break;
            case R.id.id_tv_follow:
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                toFlowUser();
                break;
            case R.id.id_iv_back:
                finish();
                break;
            // Ignored until the profile has loaded. The avatar, nickname and id are handed to the
            // helper, and both callbacks do nothing.
            case R.id.tvAddFuns:
                if (userdata == null) {
                    return;
                }
                funsManagerHelper.dealFunsState(userdata.getUserinfo().getImg(), userdata.getUserinfo().getNickname(), userId + "", new FunsManagerHelper.OnFunsStateCallback() {
                    @Override
                    public void isFuns() {
                    }

                    @Override
                    public void notFuns() {
                    }
                });
                break;
        }
    }

    /**
     * Disables the button until the reply arrives so that taps cannot stack requests. The current
     * followed state tells NetService which action to send.
     */
    private void toFlowUser() {
        id_tv_follow.setEnabled(false);

        NetService.toFollowUser(isFlow == 1 || isFlow == 2, userId + "", new NetService.OnRequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel result) {
                id_tv_follow.setEnabled(true);
                ToastUtils.showShort("成功");
                // On success the local state flips without a reload: a followed value (1 or 2)
                // becomes 0 and anything else becomes 1. For example, 2 becomes 0 and the text
                // shows "关注".
                userdata.setFollow((isFlow == 1 || isFlow == 2) ? 0 : 1);
                isFlow = userdata.getFollow();
                id_tv_follow.setText((isFlow == 1 || isFlow == 2) ? "已关注" : "关注");
            }

            @Override
            public void onFail(String msg) {
                // On failure the state is left unchanged and the server message is shown.
                id_tv_follow.setEnabled(true);
                ToastUtils.showShort(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // rvFuns is null when initView returned early, so the decoration is removed only if it was
        // bound.
        if (rvFuns != null && addItemDecoration != null) {
            rvFuns.removeItemDecoration(addItemDecoration);
        }
        unRegisterEventBus();
    }
}
