/*
 * Shows the category grid and a search button. initView sets up a three-column grid and calls
 * fillData once. fillData posts the user id to chat/app/cate_list and, when the reply has code 0,
 * fills the adapter with the returned categories on the view's thread. Tapping a category opens
 * the category content screen with its class id and name. The search icon opens the search screen
 * unless the tap comes too fast after a previous one.
 */
package com.zaltatra.booknie.myapp798.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.activity.ClassfContentActivity;
import com.zaltatra.booknie.myapp798.activity.SearchActivity;
import com.zaltatra.booknie.myapp798.adapter.ClassfyAdapter;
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

public class ClassifFragment extends BaseFrag implements View.OnClickListener {


    private ImageView id_iv_sarch;
    private RecyclerView id_rList;
    private ClassfyAdapter classfyAdapter;

    /**
     * Creates the fragment without arguments; handleArguments is empty, so none are read.
     */
    public static ClassifFragment getInstance() {
        ClassifFragment homeFragment = new ClassifFragment();
        return homeFragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_classif;
    }

    @Override
    public void handleArguments() {

    }

    @Override
    public void initView() {

        id_iv_sarch = view.findViewById(R.id.id_iv_sarch);
        id_iv_sarch.setOnClickListener(this);

        id_rList = view.findViewById(R.id.id_rList);

        classfyAdapter = new ClassfyAdapter(mAct);
        id_rList.setLayoutManager(new GridLayoutManager(mAct, 3));
        id_rList.setAdapter(classfyAdapter);

        fillData();
    }

    /**
     * With no user model no request is sent and the grid stays empty; nothing retries later.
     */
    private void fillData() {
        UserModel userModel = UserModelCotrol.getUserModel();
        if (userModel == null) return;
        UserModel.DataBean data = userModel.getData();

        HttpPostUtils postUtils = new HttpPostUtils(Constant.BaseUrl + "chat/app/cate_list", new HashMap<String, String>() {{
            put("userid", String.valueOf(data.getId()));
        }}, new NetCallBack() {
            @Override
            public void onComplete(String json) throws JSONException {
                // Posting to the RecyclerView moves the parsing and adapter update onto its UI
                // thread.
                id_rList.post(() -> {
                    ClassfyModel classfyModel = new Gson().fromJson(json, ClassfyModel.class);
                    if (classfyModel.getCode() == 0) {
                        List<ClassfyModel.DataBean> classList = classfyModel.getData();
                        classfyAdapter.setNewInstance(classList);
                        // The click listener is installed only after a successful load, so taps do
                        // nothing until categories have arrived.
                        classfyAdapter.setOnItemClickListener((adapter, view, pos) -> {
                            ClassfyModel.DataBean classfyBean = (ClassfyModel.DataBean) classfyAdapter.getData().get(pos);
                            ClassfContentActivity.startClassfyListActivity(mAct, classfyBean.getClassid(), classfyBean.getName());
                        });
                    }
                    // Logs the raw reply whatever its code, including unsuccessful ones.
                    LogUtils.a("" + json);
                });
            }

            // Errors are ignored, and the grid keeps whatever it showed before.
            @Override
            public void onError(int code, String msg) {
            }
        });

        postUtils.execute();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.id_iv_sarch) {
            // Returns early when isFastQuickClick reports a repeated tap, so one burst of taps
            // opens the search screen only once.
            if (ButtonOneClickUtil.isFastQuickClick()) return;
            SearchActivity.startSearchActivity(mAct);
        }
    }

}
