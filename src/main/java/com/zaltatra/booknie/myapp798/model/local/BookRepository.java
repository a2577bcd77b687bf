/*
 * Persists reading data for books. Chapter text goes to files located by BookManager, and a
 * last-read position per book goes to the BookRecordBean table through LitePal. The single
 * instance comes from getInstance. saveBookRecord replaces any earlier record for the same book,
 * and getBookRecord and the delete methods read or remove that record by book ID.
 */
package com.zaltatra.booknie.myapp798.model.local;

import com.zaltatra.booknie.myapp798.db.BookRecordBean;
import com.zaltatra.booknie.myapp798.utils.BookManager;
import com.zaltatra.booknie.myapp798.utils.IOUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.litepal.LitePal;

@SuppressWarnings("WeakerAccess")
public class BookRepository {

    private static final String TAG = "CollBookManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile BookRepository sInstance;

    private BookRepository() {
    }

    public static BookRepository getInstance() {
        if (sInstance == null) {
            synchronized (BookRepository.class) {
                if (sInstance == null) {
                    sInstance = new BookRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 存储章节到本地
     *
     * @param bookId
     * @param chapterName
     * @param content
     */
    public void saveChapterInfo(String bookId, String chapterName, String content) {
        // FileWriter truncates an existing file, so saving a chapter again replaces its earlier
        // text rather than appending to it.
        File file = BookManager.getBookFile(bookId, chapterName);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            IOUtils.close(writer);
        }
    }


    /**
     * 保存章节记录
     */
    public void saveBookRecord(BookRecordBean bean) {
        // Deleting every row for the book before saving keeps at most one record per bookId
        // through this path.
        List<BookRecordBean> list = LitePal.where("bookId=?", bean.getBookId()).find(BookRecordBean.class);
        if (!list.isEmpty()) {
            LitePal.deleteAll(BookRecordBean.class, "bookId=?", bean.getBookId());
        }
        //保存当前记录
        BookRecordBean record = new BookRecordBean(bean.getBookId(), bean.getChapter(), bean.getPagePos());
        record.save();
    }

    //删除记录
    public void delBookRecord(String bookId) {
        // Deletes only the first matching row, and does nothing if there is none.
        BookRecordBean record = LitePal.where("bookId=?", bookId).findFirst(BookRecordBean.class);
        if (record != null) record.delete();
    }

    public void delAllBookRecord() {
        LitePal.deleteAll(BookRecordBean.class);
    }

    //获取阅读记录
    public BookRecordBean getBookRecord(String bookId) {
        // Returns null when the book has no saved record.
        return LitePal.where("bookId=?", bookId).findFirst(BookRecordBean.class);
    }
}
