/*
 * Shows the authors for one tag class as a horizontal row, and that class's tags as a three-column
 * grid that pages on load-more; pull-to-refresh is turned off. The class id comes from the
 * getInstance argument bundle or later from refreshData. Both paths reset currentPage to 1 and
 * send the author and tag requests together. Each request records the class id it was sent for,
 * and the tag request also records its page; a tag reply is dropped once the class has changed.
 * Replies are parsed and applied on the UI thread through view.post. Tapping an author opens that
 * user's screen, and tapping a tag opens tag search.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.TagSearchActivity;
import com.zaltatra.booknie.myapp798.activity.UserCentreMainActivity;
import com.zaltatra.booknie.myapp798.adapter.HomeAuthorAdapter;
import com.zaltatra.booknie.myapp798.adapter.TagHomeAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.HomeTagsBean;
import com.zaltatra.booknie.myapp798.model.remote.TagAuthorListBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TagContainerFragment extends BaseFrag implements OnLoadMoreListener {

    private RecyclerView rvHotAuthor;
    private RecyclerView rvTags;
    private SmartRefreshLayout id_refresh;
    /**
     * The class currently shown; each request's recorded class id is compared with it.
     */
    private int classId;
    private HomeAuthorAdapter homeAuthorAdapter;
    private TagHomeAdapter tagHomeAdapter;
    /**
     * 1-based page of the tag list; the author list is not paged.
     */
    private int currentPage = 1;



    /**
     * Stores classid in the argument bundle, where handleArguments reads it back.
     */
    public static TagContainerFragment getInstance(int classid){
        TagContainerFragment contaner = new TagContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("classid",classid);
        contaner.setArguments(bundle);
        return  contaner;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.frag_right_contaner;
    }

    @Override
    public void handleArguments() {
        // getArguments() is dereferenced directly, so the instance is expected to come from
        // getInstance.
        classId = getArguments().getInt("classid");

    }

    /**
     * Switches to another class without recreating the fragment; resetting the page to 1 makes the
     * tag reply replace the grid instead of appending to it.
     */
    public void refreshData(int classid){
        classId = classid;
        currentPage = 1;
        getAuthors();
        getTags();
    }

    @Override
    public void initView() {
        id_refresh = view.findViewById(R.id.id_refresh);
        // Only load-more is enabled here; the lists are reloaded through refreshData.
        id_refresh.setEnableRefresh(false);
        id_refresh.setOnLoadMoreListener(this);
        rvHotAuthor = view.findViewById(R.id.rvHotAuthor);
        rvHotAuthor.setLayoutManager(new LinearLayoutManager(mAct,LinearLayoutManager.HORIZONTAL,false));
        homeAuthorAdapter = new HomeAuthorAdapter(mAct);
        rvHotAuthor.setAdapter(homeAuthorAdapter);
        // Taps that isFastQuickClick reports as repeats are ignored, here and in the tag listener
        // below.
        homeAuthorAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            TagAuthorListBean.DataBean info = homeAuthorAdapter.getData().get(position);
            UserCentreMainActivity.startUserCentreMainActivity(mAct,info.getId(),0);
        });

        rvTags = view.findViewById(R.id.rvTags);
        rvTags.setLayoutManager(new GridLayoutManager(mAct,3));
        tagHomeAdapter = new TagHomeAdapter();
        rvTags.setAdapter(tagHomeAdapter);
        tagHomeAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            List<HomeTagsBean.DataBean.ListBean> data = tagHomeAdapter.getData();
            HomeTagsBean.DataBean.ListBean info = data.get(position);
            TagSearchActivity.startTagSearchActivity(mAct,info.getName(),false,0,info.getClassid());

        });
        // Reset here as well as in the field initializer, so a recreated view starts from page 1.
        currentPage = 1;
        getAuthors();
        getTags();
    }

    public void getAuthors() {
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classId+"");
        // Recorded so that the error handler can tell whether the class changed while the request
        // was in flight.
        final int requestClassId = classId;
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/tag/query_author_list", params, new NetCallBack() {
            @Override
            public void onComplete(String s) throws JSONException {
                view.post(()->{
                    TagAuthorListBean tagAuthorListBean = new Gson().fromJson(s, TagAuthorListBean.class);
                    if (tagAuthorListBean.getCode() == 0) {
                        List<TagAuthorListBean.DataBean> data = tagAuthorListBean.getData();
                        // Observable.fromIterable with a synchronous subscribe fills dataBeans
                        // before setNewInstance runs; for example, 5 authors, 2 of them with an
                        // empty img, leave 3 in the row.
                        List<TagAuthorListBean.DataBean> dataBeans = new ArrayList<>();
                        // Only authors that have an image are shown
                        Observable.fromIterable(data).filter((Predicate<TagAuthorListBean.DataBean>) dataBean -> !TextUtils.isEmpty(dataBean.getImg())).subscribe((Consumer<TagAuthorListBean.DataBean>) dataBeans::add);
                        homeAuthorAdapter.setNewInstance(dataBeans);
                        // Also stops the load-more indicator, which getTags finishes too.
                        id_refresh.finishLoadMore();
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                view.post(()->{
                    // Clears the author row only if the failed request was for the class still
                    // shown.
                    if (requestClassId == classId) {
                        homeAuthorAdapter.setNewInstance(new ArrayList<>());
                    }
                });
            }
        });
        httpPostUtils.execute();
    }

    public void getTags() {
        HashMap<String, String> params = new HashMap<>();
        params.put("classid", classId+"");
        params.put("curpage", currentPage+"");
        final int requestClassId = classId;
        // Recorded so that the reply chooses between replace and append by the page it asked for,
        // not by currentPage at reply time.
        final int requestPage = currentPage;
        HttpPostUtils httpPostUtils = new HttpPostUtils(Constant.BaseUrl + "chat/tag/query_tag_list", params, new NetCallBack() {
            @Override
            public void onComplete(String s) throws JSONException {
                view.post(()->{
                    // A reply for a class that is no longer current is discarded before parsing.
                    if (requestClassId != classId) {
                        return;
                    }
                    HomeTagsBean homeTagsBean = new Gson().fromJson(s, HomeTagsBean.class);
                    if (homeTagsBean.getCode() == 0) {
                        List<HomeTagsBean.DataBean.ListBean> list = homeTagsBean.getData().getList();
                        // For example, after refreshData switches to a new class, the page 1 reply
                        // replaces the grid, and a later page 2 reply appends after page 1's tags.
                        if (requestPage == 1) {
                            tagHomeAdapter.setNewInstance(list);
                        } else {
                            tagHomeAdapter.addData(list);
                        }
                    }
                    // Runs for every reply that reaches this point, so the indicator also stops on
                    // a non-zero code.
                    id_refresh.finishLoadMore();
                });

            }

            @Override
            public void onError(int code, String msg) {
                Log.d("======>", "onError: "+msg);
                view.post(()->{
                    // Lowers the page by one but never below 1; for example, 3 becomes 2, and 1
                    // stays 1.
                    if (currentPage > 1) currentPage--;
                    id_refresh.finishLoadMore();
                });

            }
        });
        httpPostUtils.execute();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Rolled back on error, so the next load-more requests the same page again.
        currentPage++;
        getTags();
    }
}
