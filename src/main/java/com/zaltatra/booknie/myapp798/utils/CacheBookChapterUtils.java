/*
 * Downloads every chapter of a book that is not cached yet, one after another in the background,
 * with static fields holding the progress of the single download that may run at a time. cache
 * checks its inputs, then either reports the progress of the running download or resets the state
 * and starts onRequestChapter. That method builds one Observable per missing chapter, chains them
 * with concat and records each finished chapter's index on the main thread. Completion or the
 * first failure shows a toast and clears the state through initData.
 */
package com.zaltatra.booknie.myapp798.utils;

import com.blankj.utilcode.util.ToastUtils;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.db.BookChapterBean;
import com.zaltatra.booknie.myapp798.db.CollBookBean;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class CacheBookChapterUtils {
    public static void cache(CollBookBean collBook, List<BookChapterBean> list) throws Exception {
        if (list == null || list.size() == 0) {
            return;
        }
        // When UserModelCotrol holds no data, the call returns quietly without a toast.
        if (UserModelCotrol.getUserModel().getData() == null) {
            return;
        }
        // A second call while a download runs only shows the shortened title with currentIndex + 1
        // over size. It never starts a parallel download.
        if (isDowning) {
            ToastUtils.showShort("缓存" + getTitleName(name) + "中  " + (currentIndex + 1) + "/" + size);
        } else {
            ToastUtils.showShort("开始缓存");
            initData();
            onRequestChapter(collBook, list);
        }
    }
    /**
     * A six-character title keeps its first three characters plus "...", a title of three or fewer
     * characters is returned as is, and an empty one becomes a placeholder.
     */
    public static String getTitleName(String name) {

        if (name.isEmpty()) {
            return "未知";
        } else if (name.length() <= 3) {
            return name;
        } else {
            return name.substring(0, 3) + "...";
        }
    }

    /**
     * Progress state shared by cache and onRequestChapter. isDowning is set only in
     * onRequestChapter and cleared only by initData.
     */
    public static boolean isDowning = false;
    public static int currentIndex = 0;
    public static String name = "";
    public static int size = 0;

    public static void initData() {
        isDowning = false;
        currentIndex = 0;
        name = "";
        size = 0;
    }

    public static void onRequestChapter(CollBookBean mCollBook, List<BookChapterBean> list) {
        List<Observable<TxtChapter>> observables = new ArrayList<>();

        name = mCollBook.getTitle();
        size = list.size();
        isDowning = true;

        for (int i = 0; i < list.size(); i++) {
            BookChapterBean data = list.get(i);
            // Cached chapters are skipped, but setIndex keeps the position in the full list, so
            // currentIndex and size both refer to the original list.
            if (!BookManager.isChapterCachedForDownLod(mCollBook.get_id(), data.getLink())) {
                TxtChapter txtChapter = new TxtChapter();
                txtChapter.setBookId(String.valueOf(mCollBook.get_id()));
                txtChapter.setTitle(data.getTitle());
                txtChapter.setChapterId(data.getId());
                txtChapter.setLink(data.getLink());
                txtChapter.setRule(data.getRule());
                txtChapter.setReg(data.getReg());
                txtChapter.setIndex(i);
                // Each source emits its chapter once when the download callback succeeds, and
                // fails with a timeout exception otherwise.
                observables.add(Observable.create((ObservableOnSubscribe<TxtChapter>) emitter -> GenerateBookFileUtils.generateBookFile(txtChapter, new GenerateBookFileUtils.OnDownLoadCallback() {
                    @Override
                    public void onDownLoadSuccess() {
                        emitter.onNext(txtChapter);
                        emitter.onComplete();
                    }

                    @Override
                    public void onDownLoadFail() {
                        emitter.onError(new SocketTimeoutException("超时"));
                    }
                })).subscribeOn(Schedulers.io()));
            }
        }

        // concat subscribes to the next source only after the previous one completes, so chapters
        // download in order, one at a time. The first error ends the chain, and the remaining
        // chapters are not fetched. If every chapter is already cached, the list is empty and
        // onComplete fires at once.
        Observable.concat(observables).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TxtChapter>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TxtChapter txtChapter) {
                currentIndex = txtChapter.getIndex();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort(mCollBook.getTitle() + "下载失败");
                initData();
            }

            @Override
            public void onComplete() {
                ToastUtils.showShort(mCollBook.getTitle() + "缓存成功");
                initData();
            }
        });
    }
}
