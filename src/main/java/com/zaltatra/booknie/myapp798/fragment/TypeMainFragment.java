/*
 * Shows the list of categories fetched from cate_list for the logged-in user and hosts the chosen
 * category's content as a child fragment inside id_fl_content. initView sets up the list and calls
 * fillData. On a successful response, fillData marks the first category as chosen, shows its
 * content and hands the list to the adapter. Each later item click swaps in a new content fragment
 * for that category, and the search icon opens SearchActivity.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.SearchActivity;
import com.zaltatra.booknie.myapp798.adapter.ClassfiMainAdapter;
import com.zaltatra.booknie.myapp798.base.BaseFrag;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.ClassfyModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 分类主页
 */
public class TypeMainFragment extends BaseFrag implements ClassfiMainAdapter.OnItemClickListener, View.OnClickListener {
    private ClassfiMainAdapter classfyMainAdapter;
    private RecyclerView id_list_menu;
    private ImageView id_iv_sarch;

    public static TypeMainFragment newInstance() {
        TypeMainFragment typeMainFragment = new TypeMainFragment();
        return typeMainFragment;
    }

    @Override
    public void handleArguments() {
    }


    @Override
    public void initView() {
        id_list_menu = view.findViewById(R.id.id_list_menu);
        id_iv_sarch = view.findViewById(R.id.id_iv_sarch);
        id_list_menu.setLayoutManager(new LinearLayoutManager(mAct));
        classfyMainAdapter = new ClassfiMainAdapter();
        id_list_menu.setAdapter(classfyMainAdapter);
        id_iv_sarch.setOnClickListener(this);
        fillData();
    }

    private void fillData() {
        UserModel userModel = UserModelCotrol.getUserModel();
        // With no logged-in user no request is made, and both the menu and the content area stay
        // empty.
        if (userModel == null) {
            return;
        }
        UserModel.DataBean data = userModel.getData();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(data.getId()));
        new HttpPostUtils(Constant.BaseUrl + "chat/app/cate_list", map, new NetCallBack() {
            @Override
            public void onError(int requestCode, String msg) {
                // A failed request is only logged, with no retry and no change to the screen.
                LogUtils.a("==a=====>" + msg + "====" + requestCode);
            }

            @Override
            public void onComplete(String arg0) throws JSONException {
                id_list_menu.post(() -> {
                    ClassfyModel classfyModel = new Gson().fromJson(arg0, ClassfyModel.class);
                    if (classfyModel.getCode() == 0) {
                        List<ClassfyModel.DataBean> dataBeans = classfyModel.getData();
                        if (dataBeans == null || dataBeans.size() == 0) {
                            return;
                        }
                        // The first category is flagged as chosen before setData, so the adapter
                        // receives it already set, and its content is shown without a click.
                        ClassfyModel.DataBean dataBean = dataBeans.get(0);
                        dataBean.isChoice = true;
                        try {
                            changeTypeContent(dataBean.getClassid(), dataBean.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        classfyMainAdapter.setData(dataBeans);
                        // The click listener is attached only once there are categories to click.
                        classfyMainAdapter.setOnItemClickListener(TypeMainFragment.this);
                    }
                    LogUtils.a("==a=====>" + arg0);
                });
            }
        }).execute();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_type_main;
    }

    @Override
    public void onItemClick(ClassfyModel.DataBean dataBean) {
        try {
            // Every click builds a fresh content fragment, even when the same category is clicked
            // again.
            changeTypeContent(dataBean.getClassid(), dataBean.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * replace drops whatever fragment id_fl_content held, and the child fragment manager ties the
     * content to this fragment's lifecycle. commit is asynchronous, so the swap happens on a later
     * pass of the main thread.
     */
    private void changeTypeContent(int classid, String name) throws Exception {
        ClassfiContentFragment classfiContentFragment = ClassfiContentFragment.newInstance(classid, name);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.id_fl_content, classfiContentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_iv_sarch) {
            // A second click that comes too soon after the last one is ignored, so one tap does
            // not open two search screens.
            if (ButtonOneClickUtil.isFastQuickClick()){
                return;
            }
            SearchActivity.startSearchActivity(mAct);
        }
    }
}
