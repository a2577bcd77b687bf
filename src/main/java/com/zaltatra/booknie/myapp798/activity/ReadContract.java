/*
 * Declares the two sides of the reader screen: a view that receives the chapter list, a finished
 * chapter's position, errors and completion, and a presenter asked to load a book's chapter list
 * or chapters.
 */
package com.zaltatra.booknie.myapp798.activity;

import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

import java.util.List;

/**
 * 阅读页 (ReadActivity) and its presenter (ReadPresenter).
 */
public interface ReadContract {

    interface View {
        void showCategory(List<ChapterListModel.Data> bookChapterList);

        void finishChapter(int pos);

        void errorChapter();

        void showError();

        void complete();
    }

    interface Presenter {
        void loadCategory(String bookId);

        void loadChapter(String bookId, List<TxtChapter> bookChapterList);
    }
}
