/*
 * Downloads a file by HTTP GET on a pooled background thread and saves it in the app's external
 * Downloads directory. It reports progress, completion or failure through a DownCallback. The file
 * name is the last path segment of the connection's URL, and an existing file with that name is
 * deleted and recreated. Every callback runs on the worker thread, so a caller that touches views
 * must post back to the UI thread itself.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.os.Environment;

import com.blankj.utilcode.util.CloseUtils;
import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApkTools {
    /**
     * Resolved once, when the class loads, from the application context; it is the Downloads
     * folder inside the app-specific external files directory.
     */
    private static final String downloadUrl = App.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * 文件下载
     */
    public static void downloadFile(String urlStr,DownCallback callback) {
        ThreadPoolUtils.getInstance().execute(() -> {
            HttpURLConnection httpURLConnection = null;
            BufferedInputStream bin = null;
            OutputStream out = null;
            try {
                URL url = new URL(urlStr);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                httpURLConnection.connect();
                // getContentLength returns -1 when the server sends no length, and that value is
                // then passed as total to every progress call.
                long bytetotal = httpURLConnection.getContentLength();
                // After connect, getURL can differ from urlStr if redirects were followed; for
                // example, a path of /files/app-1.2.apk yields the name app-1.2.apk.
                String fileName = httpURLConnection.getURL().getFile();
                fileName = fileName.substring(fileName.lastIndexOf(File.separatorChar)+ 1);
                System.out.println("file length---->" + bytetotal);
                url.openConnection();
                bin = new BufferedInputStream(
                        httpURLConnection.getInputStream());
                File desDir = new File(downloadUrl);
                String path = desDir.getAbsolutePath() + File.separatorChar
                        + fileName;
                File apkFile = new File(path);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                out = new FileOutputStream(apkFile);
                int size = 0;
                int len = 0;
                // Starting at 0 makes the first chunk always report progress, because the current
                // time minus 0 is far more than 1500 ms.
                long delayUpdate=0;
                byte[] buf = new byte[1024];
                while ((size = bin.read(buf)) != -1) {
                    len += size;
                    out.write(buf, 0, size);

                    // 进度回调最多每1.5秒一次
                    if(callback!=null && System.currentTimeMillis()-delayUpdate>1500){
                        delayUpdate = System.currentTimeMillis();

                        long finalLen = len;
                        callback.progress(finalLen,bytetotal);
                    }
                }

                // The final progress(total, total) call lets the caller reach 100% even if the
                // throttle skipped the last chunks; loadFinish then hands over the saved path.
                if(callback!=null){
                    callback.progress(bytetotal,bytetotal);
                    callback.loadFinish(path);
                }

                out.flush();
                out.close();
                bin.close();
                httpURLConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                if(callback!=null){
                    callback.loadError();
                }
            } finally {
                // Runs on both success and failure, so the streams and the connection are released
                // on either path.
                CloseUtils.closeIOQuietly(out, bin);
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }

        });
    }


    /**
     * Implementations are called on the download thread, not the UI thread.
     */
    public interface DownCallback{
        void progress(long current,long total);
        void loadFinish(String filePath);
        void loadError();
    }
}
