/*
 * Bottom sheet for reporting an error in a chapter. It lists the reasons from
 * GlobalSetting.Chapter_Error_list as selectable flexbox items and posts the chosen one to the
 * server. setCurrentChapter supplies the product id and chapter index sent with the report;
 * without it both are sent as 0. Submit reads the adapter's current selection and skips the
 * request when nothing is chosen. Otherwise it sends userid, productid, chapterindex and content,
 * and any server reply or network error shows a toast and closes the sheet.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.ChapterErrorAdapter;
import com.zaltatra.booknie.myapp798.http.HttpPostUtils;
import com.zaltatra.booknie.myapp798.http.NetCallBack;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterErrorBean;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

//章节错误上报控件
public class ChapterErrorPop extends BottomPopupView implements View.OnClickListener {

    /**
     * Taken from the constructor's context, which must be an Activity or the cast throws
     * ClassCastException.
     */
    private final Activity activity;
    private RecyclerView id_rlist_error;
    private ChapterErrorAdapter chapterErrorAdapter;
    private TextView id_tv_cancel;
    private TextView id_tv_sure;
    /**
     * Product and chapter ids for the report; they stay 0 unless setCurrentChapter runs before
     * submit.
     */
    private int mProductid;
    private int mChapterindex;

    public ChapterErrorPop(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public void setCurrentChapter(int productId, int chapterIndex) {
        mProductid = productId;
        mChapterindex = chapterIndex;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chapter_error;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_rlist_error = (RecyclerView) findViewById(R.id.id_rlist_error);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity);
        id_rlist_error.setLayoutManager(layoutManager);

        chapterErrorAdapter = new ChapterErrorAdapter(activity);
        id_rlist_error.setAdapter(chapterErrorAdapter);

        id_tv_cancel = (TextView) findViewById(R.id.id_tv_cancel);
        id_tv_sure = (TextView) findViewById(R.id.id_tv_sure);
        id_tv_sure.setOnClickListener(this);
        id_tv_cancel.setOnClickListener(this);
        // Each entry starts unselected, so submit needs an explicit pick.
        chapterErrorAdapter.setData(generateChapterErrorListData());
    }

    /**
     * 生成章节错误列表数据
     */
    private List<ChapterErrorBean> generateChapterErrorListData() {
        List<ChapterErrorBean> errorBeans = new ArrayList<>();
        // With no scheduler the stream emits synchronously on this thread, so errorBeans is full,
        // in array order, before the return below.
        Observable.fromArray(GlobalSetting.Chapter_Error_list)
                .map(item -> new ChapterErrorBean(item, false))
                .subscribe(new Consumer<ChapterErrorBean>() {
                    @Override
                    public void accept(ChapterErrorBean item) throws Exception {
                        errorBeans.add(item);
                    }
                });


        return errorBeans;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_cancel:
                dismiss();
                break;
            case R.id.id_tv_sure:
                // Fast repeated taps are dropped to avoid duplicate reports.
                if (ButtonOneClickUtil.isFastQuickClick()) {
                    return;
                }
                submitChapterError();
                break;
        }
    }

    private void submitChapterError() {
        String currentIndex = chapterErrorAdapter.getCurrentIndex();
        // With nothing selected the sheet stays open and no request is made.
        if (TextUtils.isEmpty(currentIndex)) return;
        UserModel.DataBean user = UserModelCotrol.getUserModel().getData();
        // Without user data the sheet closes without reporting.
        if (user == null) {
            dismiss();
            return;
        }
        int userId = user.getId();
        HashMap<String, String> param = new HashMap<>();
        param.put("userid", String.valueOf(userId));
        param.put("productid", String.valueOf(mProductid));
        param.put("chapterindex", String.valueOf(mChapterindex));
        // The adapter's selection is sent as the report content.
        param.put("content", currentIndex);
        new HttpPostUtils(Constant.BaseUrl + "chat/app/insert_product_error", param, new NetCallBack() {
            @Override
            public void onComplete(String result) throws JSONException {
                // Handled on the UI thread via the view's queue. Code 0 shows thanks; other codes
                // show the server message, or a generic retry text when that message is empty.
                id_tv_sure.post(() -> {
                    BaseModel model = new Gson().fromJson(result, BaseModel.class);
                    if (model.getCode() == 0) ToastUtils.showShort("提交成功，感谢您的反馈");
                    else {
                        ToastUtils.showShort(TextUtils.isEmpty(model.getMsg()) ? "提交失败，请稍后重试" : model.getMsg());
                    }
                    dismiss();
                });
            }

            @Override
            public void onError(int code, String errorMessage) {
                id_tv_sure.post(() -> {
                    ToastUtils.showShort("提交失败，请稍后重试");
                    dismiss();
                });
            }
        }).execute();
    }
}
