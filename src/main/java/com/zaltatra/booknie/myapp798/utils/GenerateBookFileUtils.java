/*
 * Downloads one chapter and stores it locally, reporting the result through an OnDownLoadCallback.
 * A link ending in ".txt" is fetched with HttpURLConnection, decrypted through FileEncrypt and
 * written to the file BookManager gives. Any other link is parsed with Jsoup, cut down by the
 * chapter's rule, formatted and saved through BookRepository. Both routes call onDownLoadSuccess
 * and then record the book id and link in CacheBookDB, and any exception ends in onDownLoadFail.
 * All network and disk work blocks the calling thread.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.util.Log;

import com.zaltatra.booknie.myapp798.db.CacheBookDB;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class GenerateBookFileUtils {

    public static void generateBookFile(TxtChapter txtChapter,OnDownLoadCallback callback){
        // endsWith is case-sensitive: ".../1.txt" takes the raw download, while ".../1.TXT" or
        // ".../1.txt?v=2" goes to the Jsoup route.
        if (txtChapter.getLink().endsWith(".txt")){
            connectTxtFile(txtChapter,callback);
        }else {
            jsoupTxtFile(txtChapter,callback);
        }

    }
    private static void connectTxtFile(TxtChapter txtChapter, OnDownLoadCallback callback){
        Log.i("GenerateBookFileUtils", "connectTxtFile");

        String link=txtChapter.getLink();
        try {
            URL url = new URL(link);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            try {
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            // Only status 200 counts as success; any other code, a redirect included, reports
            // failure without writing a file.
            if (httpURLConnection.getResponseCode() == 200) {
                Log.i("GenerateBookFileUtils", "connectTxtFile 200");

                byte[] buf;
                // The body is fully read and the stream closed before the file is opened, so a
                // failed read never creates or truncates the book file.
                try (InputStream in = httpURLConnection.getInputStream()) {
                    buf=readInputStream(in);
                }
                File file = BookManager.getBookFile(String.valueOf(txtChapter.getBookId()),txtChapter.getLink());
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    fos.write(buf);
                }
                // Success is reported before the chapter is recorded; if saveDb throws, the catch
                // below calls onDownLoadFail as well.
                if (callback != null){
                    callback.onDownLoadSuccess();
                }
                CacheBookDB.saveDb(txtChapter.getBookId(),txtChapter.getLink());

            }else{
                if (callback != null){
                    callback.onDownLoadFail();
                }
            }
            } finally {
                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            if (callback != null){
                callback.onDownLoadFail();
            }
            e.printStackTrace();
        }

    }

    /**
     * Decrypts each 1024-byte read on its own and keeps only the first len bytes of the result.
     * For a 2500-byte body the reads are 1024, 1024 and 452 bytes; on the last one, decrypt still
     * gets the full buffer with stale tail bytes, of which only 452 are kept.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        // Holds nanoseconds despite its name; the logged difference divided by 1000 is in
        // microseconds.
        long currentTimeMillis = System.nanoTime();
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while((len = inputStream.read(buffer)) != -1) {
            bos.write(FileEncrypt.decrypt(buffer), 0, len);
        }
        bos.close();
        Log.i("GenerateBookFileUtils", "readInputStream用时："+((System.nanoTime()-currentTimeMillis)/1000));

        return bos.toByteArray();
    }



    private static void jsoupTxtFile(TxtChapter txtChapter, OnDownLoadCallback callback) {

        String url=txtChapter.getLink();
        Connection connect = Jsoup.connect(url);
        connect.timeout(10000);
        try {
            Document doc = connect.get();
            // The selection holds every match of the rule, and html() joins their inner HTML, so
            // several matches merge into one chapter text.
            Elements elementById = doc.select(txtChapter.getRule());
            String s = StringUtils.formatContent(elementById.html(), txtChapter);

            BookRepository.getInstance().saveChapterInfo(String.valueOf(txtChapter.getBookId()), txtChapter.getLink(), s);

            if (callback != null){
                callback.onDownLoadSuccess();
            }
            CacheBookDB.saveDb(txtChapter.getBookId(),txtChapter.getLink());


        } catch (Exception e) {
            if (callback != null){
                callback.onDownLoadFail();
            }
            e.printStackTrace();
        }

    }



    public interface OnDownLoadCallback {
        void onDownLoadSuccess();

        void onDownLoadFail();
    }
}
