/*
 * Shows one user's tags as wrapping chips with pull-to-refresh and paging. When the viewed user is
 * the signed-in user, it also lets them add, delete, pin and unpin tags. Every server call posts a
 * form map through HttpPostUtils, and each callback switches to the UI thread with runOnUiThread
 * before touching the adapter. Refresh and load-more share currentPage with getTags, and
 * handleListTag uses it to replace the list on page 1 and append on later pages. handleViewStae
 * sets myId, which decides whether the add button shows and whether long-press editing is allowed.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.UserTagsAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.TagListBean;
import com.zaltatra.booknie.myapp798.model.remote.AddTagModel;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.MD5Tools;
import com.zaltatra.booknie.myapp798.widget.AddTagsPop;
import com.zaltatra.booknie.myapp798.widget.SelectPop;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class UserTagsActivity extends BaseAct implements View.OnClickListener {

    private ImageView id_add;
    private ImageView id_iv_back;
    private SmartRefreshLayout id_refresh;
    private RecyclerView id_rList;
    private UserTagsAdapter userTagsAdapter;
    /**
     * A 1-based page index: refresh resets it to 1, load-more raises it before the request, and a
     * failed request lowers it again.
     */
    private int currentPage = 1;
    /**
     * The id of the user whose tags are shown, taken from the launch extra; it defaults to 0 when
     * missing.
     */
    private int userId;
    private TextView tv_tip;
    private View id_top_view;
    /**
     * Kept as a field so the selection callback can dismiss the popup that contains it.
     */
    private BasePopupView yKFunsPOp;
    /**
     * Stays 0 when no user is signed in.
     */
    private int myId;

    public static void startUserTagsActivity(Context context,int userId){
        Intent intent = new Intent(context,UserTagsActivity.class);
        intent.putExtra("userId",userId);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.act_user_tags;
    }

    @Override
    public void initView() {
        userId = getIntent().getIntExtra("userId",0);
        id_top_view = findViewById(R.id.id_top_view);
        bar.statusBarView(id_top_view).statusBarDarkFont(true, 0.9f).init();
        id_add = findViewById(R.id.id_add);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_refresh = findViewById(R.id.id_refresh);
        id_rList = findViewById(R.id.id_rList);
        tv_tip = findViewById(R.id.tv_tip);
        // A row-direction flexbox lets tags of different widths wrap onto new lines.
        id_rList.setLayoutManager(new FlexboxLayoutManager(this,FlexDirection.ROW));
        userTagsAdapter = new UserTagsAdapter();
        id_rList.setAdapter(userTagsAdapter);

        // Runs before the first getTags so myId is known before any long-press can arrive.
        handleViewStae();
        getTags();


    }

    private void handleViewStae() {
        // With no signed-in user, the add button and tip keep their layout visibility.
        if(!UserModelCotrol.isHaveUser())return;
        myId = UserModelCotrol.getUser().getId();
        // The add button and tip both show only when viewing one's own tags.
        id_add.setVisibility(myId==userId?View.VISIBLE:View.GONE);
        tv_tip.setVisibility(myId!=userId?View.GONE:View.VISIBLE);
    }

    @Override
    public void initListener() {
        id_add.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
        id_refresh.setOnRefreshListener(refreshLayout -> {
                currentPage = 1;
                getTags();
                // Called right after the request starts, so the spinner stops before the data
                // arrives.
                id_refresh.finishRefresh();
        });

        id_refresh.setOnLoadMoreListener(refreshLayout -> {
                // Raised before the request; onError lowers it again if the page fails to load.
                currentPage++;
                getTags();
                id_refresh.finishLoadMore();
        });
        userTagsAdapter.setOnItemClickListener((adapter, view, position) -> {
            TagListBean.DataBean.ListBean item = userTagsAdapter.getData().get(position);
            TagSearchActivity.startTagSearchActivity(proAct,item.getTag(),false,userId,-1);
        });

        userTagsAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Returning false for someone else's tags leaves the long press unconsumed and
                // shows no menu.
                if(myId!=userId){
                    return false;
                }
                TagListBean.DataBean.ListBean item = userTagsAdapter.getData().get(position);
                tipDialog(position,view,item);
                return true;
            }
        });

    }

    /**
     * Offers two actions. The first label reads 取消置顶 when sort is above 0 and 置顶标签 otherwise, so
     * the same entry pins or unpins.
     */
    private void tipDialog(int position, View view, TagListBean.DataBean.ListBean item) {
        SelectPop selectPop = new SelectPop(UserTagsActivity.this);
        selectPop.setData(Arrays.asList(
                item.getSort()>0?"取消置顶":"置顶标签",
                "删除标签"));
        selectPop.setOnPopClickListener(result->{
            // Only the exact delete label deletes; any other choice is treated as the pin toggle.
            if(result.equals("删除标签")){
                delWords(item);
            }else{
                topWords(item);
            }
            yKFunsPOp.dismiss();
        });

        yKFunsPOp = new XPopup.Builder(UserTagsActivity.this)
                .atView(view)
                .asCustom(selectPop)
                .show();
    }

    private void delWords(TagListBean.DataBean.ListBean item) {
        HashMap<String,String> map = new HashMap<>();
        map.put("id",""+item.getId());
        // The sign is the MD5 of the id followed by a fixed suffix, lowercased; for id 42 it is
        // MD5("42"+suffix).
        String sign = MD5Tools.MD5(item.getId()+"YOUR_SIGN_SALT");
        map.put("sign",sign.toLowerCase());
        new HttpPostUtils(Constant.BaseUrl + "chat/usertag/del_user_tag", map, new NetCallBack() {
            @Override
            public void onComplete(String response) throws JSONException {
                runOnUiThread(()->{
                    BaseModel baseModel = new Gson().fromJson(response,BaseModel.class);
                    if(baseModel.getCode()==0){
                        // The chip is removed only on code 0; other codes fail silently.
                        userTagsAdapter.remove(item);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(()-> ToastUtils.showShort("删除失败"));
            }
        }).execute();
    }

    private void topWords(TagListBean.DataBean.ListBean item) {
        // Taken before the request, so the endpoint and the later reordering use the state shown
        // in the menu.
        boolean isToped = item.getSort()>0;
        HashMap<String,String> map = new HashMap<>();
        map.put("id",""+item.getId());
        map.put("userid",""+userId);
        new HttpPostUtils(Constant.BaseUrl +(isToped?"chat/usertag/del_top_tag":"chat/usertag/set_top_tag"), map, new NetCallBack() {
            @Override
            public void onComplete(String response) throws JSONException {
                runOnUiThread(()->{
                    BaseModel baseModel = new Gson().fromJson(response,BaseModel.class);
                    if(baseModel.getCode()==0){
                        // Reorders without reloading. For example, an item with sort 3 is
                        // unpinned, gets sort 0 and moves to the end, while an unpinned item gets
                        // sort 1 and moves to the front.
                        userTagsAdapter.remove(item);
                        item.setSort(isToped?0:1);
                        if(isToped){
                            userTagsAdapter.addData(item);
                            ToastUtils.showShort("取消置顶成功");
                        }else{
                            userTagsAdapter.addData(0,item);
                            ToastUtils.showShort("置顶成功");
                        }
                    }
                });
            }

            // Failures here give no feedback and change nothing.
            @Override
            public void onError(int code, String message) {

            }
        }).execute();
    }

    private void getTags() {
        HashMap<String,String> map = new HashMap<>();
        map.put("userid",""+userId);
        map.put("curpage",""+currentPage);
        new HttpPostUtils(Constant.BaseUrl + "chat/usertag/query_user_tags", map, new NetCallBack() {
            @Override
            public void onComplete(String response) throws JSONException {
                runOnUiThread(()->{
                    TagListBean tagListBean = new Gson().fromJson(response,TagListBean.class);
                    // A null body or null list is ignored, and currentPage keeps its raised value.
                    if(tagListBean==null)return;
                    if(tagListBean.getData().getList()==null)return;
                    handleListTag(tagListBean.getData().getList());
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(()->{
                    // Rolls back the page raised by load-more so a retry asks for the same page;
                    // it never drops below 1.
                    if(currentPage>1)currentPage--;
                    ToastUtils.showShort("加载失败");
                });
            }
        }).execute();
    }

    private void handleListTag(List<TagListBean.DataBean.ListBean> list) {
        // Page 1 replaces the adapter's data, and later pages are appended.
        if(currentPage==1){
            userTagsAdapter.setNewInstance(list);
        }else {
            userTagsAdapter.addData(list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_add:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                AddTagsPop addTagsPop = new AddTagsPop(this);
                new XPopup.Builder(this)
                        .asCustom(addTagsPop)
                        .show();
                // The callback is set after show() but before the user can submit, so it still
                // receives the tag text and pin flag.
                addTagsPop.setOnClickCallBack((tags, isTop) -> {
                    handleAddTag(tags,isTop);
                });
                break;
            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    private void handleAddTag(String tags, boolean isTop) {
        HashMap<String,String> map = new HashMap<>();
        map.put("userid",""+userId);
        map.put("tag",tags);
        // Pinned tags are sent with sort "1", others with "0".
        map.put("sort",isTop?"1": "0");
        new HttpPostUtils(Constant.BaseUrl + "chat/usertag/insert_user_tag", map, new NetCallBack() {
            @Override
            public void onComplete(String response) throws JSONException {
                runOnUiThread(()->{
                    AddTagModel addTagModel = new Gson().fromJson(response,AddTagModel.class);
                    if(addTagModel.getCode()==0){
                        // The new chip is built from the response data and placed locally: pinned
                        // at the front, unpinned at the end, with no reload.
                        TagListBean.DataBean.ListBean data = new TagListBean.DataBean.ListBean(addTagModel.getData());
                        if(isTop){
                            userTagsAdapter.addData(0,data);
                        }else{
                            userTagsAdapter.addData(data);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(()-> ToastUtils.showShort("添加失败"));
            }
        }).execute();
    }
}
