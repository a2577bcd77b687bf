/*
 * Shows the category list fetched from chat/app/cate_list and returns the category the user taps
 * as the activity result. initView reads classId, wires the RecyclerView and starts the request.
 * The response is parsed on the UI thread, the category matching classId is flagged as chosen, and
 * the list goes to the adapter. When the adapter reports a choice through onChoice, the result is
 * set and the screen closes after a short delay.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.ChoiceTopicAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.ClassfyModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.Constant;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ChoiceTopicActivity extends BaseAct implements View.OnClickListener, ChoiceTopicAdapter.OnChoiceCallback {
    private ImageView        id_iv_back;
    private RecyclerView     id_rList;
    private ChoiceTopicAdapter adapter;
    private View             id_top_view;
    /**
     * -1 when the intent carries no classId, which means no category is preselected.
     */
    private int classId;


    /**
     * Starts the screen without asking for a result, so the data set through setResult only
     * reaches callers that start it with startActivityForResult.
     */
    public static void startChoiceTopicActivity(Context context, int classId) {
        Intent intent = new Intent(context, ChoiceTopicActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_choice_topic;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);
        id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        id_rList = findViewById(R.id.id_rList);
        setImmersionBar(id_top_view);
        adapter = new ChoiceTopicAdapter();
        id_rList.setLayoutManager(new LinearLayoutManager(this));
        id_rList.setAdapter(adapter);
        getDataFromNet();
    }

    @Override
    public void initListener() {
        id_iv_back.setOnClickListener(this);
        adapter.setOnChoiceCallback(this);
    }

    private void getDataFromNet() {
        UserModel userModel = UserModelCotrol.getUserModel();
        // Without a stored user, no request is sent and the list stays empty.
        if (userModel == null) return;
        UserModel.DataBean data               = userModel.getData();
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", String.valueOf(data.getId()));
        HttpPostUtils httpPost = new HttpPostUtils(Constant.BaseUrl + "chat/app/cate_list", map, new NetCallBack() {
            @Override
            public void onComplete(final String result) throws JSONException {
                // Posting to the view runs the parsing and adapter updates on the main thread,
                // whatever thread delivers the network callback.
                id_rList.post(() -> {
                    Gson         gson         = new Gson();
                    ClassfyModel classfyModel = gson.fromJson(result, ClassfyModel.class);
                    // Only code 0 fills the list. Any other code leaves the adapter as it was, and
                    // the raw response is only logged.
                    if (classfyModel.getCode() == 0) {
                        List<ClassfyModel.DataBean> list = classfyModel.getData();
                        if (list == null || list.size() == 0) return;
                        // Only the first category whose classid matches is flagged. For example,
                        // classId 5 with classids [3, 5, 5] flags index 1 only.
                        if (classId != -1) {
                            for (int i = 0; i < list.size(); i++) {
                                ClassfyModel.DataBean dataBean=list.get(i);
                                if (dataBean.getClassid()==classId) {
                                    dataBean.isChoice = true;
                                    break;
                                }
                            }
                        }
                        adapter.setDataBeans(list);
                    }
                    LogUtils.a(result + "");
                });
            }

            @Override
            public void onError(int code, String error) {
                // A failure is only reported as a short toast, and the list keeps whatever it
                // showed.
                ToastUtils.showShort("加载失败");
            }
        });
        httpPost.execute();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_iv_back) {
            finish();
        }
    }

    @Override
    public void onChoice(ClassfyModel.DataBean data) {
        // Waits 300 ms, then returns the chosen category under "data" with RESULT_OK and closes.
        id_rList.postDelayed(() -> {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }, 300);
    }
}
