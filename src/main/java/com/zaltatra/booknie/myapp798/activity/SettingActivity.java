/*
 * Settings screen that shows the app version with its channel, lets the user wipe cached book
 * data, and opens a popup for switching line. Each action is wired in initView; initListener adds
 * nothing.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.db.CacheBookDB;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.widget.ChangeLinePop;

import java.io.File;

public class SettingActivity extends BaseAct {


    public static void startSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        View topView = findViewById(R.id.id_top_view);
        bar.statusBarView(topView)
                .statusBarDarkFont(true, 0.9f)
                .init();


        findViewById(R.id.id_iv_back).setOnClickListener(v -> {
            finish();
        });

        TextView id_tv_version = findViewById(R.id.id_tv_version);
        String appVersionName = AppUtils.getAppVersionName();

        // Shows "V", the version name, an underscore, then App.CHANNEL.
        id_tv_version.setText(String.format("V%s_%s", appVersionName, App.CHANNEL));

        LinearLayout id_ll_clean = findViewById(R.id.id_ll_clean);

        id_ll_clean.setOnClickListener(v -> {
            clearCache();
        });

        findViewById(R.id.tv_switch_line).setOnClickListener(v->{
            ChangeLinePop changeLinePop =new ChangeLinePop(this);
            // The popup can't be dismissed by a touch outside it, so it closes only through its
            // own controls.
            new XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(changeLinePop).show();
        });
    }

    /**
     * Prompts only when the cache directory exists; otherwise it shows a toast and deletes
     * nothing. After confirmation it clears the book records, then the cache database, then the
     * files inside the directory, keeping the directory itself.
     */
    private void clearCache() {

        File cacheFile = new File(Constant.BOOK_CACHE_PATH);

        if (cacheFile.exists()) {

            new XPopup.Builder(this)
                    .asConfirm("", "清除本地所有缓存数据？", () -> {
                        BookRepository.getInstance().delAllBookRecord();

                        CacheBookDB.delAll();


                        FileUtils.deleteAllInDir(cacheFile);
                        ToastUtils.showShort("清除成功");
                    })
                    .show();
        } else {
            ToastUtils.showShort("当前没有缓存数据");
        }
    }

    @Override
    public void initListener() {

    }
}
