/*
 * Reading-screen presenter that generates chapter files and loads a book's chapter list for its
 * view. dealTextData copies a BookChapterBean into a TxtChapter, builds the file on the shared
 * thread pool and can tell the view which position finished. getChapter asks GetChapterDataTools
 * for the list and routes the result to showCategory or errorChapter.
 */
package com.zaltatra.booknie.myapp798.activity.presenter;

import com.zaltatra.booknie.myapp798.activity.ReadContract;
import com.zaltatra.booknie.myapp798.base.RxPresenter;
import com.zaltatra.booknie.myapp798.db.BookChapterBean;
import com.zaltatra.booknie.myapp798.model.remote.BookContentModel;
import com.zaltatra.booknie.myapp798.model.remote.ChapterListModel;
import com.zaltatra.booknie.myapp798.utils.GenerateBookFileUtils;
import com.zaltatra.booknie.myapp798.utils.GetChapterDataTools;
import com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

import java.util.List;

public class ReadPresenter extends RxPresenter<ReadContract.View> implements ReadContract.Presenter {

    private static final String TAG = "ReadPresenter";

    @Override
    public void loadChapter(String book, List<TxtChapter> bookChapters) {

    }

    @Override
    public void loadCategory(String bookId) {

    }

    public void dealTextData(BookChapterBean bookChapterBean, int inPos,boolean isDown) {
        TxtChapter txtChapter = new TxtChapter();
        txtChapter.setBookId(String.valueOf(bookChapterBean.getBookId()));
        txtChapter.setTitle(bookChapterBean.getTitle());
        txtChapter.setLink(bookChapterBean.getLink());
        txtChapter.setRule(bookChapterBean.getRule());
        txtChapter.setUserId(bookChapterBean.getUserId());
        txtChapter.setReg(bookChapterBean.getReg());
        txtChapter.setChapterId(bookChapterBean.getId());
        // This runs on a pool thread, so finishChapter is called from that thread and only after
        // generateBookFile returns without throwing. No download callback is passed.
        ThreadPoolUtils.getInstance().execute(() -> {
            try {
                GenerateBookFileUtils.generateBookFile(txtChapter, null);
                if (isDown){
                    mView.finishChapter(inPos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void getChapter(String sourceUrl,BookContentModel.DataBean dataBean){
        GetChapterDataTools.getchapterData(sourceUrl,dataBean, new GetChapterDataTools.OnChapterListGetCallback() {
            @Override
            public void onChapterListGet(List<ChapterListModel.Data> chapters) {
                // A null or empty list is reported to the view as an error, just like an outright
                // failure, so showCategory only ever receives at least one chapter.
                if (chapters == null || chapters.size() <= 0) {
                    mView.errorChapter();
                } else {
                    mView.showCategory(chapters);
                }
            }

            @Override
            public void onFail() {
                if (mView!=null){
                    mView.errorChapter();
                }
            }
        });
    }

}
