/*
 * Invite screen that shows the user's earnings, invite count and invite note, plus a QR code built
 * from the share URL with the user's id as a code parameter. initView finds the views and requests
 * invite info. On success fillData fills the texts and adapter, then builds the QR bitmap; on
 * failure the screen closes. The bitmap and the stored response are shared with the click
 * handlers: saving needs the bitmap and storage permission, and copying needs the response.
 * Another button opens the invite record list.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.adapter.ShareGetMoniAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.model.remote.ShareModel;
import com.zaltatra.booknie.myapp798.model.remote.UserModel;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.ClipBoardUtil;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.QRSaveTools;
import com.zaltatra.booknie.myapp798.utils.titlecolr.ImmersionBar;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ShareGetActivity extends BaseAct implements View.OnClickListener {
    private TextView id_tv_my_share_num, id_tv_my_get, id_tv_tip, id_tv_save, id_tv_copy;
    private int index;
    private ImageView id_iv_qr_code;
    /**
     * Permission checked before saving the QR image; if it is missing, it is requested with
     * request code 1.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * QR image built in handleQrCodeView and read by the save action; saving is skipped while it
     * is null or recycled.
     */
    private Bitmap bitmap;
    private List<String> awardlist;
    private ImageView ivBack;
    private TextView tvLog;
    private ShareGetMoniAdapter moniAdapter;
    private UserModel.DataBean user;
    /**
     * Last successful invite response; copying does nothing until it is set.
     */
    private ShareModel mShareModel;

    public static void startShareGetActivity(Context context) {
        Intent intent = new Intent(context, ShareGetActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).transparentStatusBar().init();
        // With no logged-in user, this returns before any view is found or data is requested.
        if (!UserModelCotrol.isHaveUser()) return;
        user = UserModelCotrol.getUser();
        if (user == null) {
            finish();
            return;
        }
        id_tv_my_share_num = findViewById(R.id.id_tv_my_share_num);
        id_iv_qr_code = findViewById(R.id.id_iv_qr_code);
        id_tv_my_get = findViewById(R.id.id_tv_my_get);
        id_tv_tip = findViewById(R.id.id_tv_tip);
        id_tv_save = findViewById(R.id.id_tv_save);
        id_tv_copy = findViewById(R.id.id_tv_copy);
        ivBack = findViewById(R.id.ivBack);
        tvLog = findViewById(R.id.tvLog);
        moniAdapter = new ShareGetMoniAdapter(this);
        // The invite note from the global config is rendered as HTML.
        id_tv_tip.setText(Html.fromHtml(GlobalSetting.M_COFIG_MODEL.getData().getInvitenote()));
        initFromNet();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_share_get;
    }

    private void initFromNet() {
        // On failure the server message is shown and the screen closes.
        NetService.getDataFromNet(true, "chat/app/query_invite_info", ShareModel.class, new NetService.OnRequestCallback<ShareModel>() {
            @Override
            public void onSuccess(ShareModel o) {
                mShareModel = o;
                fillData(o.getData());
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(msg);
                finish();
            }
        }, null, false);
    }

    private void fillData(ShareModel.DataBean o) {
        // Amounts get the suffix 元, and counts get 人.
        id_tv_my_get.setText(o.getMoney() + "元");
        id_tv_my_share_num.setText(o.getInvitenum() + "人");
        awardlist = o.getAwardlist();
        moniAdapter.setNewInstance(awardlist);
        handleQrCodeView();
    }

    private void handleQrCodeView() {
        if (GlobalSetting.M_COFIG_MODEL == null) return;
        // The QR encodes the share URL plus "?code=" and the user id; for example, id 42 gives the
        // share URL followed by "?code=42".
        bitmap = QRSaveTools.generateMBitmap(GlobalSetting.M_COFIG_MODEL.getData().getShareurl() + "?code=" + user.getId());
        if (bitmap.isRecycled()) return;
        id_iv_qr_code.setImageBitmap(bitmap);
    }

    /**
     * Colors characters from start up to end in the parsed color. Color.parseColor throws
     * IllegalArgumentException on an unknown color string, and an invalid range makes setSpan
     * throw.
     */
    private SpannableString generalSpanner(String text, int start, int end, String colorString) {
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(colorString));
        spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;


    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvLog.setOnClickListener(this);
        id_tv_save.setOnClickListener(this);
        id_tv_copy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvLog:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                ShareListActivity.startShareListActivity(this);
                break;
            case R.id.id_tv_save:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (EasyPermissions.hasPermissions(this, perms)) {
                    if (isFinishing()) return;
                    if (bitmap == null || bitmap.isRecycled()) return;
                    // Glide delivers a bitmap asynchronously, and the image is written in
                    // onResourceReady.
                    Glide.with(proAct).asBitmap().load(bitmap).into(
                            new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    QRSaveTools.saveImage(proAct, resource);
                                }
                            }
                    );
                    ToastUtils.showShort("保存图片成功!");
                } else {
                    EasyPermissions.requestPermissions(this, "申请文件读写权限", 1, perms);
                }

                break;
            case R.id.id_tv_copy:
                if (ButtonOneClickUtil.isFastQuickClick()) return;
                if (GlobalSetting.M_COFIG_MODEL == null) return;
                if (mShareModel == null) return;
                // The copied text is the share note followed directly by the same URL the QR code
                // encodes.
                String shareString = mShareModel.getData().getSharenote() + GlobalSetting.M_COFIG_MODEL.getData().getShareurl() + "?code=" + user.getId();
                ClipBoardUtil.Clipboard(shareString);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
