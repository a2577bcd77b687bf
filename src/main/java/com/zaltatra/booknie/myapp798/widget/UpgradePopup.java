/*
 * Shows a non-cancelable dialog that downloads an APK from a stored URL through UpdateApkTools,
 * displays the percentage and starts installation once the file is saved. The caller must call
 * setDowloadPath first, then show the dialog so that onCreate binds id_tv_download, and only then
 * call startDownload. Every callback posts through that view to reach the UI thread, so it must be
 * bound before any callback runs.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.utils.ApkInstallUtil;

import java.io.File;

public class UpgradePopup extends AlertDialog {
    private String appDownloadUrl;
    private CardView id_card_container;
    private TextView id_tv_download;
    public UpgradePopup(Context context) {
        super(context);
    }

    public UpgradePopup(Context context, int themeResId) {
        super(context, themeResId);
    }


    public void setDowloadPath(String url){
        this.appDownloadUrl = url;
    }

    public void startDownload(){
        // A missing or empty URL closes the dialog without starting a download.
        if(appDownloadUrl==null || TextUtils.isEmpty(appDownloadUrl)){
            dismiss();
           return;
        }

        UpdateApkTools.downloadFile(appDownloadUrl, new UpdateApkTools.DownCallback() {
            @Override
            public void progress(long current, long total) {
                id_tv_download.post(() -> {
                    // Float math keeps the percentage from truncating to zero; for example, 512000
                    // of 2048000 bytes gives 25. The dialog closes once ret passes 99, which the
                    // final progress(total, total) call reaches when total is positive.
                    int ret = (int) (current * 100.0F / total);
                    id_tv_download.setText("当前下载进度:"+ret+"%");
                    if(ret>99){
                        dismiss();
                    }
                });
            }

            @Override
            public void loadFinish(String filePath) {
                id_tv_download.post(() -> {
                    File file = new File(filePath);
                    // Installation starts only if the saved file exists; by then the dialog has
                    // already been dismissed by the 100% progress post that was queued before this
                    // one.
                    if(file.exists()){
                        new ApkInstallUtil().installApp(file,getContext());
                    }
                });
            }

            @Override
            public void loadError() {
                id_tv_download.post(() -> {
                    ToastUtils.showShort("下载失败");
                    dismiss();
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_upgrade);
        id_card_container = findViewById(R.id.id_card_container);
        id_tv_download = findViewById(R.id.id_tv_download);
        // Back presses and outside taps cannot close the dialog, so it closes only through the
        // progress, error or empty-URL paths.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    public void show() {
        super.show();
        // The window is sized to wrap its content and centered after super.show; any exception
        // here is swallowed, and the dialog keeps its default layout.
        try {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        } catch (Exception e) {

        }
    }
}
