/*
 * Lets the user pick one frame of a video as its cover and hands the saved PNG path back to the
 * caller. initView reads the LocalMedia extra and builds a horizontal thumbnail list, then
 * fillData starts a background task that resolves the video path and runs cutRule. cutRule samples
 * frames and posts each one to the UI thread through generalList, and the first frame becomes both
 * the default selection and the preview. Tapping a thumbnail replaces mCoverBean. The submit
 * button writes that bitmap to a fresh PNG under COVER_PATH and finishes with RESULT_OK and a
 * "path" extra.
 */
package com.zaltatra.booknie.myapp798.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.adapter.CoverGeneralAdapter;
import com.zaltatra.booknie.myapp798.base.BaseAct;
import com.zaltatra.booknie.myapp798.model.remote.CoverBean;
import com.zaltatra.booknie.myapp798.utils.ButtonOneClickUtil;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;

import java.io.File;

public class VideoCutCoverActivity extends BaseAct implements View.OnClickListener {

    /**
     * Built once, during class initialisation, from App.getContext(), so the application context
     * must already be set when this class first loads.
     */
    private static final String COVER_PATH = App.getContext().getFilesDir().getPath() + File.separator + "video" + File.separator + "cover";

    private Button id_tv_submit;
    private ImageView id_iv_back;
    /**
     * Overwritten in cutRule before it is used, so the initial 120 only matters if sampling never
     * starts.
     */
    private int maxNum = 120;

    private LocalMedia videoMedia;

    private CoverGeneralAdapter mCoverAdapter;
    private ImageView cover;
    /**
     * Guards the submit handler so that only one save runs at a time; it is reset only when a save
     * fails.
     */
    private boolean isSaveCover = false;
    /**
     * Set in onDestroy and polled by the background sampling loop, so sampling stops once the
     * screen is gone.
     */
    private boolean isDestroy = false;
    private CoverBean mCoverBean;

    /**
     * The Parcelable must be a LocalMedia, because initView reads it back into that type. The
     * caller receives the saved file under the "path" extra, with request code 10.
     */
    public static void startVideoCutCoverActivity(Activity activity, Parcelable videoPath) {
        Intent intent = new Intent(activity, VideoCutCoverActivity.class);
        intent.putExtra("videoPath", videoPath);
        activity.startActivityForResult(intent, 10);
    }

    @Override
    public void initView() {
        videoMedia = getIntent().getParcelableExtra("videoPath");
        id_tv_submit = findViewById(R.id.id_tv_submit);
        View id_top_view = findViewById(R.id.id_top_view);
        id_iv_back = findViewById(R.id.id_iv_back);
        RecyclerView rList_pic = findViewById(R.id.rList_pic);
        rList_pic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        cover = findViewById(R.id.cover);
        setImmersionBar(id_top_view);
        mCoverAdapter = new CoverGeneralAdapter();
        rList_pic.setAdapter(mCoverAdapter);
        fillData();
    }

    private void fillData() {
        // Read on the UI thread before the task is submitted. It is in milliseconds, because
        // cutRule divides it by 1000 to get whole seconds.
        final long duration = videoMedia.getDuration();
        ThreadPoolUtils.getInstance().execute(() -> {
            String path = videoMedia.getPath();
            if (path.startsWith("content")) {
                path = getRealPathFromUri(Uri.parse(path));
            }
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(path);
                cutRule(media, duration);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the frame extraction threw, so the retriever is always
                // released.
                try { media.release(); } catch (Exception e) { e.printStackTrace(); }
            }
        });
        mCoverAdapter.setOnClickListener(coverBean -> {
            mCoverBean = coverBean;
            cover.setImageBitmap(coverBean.bitmap);
        });
    }

    // Grabs one frame every two seconds, for at most the first 120 seconds
    private void cutRule(MediaMetadataRetriever media, long duration) {
        // Worked example: 45,300 ms gives time 45 and maxNum 45, so frames are taken at i = 0, 2,
        // … 44, which is 23 frames. 150,000 ms is capped at maxNum 120, giving i = 0 to 118, which
        // is 60 frames. Anything under 1,000 ms gives 0, so the loop never runs.
        final long time = duration / 1000L;
        if (time >= 120L) {
            maxNum = 120;
        } else {
            maxNum = (int) time;
        }
        for (int i = 0; i < maxNum; i += 2) {
            if (isDestroy) {
                return;
            }
            // getFrameAtTime takes microseconds. At most this is 118 × 1,000,000, which still fits
            // in an int. OPTION_CLOSEST asks for the frame nearest that time rather than the
            // nearest sync frame.
            Bitmap frameAtTime = media.getFrameAtTime(i * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
            if (frameAtTime != null) {
                int finalI = i;
                generalList(finalI, frameAtTime);
            }
            int finalI = i;
            // Only the frame at second 0 is shown as the preview.
            runOnUiThread(() -> {
                if (finalI == 0) {
                    cover.setImageBitmap(frameAtTime);
                }
            });
        }
    }

    private void generalList(int finalI, Bitmap frameAtTime) {
        runOnUiThread(() -> {
            // The first constructor argument is true only for the frame at second 0.
            CoverBean coverBean = new CoverBean(finalI == 0, frameAtTime, finalI);
            if (finalI == 0) {
                // Makes the first frame the default choice, so submit works without the user
                // tapping a thumbnail.
                mCoverBean = coverBean;
            }
            mCoverAdapter.addData(coverBean);
        });
    }

    /**
     * Looks up the DATA column for the URI. It returns an empty string when the cursor is null,
     * has no columns, or the query throws, and it always closes the cursor.
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        String filePath = "";

        try {
            Log.i("", "getRealPathFromUri: " + contentUri);
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || cursor.getColumnCount() <= 0) {
                Log.w("", "getRealPathFromUri: invalid cursor=" + cursor + ", contentUri=" + contentUri);
                return filePath;
            }

            cursor.moveToFirst();
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            filePath = cursor.getString(column_index);
            Log.i("", "getRealPathFromUri: column_index=" + column_index + ", path=" + filePath);

        } catch (Exception e) {
            Log.e("", "getRealPathFromUri failed: " + e + ", contentUri=" + contentUri, e);
            filePath = "";

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    @Override
    public void initListener() {
        id_tv_submit.setOnClickListener(this);
        id_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_iv_back) {
            finish();
        } else if (id == R.id.id_tv_submit) {
            // Fast repeated taps are dropped before any other check runs.
            if (ButtonOneClickUtil.isFastQuickClick()) {
                return;
            }
            // Stays null until the first frame has been posted or the user taps a thumbnail.
            if (mCoverBean == null) {
                ToastUtils.showShort("请选择一张封面图！");
                return;
            }
            if (isSaveCover) {
                return;
            }
            isSaveCover = true;
            try {
                // Clearing the whole folder first leaves only the newly saved cover, so any path
                // returned by an earlier run of this screen no longer exists.
                LogUtils.i("删除缓存文件夹 结果=" + FileUtils.delete(COVER_PATH));
                // The file is named by the current millisecond timestamp, so each save gets a new
                // name inside COVER_PATH.
                String path = String.format("%s%s%s.png", COVER_PATH, File.separator, System.currentTimeMillis());
                LogUtils.i("新建缓存文件地址 =" + path);
                File file = new File(path);
                FileUtils.delete(file);
                LogUtils.i("新建缓存文件 结果=" + FileUtils.createOrExistsFile(file));
                boolean save = ImageUtils.save(mCoverBean.bitmap, file, Bitmap.CompressFormat.PNG);
                LogUtils.i("缓存文件保存 结果=" + save);
                if (save) {
                    Intent intent = new Intent();
                    intent.putExtra("path", file.getPath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // Resetting the flag lets the user press submit again after a failed save.
                    isSaveCover=false;
                    ToastUtils.showShort("封面图保存失败！");
                }
            } catch (Exception e) {
                e.printStackTrace();
                isSaveCover=false;
                ToastUtils.showShort("封面图保存失败！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_video_cut_cover;
    }
}
