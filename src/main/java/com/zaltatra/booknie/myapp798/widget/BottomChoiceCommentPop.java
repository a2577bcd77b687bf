/*
 * Shows a bottom list of choices for one setting (type 0, 1 or 2), with the saved value marked,
 * and hands the tapped value to a listener. The caller uses setData to pick the type and the
 * entries before the popup is created. onCreate then marks the saved entry and passes the list to
 * BottomCommentAdapter, which calls back onclick when an entry is tapped.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.activity.RTHActivity;
import com.zaltatra.booknie.myapp798.adapter.BottomCommentAdapter;
import com.zaltatra.booknie.myapp798.model.local.CommentListBean;

import java.util.ArrayList;
import java.util.List;

public class BottomChoiceCommentPop extends BottomPopupView implements BottomCommentAdapter.OnClickListener {
    private RecyclerView id_rlist;
    private TextView id_tv_close;
    private final List<CommentListBean> listBeans = new ArrayList<>();

    private BottomCommentAdapter bottomCommentAdapter;

    /**
     * This stays 0 unless setData sets it. It decides which saved value filterData compares
     * against, and the adapter receives it too.
     */
    private int type;

    public BottomChoiceCommentPop(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        id_rlist = findViewById(R.id.id_rlist);
        id_tv_close = findViewById(R.id.id_tv_close);
        id_tv_close.setOnClickListener(v -> dismiss());

        bottomCommentAdapter = new BottomCommentAdapter();
        id_rlist.setLayoutManager(new LinearLayoutManager(getContext()));
        id_rlist.setAdapter(bottomCommentAdapter);

        // Entries are marked before the adapter gets the list, so the saved choice shows as
        // selected when the popup first appears.
        filterData();

        bottomCommentAdapter.setListBeans(type, listBeans);
        bottomCommentAdapter.setOnClickListener(this);

    }

    // 标记当前已保存的选项
    private void filterData() {
        // The values are read from the "bottom" preferences file. With nothing saved, speed is
        // "50" and voice is "xiaoyan".
        String speed = SPUtils.getInstance("bottom").getString("speed", "50");
        String voice = SPUtils.getInstance("bottom").getString("voice", "xiaoyan");

        for (int i = 0; i < listBeans.size(); i++) {
            CommentListBean commentListBean = listBeans.get(i);

            // Type 0 is compared with voice, 1 with speed and 2 with RTHActivity.AlarmClock.
            // Matching entries get their choice flag set to true. Entries that do not match keep
            // whatever flag they arrived with, and any other type marks nothing.
            switch (type) {
                case 0:
                    if (commentListBean.getDisc().equals(voice)) {
                        commentListBean.setChoice(true);
                    }
                    break;
                case 1:
                    if (commentListBean.getDisc().equals(speed)) {
                        commentListBean.setChoice(true);
                    }
                    break;

                case 2:
                    if (commentListBean.getDisc().equals(RTHActivity.AlarmClock)) {
                        commentListBean.setChoice(true);
                    }
                    break;
            }
        }
    }

    /**
     * Only references to the caller's beans are copied, so setting the choice flag in filterData
     * also changes the caller's objects.
     */
    public void setData(int type, List<CommentListBean> list) {
        this.type = type;
        listBeans.clear();
        listBeans.addAll(list);
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.bottom_comment_list;
    }

    public interface OnChoiceListener {
        void onChoice(String t);
    }

    /**
     * For types 0 to 2, the chosen value goes to the listener and the popup closes. With no
     * listener set, the popup stays open, and any other type is ignored.
     */
    @Override
    public void onclick(int type, String d) {
        switch (type) {
            case 0:
            case 1:
            case 2:
                if (onChoiceListener == null)
                    return;
                onChoiceListener.onChoice(d);
                dismiss();
                break;
        }
    }

    OnChoiceListener onChoiceListener;

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }
}
