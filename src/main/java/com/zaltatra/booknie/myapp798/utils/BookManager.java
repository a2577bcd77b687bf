package com.zaltatra.booknie.myapp798.utils;

import java.io.File;

/**
 * Chapter files: BOOK_CACHE_PATH/bookId/md5(link).txt.
 */
public class BookManager {

    /** The chapter's file; its folder is created, the file itself is written by the caller. */
    public static File getBookFile(String bookId, String link) {
        File folder = new File(Constant.BOOK_CACHE_PATH + bookId);
        if (!folder.exists()) folder.mkdirs();
        return new File(folder, MD5Utils.strToMd5By32(String.valueOf(link)) + ".txt");
    }

    public static boolean isChapterCached(String bookId, String link) {
        return chapterFile(bookId, link).exists();
    }

    /** For batch downloads an empty file (a broken earlier download) counts as not cached. */
    public static boolean isChapterCachedForDownLod(String bookId, String link) {
        File file = chapterFile(bookId, link);
        return file.exists() && file.length() > 0;
    }

    /** The chapter's file when it exists, else null. */
    public static File isFileExists(String bookId, String link) {
        File file = chapterFile(bookId, link);
        return file.exists() ? file : null;
    }

    private static File chapterFile(String bookId, String link) {
        return new File(Constant.BOOK_CACHE_PATH + bookId, MD5Utils.strToMd5By32(String.valueOf(link)) + ".txt");
    }
}
