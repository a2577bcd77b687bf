/*
 * Centered popup that draws the configured share URL as a QR bitmap and lets the user save that
 * image to storage. onCreate builds the bitmap from the global config, a tap on the save label
 * runs the permission check and the save, and onDismiss recycles the bitmap, so the bitmap lives
 * only while the popup is open. Saving loads a copy of the bitmap through Glide and hands the
 * loaded result to QRSaveTools.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;
import com.lxj.xpopup.core.CenterPopupView;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.utils.QRSaveTools;

import pub.devrel.easypermissions.EasyPermissions;

public class SharePopup extends CenterPopupView implements View.OnClickListener {

        private ImageView id_iv_qcode;
        private TextView id_tv_save;
        private ImageView id_close;
        private Bitmap bitmap;
        private final BaseAct baseAct;
        /**
         * Permission checked before saving and requested through EasyPermissions when it is
         * missing.
         */
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        public SharePopup(@NonNull Context context, BaseAct baseAct) {
                super(context);
                this.baseAct = baseAct;
        }


        @Override
        protected void onCreate() {
                super.onCreate();
                id_iv_qcode = findViewById(R.id.id_iv_qcode);
                id_tv_save = findViewById(R.id.id_tv_save);
                id_close = findViewById(R.id.id_close);
                id_tv_save.setOnClickListener(this::onClick);
                // With no global config loaded, onCreate stops here: no QR image is drawn and the
                // close icon gets no click handler, though the save label is already wired.
                if (GlobalSetting.M_COFIG_MODEL == null) return;
                bitmap = QRSaveTools.generateMBitmap(GlobalSetting.M_COFIG_MODEL.getData().getShareurl());
                id_iv_qcode.setImageBitmap(bitmap);
                id_close.setOnClickListener(view -> dismiss());
        }

        @Override
        protected void onShow() {
                super.onShow();
        }

        @Override
        protected void onDismiss() {
                // Recycling frees the pixel memory. Nulling the field makes a later save load null
                // instead of a recycled bitmap.
                if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                }

        }

        @Override
        protected int getImplLayoutId() {
                return R.layout.pop_share;
        }

        @Override
        public void onClick(View view) {
                if (view.getId() == R.id.id_tv_save) {
                    toSaveQrCode();
                    // The popup is dismissed right after the save starts, whether the permission
                    // was already granted or only requested.
                    dismiss();
                }
        }

        private void toSaveQrCode() {
                if (EasyPermissions.hasPermissions(baseAct, perms)) {
                        Glide.with(getContext())
                                .asBitmap()
                                .load(bitmap != null ? bitmap.copy(bitmap.getConfig(), false) : null)
                                .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                QRSaveTools.saveImage(baseAct, resource);
                                        }
                                });
                        // The snackbar appears as soon as the load is queued, before
                        // onResourceReady has run.
                        Snackbar.make(id_iv_qcode, "保存图片成功!", Snackbar.LENGTH_SHORT).show();
                } else {
                        //没有文件读写权限，去申请
                        EasyPermissions.requestPermissions(baseAct, "申请文件读写权限", 0x001, perms);
                }
        }
}
