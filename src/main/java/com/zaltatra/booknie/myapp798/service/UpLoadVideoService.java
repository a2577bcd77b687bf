/*
 * Runs a video post as a chain of asynchronous steps inside an Android service: the start intent
 * supplies upload credentials and a VideoModel, the cover frame is sent as a multipart form, and
 * its first returned URL is carried forward. The video file is then written by FileEncrypt.decrypt
 * into a temporary file on a pool thread, uploaded with the Qiniu UploadManager under the
 * credential's filename and token, and finally registered through NetService with the video's
 * metadata. The fields data, model, event, realPath and pathFile are shared state read by later
 * callbacks on different threads. Progress and start/end status are broadcast through EventBus,
 * and every terminal path ends with stopSelf.
 */
package com.zaltatra.booknie.myapp798.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.event.OnVideoUploadEvent;
import com.zaltatra.booknie.myapp798.event.ProgressEvent;
import com.zaltatra.booknie.myapp798.http.NetService;
import com.zaltatra.booknie.myapp798.http.RetrofitManager;
import com.zaltatra.booknie.myapp798.model.local.VideoModel;
import com.zaltatra.booknie.myapp798.model.remote.BaseModel;
import com.zaltatra.booknie.myapp798.model.remote.CredentialsData;
import com.zaltatra.booknie.myapp798.model.remote.UpLoadImgsListModel;
import com.zaltatra.booknie.myapp798.utils.FileEncrypt;
import com.zaltatra.booknie.myapp798.utils.LogUtils;
import com.zaltatra.booknie.myapp798.utils.MD5Utils;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class UpLoadVideoService extends Service {
    /**
     * Set by each start command and read by every later step and callback, so a new start command
     * replaces them even while an earlier chain is still running.
     */
    private CredentialsData data;
    private VideoModel model;
    /**
     * A single ProgressEvent is reused for every progress post, so subscribers receive the same
     * object each time with only its progress overwritten.
     */
    private ProgressEvent event;
    /**
     * The same ID is used to create the channel and to build the notification; both must match or
     * the notification has no registered channel.
     */
    private static final String ID = "channel_1";
    private static final String NAME = "前台服务";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("日常打log", "onCreate");
        // NotificationChannel and Notification.Builder(Context, String) exist only from API 26;
        // below that the service runs without startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH);
            if (manager!=null) {
                manager.createNotificationChannel(channel);
            }
            Notification notification = new Notification.Builder(this, ID).build();
            // Notification id 1 keeps the service in the foreground until stopForeground(true)
            // runs, either in onDestroy or when the intent lacks its extras.
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("日常打log", "onStartCommand");

        // The intent can be null when the system restarts the service, so both extras are read
        // only from a non-null intent.
        data = intent != null ? (CredentialsData) intent.getSerializableExtra("data") : null;
        model = intent != null ? (VideoModel) intent.getSerializableExtra("model") : null;
        // Both extras are required; without either one the service removes its notification and
        // stops at once.
        if (data!=null&&model!=null){
            upLoadCover();
            // onStartCommand and the cover result both run on the main thread, so event is always
            // assigned before toUploadVideo can register the progress handler that uses it.
            event = new ProgressEvent();
            // true marks the start of an upload; every end path, success included, posts false.
            EventBus.getDefault().post(new OnVideoUploadEvent(true));
        }else {
            stopForeground(true);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * path is the cover URL from upLoadCover; it is not used for the video upload itself, only
     * passed on to uploadDynamic.
     */
    private void toUploadVideo(final String path) {
        // Only the target key is logged; the credentials carry the upload token.
        LogUtils.e(data.getFilename());
        // Resumable upload version 2 with three chunks sent concurrently.
        Configuration config = new Configuration.Builder()
                .resumeUploadVersion(Configuration.RESUME_UPLOAD_VERSION_V2) // 指定分片上传版本
                .useConcurrentResumeUpload(true)
                .concurrentTaskCount(3)
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The third argument enables the CRC check; the handler scales percent from 0.0–1.0 to an
        // int, truncating, e.g. 0.456 becomes 45 before posting.
        UploadOptions opt = new UploadOptions(null, null, true,
                (key, percent) -> {
                    event.setProgress((int) (percent * 100));
                    EventBus.getDefault().post(event);
                }, null);
        if (model.getVideoPath().startsWith("content")){
            realPath = getRealPathFromUri(Uri.parse(model.getVideoPath()));
        }else {
            realPath = model.getVideoPath();
        }
        // The callbacks run on the thread-pool thread, so the UploadManager call is made there and
        // UI work is sent back with runOnUiThread.
        encrypt_zip(realPath, new ZipCallback() {
            @Override
            public void onSuccess(String pathFilex) {
                Log.e("zw=====>",pathFilex);
                // The object key and token both come from the credentials in the start intent.
                uploadManager.put(pathFilex, data.getFilename(), data.getToken(),
                        (key, responseInfo, response) -> {
                            // The temporary file is deleted on both success and failure, before
                            // the response is checked.
                            FileUtils.delete(pathFile);
                            if (responseInfo.isOK()) {
                                Log.e("zw",response.toString()+responseInfo.toString());
                                Log.e("zw=====>",data
                                        .getFilename());
                                // The video upload succeeded, so the metadata record is created
                                // next using the cover URL.
                                uploadDynamic(path);
                            } else {
                                // The toast shows the resolved source path together with the
                                // response info; the status event and stopSelf run on the UI
                                // thread.
                                ThreadUtils.runOnUiThread(() -> {
                                    ToastUtils.showLong(realPath+"============="+responseInfo.toString());
                                    EventBus.getDefault().post(new OnVideoUploadEvent(false));
                                    stopSelf();
                                });
                            }
                        }, opt);
            }

            @Override
            public void onFail() {
                // The temporary file could not be produced, so the chain ends here without any
                // upload attempt.
                ThreadUtils.runOnUiThread(() -> {
                    EventBus.getDefault().post(new OnVideoUploadEvent(false));
                    stopSelf();
                });
            }

        });
    }

    /**
     * First step of the chain: it reads model.getFrame() as a local file path, and only a result
     * with code 0 continues to toUploadVideo.
     */
    private void upLoadCover() {
        File file = new File(model.getFrame());
        LogUtils.i("upLoadCover path" + file.getPath());
        // 表单类型
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // 添加表单的形式添加文件
        builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));

        // The request runs on the IO scheduler and results are delivered on the main thread, which
        // is why toast and event calls below need no thread switch.
        RetrofitManager.getInstance().getReqService().upLoadMultiMap(builder.build().parts())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpLoadImgsListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpLoadImgsListModel upLoadImgsModel) {
                        if (upLoadImgsModel.getCode() == 0) {
                            try {
                                List<String> upLoadImgsModelUrls = upLoadImgsModel.getData().getUrls();
                                // A null data object or an empty URL list throws here and lands in
                                // the catch. Exceptions thrown synchronously inside toUploadVideo
                                // before its work moves to the pool thread also land there.
                                toUploadVideo(upLoadImgsModelUrls.get(0));
                            } catch (Exception e) {
                                ToastUtils.showShort("图片上传失败...");
                                EventBus.getDefault().post(new OnVideoUploadEvent(false));
                                stopSelf();
                            }
                        } else {
                            // Non-zero code: the server's message is shown if present, otherwise a
                            // default text.
                            EventBus.getDefault().post(new OnVideoUploadEvent(false));
                            stopSelf();
                            String message;
                            if (!TextUtils.isEmpty(upLoadImgsModel.getMsg())) {
                                message = upLoadImgsModel.getMsg();
                            } else {
                                message = "图片上传失败...";
                            }
                            ToastUtils.showShort(message);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Network or parsing failures end the chain with the same status event as
                        // a rejected upload.
                        EventBus.getDefault().post(new OnVideoUploadEvent(false));
                        ToastUtils.showShort("图片上传失败...");
                        stopSelf();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Written by toUploadVideo and read later in the upload failure toast.
     */
    String realPath;

    /**
     * Reads the DATA column of the first row. A null cursor, a cursor with no columns, or any
     * exception yields "". Because the result of moveToFirst is not checked, an empty cursor makes
     * getString throw, and the catch returns "".
     */
    public String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            Log.i("", "getRealPathFromUri: " + contentUri);
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, filePathColumn, null, null, null);
            if (cursor == null || cursor.getColumnCount() <= 0) {
                Log.w("", "getRealPathFromUri: invalid cursor=" + cursor + ", contentUri=" + contentUri);
                return "";
            }
            cursor.moveToFirst();
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(index);
            Log.i("", "getRealPathFromUri: column_index=" + index + ", path=" + path);
            return path;
        } catch (Exception e) {
            Log.e("", "getRealPathFromUri failed: " + e + ", contentUri=" + contentUri, e);
            return "";
        } finally {
            // Runs on every return path, including the early "" return, so the cursor is always
            // closed once it has been opened.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the form for the metadata request. Numeric model values become strings through
     * concatenation, e.g. a price of 5 is sent as "5".
     */
    private void uploadDynamic(final String imgUrls) {
        Map<String, String> map = new HashMap<>();
        map.put("blogtype", "1");
        map.put("content", model.getContent());
        map.put("price", model.getPrice() + "");
        // videourl carries the upload key from the credentials, not a URL returned by the upload
        // response.
        map.put("videourl", data.getFilename());
        map.put("videowidth", model.getVideowidth() + "");
        map.put("videoheight", model.getVideoheight() + "");
        map.put("videotime", model.getVideotime() + "");
        // With an empty or null cover URL, the local frame path is sent under "frame" in place of
        // "imgurls".
        if (TextUtils.isEmpty(imgUrls)) {
            map.put("frame", model.getFrame());
        } else {
            map.put("imgurls", imgUrls);
        }

        LogUtils.e("===frame==>" + model.getFrame());
        map.put("tag", model.getTag() + "");
        map.put("isfans", model.getIsFuns());


        map.put("classid", model.getClassid() + "");

        // Both outcomes switch to the UI thread before showing a toast, posting the status event
        // and stopping.
        NetService.getDataFromNet(true, "chat/blog/insert_blog", BaseModel.class, new NetService.OnRequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel obj) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(TextUtils.isEmpty(obj.getMsg()) ? "视频上传完成" : obj.getMsg());
                    // false is posted on success too, so this event only tells subscribers that no
                    // upload is running, not whether it succeeded.
                    EventBus.getDefault().post(new OnVideoUploadEvent(false));
                    stopSelf();
                });
            }

            @Override
            public void onFail(String msg) {
                ThreadUtils.runOnUiThread(() -> {
                    ToastUtils.showShort(msg);
                    EventBus.getDefault().post(new OnVideoUploadEvent(false));
                    stopSelf();
                });
            }
        }, map, false);
    }

    /**
     * Path of the temporary file, set on the pool thread in encrypt_zip and read again in the
     * upload completion handler.
     */
    private String pathFile;

    /**
     * Result of encrypt_zip; both methods are called on the thread-pool thread, never on the main
     * thread.
     */
    public interface ZipCallback {
        void onSuccess(String path);

        void onFail();
    }

    /**
     * Runs off the caller's thread and reports through callback exactly once: onSuccess with the
     * produced file path, or onFail if FileEncrypt.decrypt throws.
     */
    public void encrypt_zip(final String pathSource, ZipCallback callback) {
        ThreadPoolUtils.getInstance().execute(() -> {
            // The name is the 16-character MD5 of the source path plus ".zip" in the app's
            // external Downloads directory, so the same source path always maps to the same file
            // and overwrites it.
            pathFile = App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separatorChar + MD5Utils.strToMd5By16(pathSource) + ".zip";
            try {
                FileEncrypt.decrypt(pathSource, pathFile);
                callback.onSuccess(pathFile);
            } catch (Exception e) {
                callback.onFail();
                e.printStackTrace();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification whenever the service ends, whichever stopSelf call
        // ended it.
        stopForeground(true);
        Log.d("日常打log", "onDestroy");
    }
}
