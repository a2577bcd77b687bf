/*
 * Tests reading jobs by driving the app under Robolectric and checking results in the server's
 * record tables, the reader's cache files and local storage. Before each test the line is stored
 * and the main screen is launched, and after each test AppHost.settle runs. The helpers chain
 * together: book() opens a book's introduction from the 小说 tab, and readerMenu() goes from there
 * into the reader with its menu open. cached() reads a chapter back from the on-disk cache, and
 * chapters() lists the chapters the server holds for a book.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.toast;
import static com.zaltatra.booknie.myapp798.activity.BookJobsTest.reader;
import static com.zaltatra.booknie.myapp798.activity.BookJobsTest.row;
import static com.zaltatra.booknie.myapp798.activity.BookJobsTest.see;
import static com.zaltatra.booknie.myapp798.activity.BookJobsTest.tapPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.db.CacheBookDB;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.model.local.HistoryReadDao;
import com.zaltatra.booknie.myapp798.utils.BookManager;
import com.zaltatra.booknie.myapp798.widget.ChapterErrorPop;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;

/** Reading jobs (JOBS.md 3 B): 17 caching chapters, 18 chapter error, 19 listening, 20 history, 21 clearing the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingJobsTest {
    /**
     * The server's tables, shared by every test in this class. Here they are only read, to check
     * what the app sent or what the server holds.
     */
    private static final State ST = AppHost.SERVER.state();
    private Activity main;

    @Before
    public void start() {
        // The line is stored before the launch, so the start takes the stored-line path that
        // StartTest.laterStartChecksTheStoredLine covers instead of fetching the lines.
        AppHost.storeLine();
        main = AppHost.launch();
    }

    /** A user's tap: a real second after the last (ButtonOneClickUtil), then BookJobsTest's. */
    private static void tap(android.view.View v) {
        try {
            // The sleep is in real time because the one-click guard measures real time, so a tap
            // less than a second after the previous one would be dropped. Idling the looper clock
            // is not enough for it.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting the tap go through early.
            throw new AssertionError(e);
        }
        BookJobsTest.tap(v);
    }

    /** Tab 小说, the book's row (都市 opens first), its introduction page. */
    private Activity book(String name) {
        tap(row(see(main, "小说")));
        see(main, name);
        tap(row(see(main, name)));
        // Waits up to 10000 ms for the introduction screen to start.
        Activity intro = AppHost.next("ReadIntroduceActivity", 10000);
        see(intro, name);
        return intro;
    }

    /** The reader of the book, its menu opened by a tap on the page's middle. */
    private Activity readerMenu(String name) {
        tap(book(name).findViewById(R.id.id_tv_goto_read));
        Activity r = reader();
        // 0.5f is the middle of the page, where a tap opens the reader's menu rather than turning
        // the page.
        tapPage(r, 0.5f);
        return r;
    }

    /** The latest toast's text (utilcode's ToastUtils shows it in a view of its own). */
    /** Runs until the condition holds; else a shot of the screen and its texts. */
    private static void waitFor(Activity a, java.util.function.BooleanSupplier c) {
        try {
            // Polls the condition for up to 15000 ms.
            AppHost.runUntil(c, 15000);
        } catch (AssertionError e) {
            // On timeout a screenshot named "fail" is saved, and the error carries the latest
            // toast and every text on screen.
            AppHost.shot(a, "fail");
            throw new AssertionError("not reached; toast " + toast() + "; screen " + AppHost.texts(a.getWindow().getDecorView()));
        }
    }

    private static List<State.Rec> chapters(int book) {
        // Keeps only the server chapter records whose productid matches the book, in table order.
        // Index 0 is then the book's first chapter as the server stores it.
        return ST.table("chapters").stream().filter(c -> c.i("productid") == book).collect(Collectors.toList());
    }

    private static String cached(int book, State.Rec chapter) {
        // The cache is keyed by the book id and the chapter's text URL on the server. A null
        // result means the chapter is not on disk.
        File f = BookManager.isFileExists(String.valueOf(book), AppHost.SERVER.baseUrl() + "chapter/" + chapter.i("id") + ".txt");
        try {
            // Returns null when not cached, otherwise the file's contents decoded as UTF-8, so a
            // test can compare them with the server's text.
            return f == null ? null : new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    /** 城市之光 is paid from its fourth chapter: caching all of it at 0 gold opens none of the paid ones. */
    @Test
    public void job17_cacheAllChaptersForOfflineReading() {
        // Empties the whole book cache so files left by another test can't make the checks below
        // pass.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(com.zaltatra.booknie.myapp798.utils.Constant.BOOK_CACHE_PATH);
        Activity r = readerMenu("城市之光");
        // Precondition: the third chapter (index 2) is not cached before the download button is
        // tapped.
        assertNull(cached(1, chapters(1).get(2)));
        tap(r.findViewById(R.id.read_tv_download));
        waitFor(r, () -> toast().equals("城市之光缓存成功"));
        // Every chapter of book 1 must end up on disk with exactly the server's text.
        for (State.Rec c : chapters(1)) {
            assertEquals(c.s("text"), cached(1, c));
        }
        String tip = r.getString(R.string.read_need_buy_tip);
        // Taps near the right edge (0.9f) to turn pages until the need-to-buy tip appears, giving
        // up after 30 taps.
        for (int k = 0; k < 30 && !toast().equals(tip); k++) tapPage(r, 0.9f);
        assertEquals(tip, toast());
        // The reader stops at chapter position 2, the third chapter. The fourth is the first paid
        // chapter, so paging cannot pass the third.
        assertEquals(2, BookJobsTest.chapterPos(r));
        // No gold was spent and no chapter purchase reached the server.
        assertEquals(0, ST.user(AppHost.me()).i("gold"));
        assertTrue(ST.table("chapterbuys").isEmpty());
    }

    @Test
    public void job18_reportAChapterError_reasonRequired() {
        Activity r = readerMenu("夜行者");
        tap(r.findViewById(R.id.id_tv_error));
        // Waits for the error popup's reason list to appear.
        waitFor(r, () -> AppHost.find(r, TextView.class, "章节顺序错乱") != null);
        ChapterErrorPop pop = AppHost.find(r, ChapterErrorPop.class, null);
        // A submit with no reason chosen sends nothing and leaves the popup open.
        tap(pop.findViewById(R.id.id_tv_sure));
        assertTrue(ST.table("errors").isEmpty());
        assertNotNull(AppHost.find(r, ChapterErrorPop.class, null));
        tap(see(r, "章节顺序错乱"));
        tap(pop.findViewById(R.id.id_tv_sure));
        AppHost.runUntil(() -> !ST.table("errors").isEmpty(), 10000);
        State.Rec e = ST.table("errors").get(0);
        // The report names book 2 and chapter index 0, the chapter the reader opens at, with the
        // chosen reason as its content.
        assertEquals(2, e.i("productid"));
        assertEquals(0, e.i("chapterindex"));
        assertEquals("章节顺序错乱", e.s("content"));
        AppHost.runUntil(() -> toast().equals("提交成功，感谢您的反馈"), 10000);
    }

    @Test
    public void job19_listenWithPauseChaptersVoiceAndSpeed() {
        Activity intro = book("夜行者");
        // The cover turns on without end: its frames come only as the looper's clock moves, not all at once.
        ShadowChoreographer.setPaused(true);
        tap(intro.findViewById(R.id.id_tv_hear));
        Activity rth = AppHost.next("RTHActivity", 10000);
        TextView title = rth.findViewById(R.id.id_tv_name);
        SeekBar progress = rth.findViewById(R.id.id_sk_progress);
        // The title holds the book name and the chapter title on two lines. A progress above 0
        // shows that playback has begun.
        waitFor(rth, () -> title.getText().toString().equals("夜行者\n第一章 午夜电台") && progress.getProgress() > 0);
        AppHost.shot(rth, "listen");
        // The first tap on the start button pauses playback. Progress must then stay put across
        // 3000 ms of looper time.
        tap(rth.findViewById(R.id.id_iv_start));
        int held = progress.getProgress();
        AppHost.idle(3000);
        assertEquals(held, progress.getProgress());
        // A second tap resumes playback, which must carry on into the next chapter by itself.
        tap(rth.findViewById(R.id.id_iv_start));
        waitFor(rth, () -> title.getText().toString().equals("夜行者\n第二章 雨声"));

        tap(rth.findViewById(R.id.id_iv_voice));
        tap(row(see(rth, "小宇（男声）")));
        // The chosen voice is kept in the "bottom" preferences under the key "voice".
        assertEquals("xiaoyu", SPUtils.getInstance("bottom").getString("voice"));
        tap(rth.findViewById(R.id.id_iv_speed));
        tap(row(see(rth, "1.5倍速")));
        // The 1.5x speed choice is stored as the string "80", not as 1.5.
        assertEquals("80", SPUtils.getInstance("bottom").getString("speed"));
    }

    @Test
    public void job20_readingHistoryOpensTheBookAndIsCleared() {
        Activity intro = book("夜行者");
        tap(intro.findViewById(R.id.id_tv_goto_read));
        // Opening the reader once creates the history entry. Both screens are then left to get
        // back to the main screen.
        AppHost.leave(reader());
        AppHost.leave(intro);
        tap(row(see(main, "我的")));
        tap(UserJobsTest.mineView(main, R.id.id_ll_history));
        Activity history = AppHost.next("LSHistoryActivity", 10000);
        waitFor(history, () -> AppHost.find(history, TextView.class, "夜行者") != null);
        tap(row(see(history, "夜行者")));
        // A tap on a history row opens that book's introduction.
        see(AppHost.next("ReadIntroduceActivity", 10000), "夜行者");

        tap(history.findViewById(R.id.id_tv_clean));
        see(history, "确认清空阅读记录");
        tap(row(see(history, "确定")));
        // Confirming the clear empties the stored history, and the row disappears from the list.
        assertTrue(HistoryReadDao.getHistoryList().isEmpty());
        assertNull(AppHost.find(history, TextView.class, "夜行者"));
    }

    @Test
    public void job21_clearTheBookCacheInSettings() {
        Activity intro = book("夜行者");
        tap(intro.findViewById(R.id.id_tv_goto_read));
        AppHost.leave(reader());
        AppHost.leave(intro);
        // Preconditions: after one visit to the reader, book 2's first chapter is cached and a
        // book record exists.
        assertNotNull(cached(2, chapters(2).get(0)));
        assertNotNull(BookRepository.getInstance().getBookRecord("2"));
        tap(row(see(main, "我的")));
        UserJobsTest.row(main, "设置");
        Activity set = AppHost.next("SettingActivity", 10000);
        tap(set.findViewById(R.id.id_ll_clean));
        see(set, "清除本地所有缓存数据？");
        tap(row(see(set, "确定")));
        // After the confirmation the toast is shown and the chapter file, the book record and
        // every CacheBookDB row are gone.
        assertEquals("清除成功", toast());
        assertNull(cached(2, chapters(2).get(0)));
        assertNull(BookRepository.getInstance().getBookRecord("2"));
        assertEquals(0, LitePal.findAll(CacheBookDB.class).size());
    }
}
