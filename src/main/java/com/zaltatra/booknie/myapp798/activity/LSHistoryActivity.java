/*
 * Shows the locally stored reading history and lets the user clear it. Records come from
 * HistoryReadDao and are wrapped in HistoryReadDaoModel for the adapter. Tapping an item opens
 * either a dynamic detail screen or a book introduction, depending on its item type. The clean
 * button asks for confirmation first, then deletes every record and empties the list.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.HistoryBookAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDao;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDaoModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LSHistoryActivity extends BaseAct
        implements
        View.OnClickListener{

    private RecyclerView id_rList_history;
    private ImageView id_iv_back;
    private TextView id_tv_clean;
    private View id_top_view;

    private HistoryBookAdapter historyBookAdapter;

    public static void startHistoryActivity(Context from) {
        Intent intent = new Intent(from, LSHistoryActivity.class);
        from.startActivity(intent);
    }
    @Override
    public void initView() {
        historyBookAdapter = new HistoryBookAdapter(this);
        id_top_view = findViewById(R.id.id_top_view);
        // Uses the status-bar helper from the base class; the top view stands in for the status
        // bar and dark icons are requested.
        bar.statusBarView(id_top_view)
                .statusBarDarkFont(true, 0.9f)
                .init();
        id_tv_clean = (TextView) findViewById(R.id.id_tv_clean);
        id_iv_back = (ImageView) findViewById(R.id.id_iv_back);
        id_rList_history = (RecyclerView) findViewById(R.id.id_rList_history);

        id_rList_history.setLayoutManager(new LinearLayoutManager(this));
        id_rList_history.setAdapter(historyBookAdapter);

        getDataFromDB();
    }

    private void getDataFromDB() {
        // The empty view is set first so that both the empty-history path and a later clear show
        // it.
        historyBookAdapter.setEmptyView(R.layout.view_empty);
        // With no history, the list is emptied and the method returns before the item-click
        // listener is attached.
        if (HistoryReadDao.getHistoryList().isEmpty()) {
            historyBookAdapter.setNewInstance(Collections.emptyList());
            return;
        }
        List<HistoryReadDaoModel> list = new ArrayList<>();
        // The stream has no scheduler, so it runs synchronously and list is fully built before
        // setNewInstance.
        Observable.fromIterable(HistoryReadDao.getHistoryList())
                .map(HistoryReadDaoModel::new)
                .subscribe(list::add);
        historyBookAdapter.setNewInstance(list);
        historyBookAdapter.setOnItemClickListener(((adapter, view, position) -> {
            HistoryReadDaoModel historyReadDaoModel = historyBookAdapter.getData().get(position);
            // An item type above 0 opens the dynamic detail by its dynamic id; any other type
            // opens the book introduction with the book id as a string.
            if (historyReadDaoModel.getItemType() > 0) {
                //进入动态详情
                DynamicDetailActivity.startDynamicDetailActivity(proAct,historyReadDaoModel.getDyId());
            } else {
                ReadIntroduceActivity.startReadIntroduceActivity(proAct,String.valueOf(historyReadDaoModel.getBookId()));
            }
        }));
    }

    @Override
    public void initListener() {
        id_tv_clean.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tv_clean:
                if (ButtonOneClickUtil.isFastQuickClick())
                    return;
                new XPopup.Builder(this)
                        .asConfirm("","确认清空阅读记录",
                                () -> {
                                    HistoryReadDao.delAll();
                                    historyBookAdapter.setNewInstance(Collections.emptyList());
                                    ToastUtils.showShort("记录已清空");
                                })
                        .show();
                break;

            case R.id.id_iv_back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_history;
    }
}
