/*
 * Downloads a single chapter into a book file and reads such files back as text. getTextData
 * copies the book's id, content rule and replace pattern, plus the chapter's name, link and id,
 * into a TxtChapter. It then hands that TxtChapter to GenerateBookFileUtils on the shared thread
 * pool and forwards the download result to an OnCallback. read_file loads a file as UTF-8 and runs
 * it through StringUtils.formatContentForCacl.
 */
package com.zaltatra.booknie.myapp798.activity.presenter;

import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.utils.GenerateBookFileUtils;
import com.zaltatra.booknie.myapp798.utils.StringUtils;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class RTHPresenter {

    public void getTextData(BookContentModel.DataBean bookBean, ChapterListModel.Data data, OnCallback callback) {
        TxtChapter txtChapter = new TxtChapter();
        txtChapter.setBookId(String.valueOf(bookBean.getId()));
        txtChapter.setTitle(data.getName());
        txtChapter.setLink(data.getSourceurl());
        txtChapter.setRule(bookBean.getContentkey());
        txtChapter.setReg(bookBean.getReplacereg());
        txtChapter.setChapterId("" + data.getId());
        // The file generation runs off the calling thread. If generateBookFile throws, the
        // exception is only printed and neither onSuccess nor onFail is invoked, so callers cannot
        // count on one of them arriving.
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                GenerateBookFileUtils.generateBookFile(txtChapter, new GenerateBookFileUtils.OnDownLoadCallback() {
                    @Override
                    public void onDownLoadSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onDownLoadFail() {
                        callback.onFail();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public String read_file(File file) {
        try (FileInputStream inputStream = new FileInputStream(file);
             InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {

            StringBuilder buffer = new StringBuilder();
            String line;
            // readLine drops line terminators, so appending "\n" after each line turns any \r\n
            // endings into \n before formatting.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
                buffer.append("\n");
            }
            String content = StringUtils.formatContentForCacl(buffer.toString());

            return content.trim();
        } catch (Exception e) {

        }
        // Any failure, such as a missing file or an error while formatting, ends here with an
        // empty string, the same result an empty file gives.
        return "";
    }

    public interface OnCallback{
        void onSuccess();

        void onFail();
    }
}
