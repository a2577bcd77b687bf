/*
 * Robolectric tests that drive the launched app through its screens against the stub server and
 * check both what is shown and the server's tables. @Before resets the server and launches to the
 * main screen, and @After waits for the app's pending requests so none lands in the next test.
 * Helpers find views by text or id, tap with a pause for the app's double-tap guard, and send raw
 * touch events to the reader's PageView or to a list's refresh layout. reader() waits until the
 * PageView has a size, and chapterPos reads the reader's PageLoader by reflection.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.db.BuyChapterDb;
import com.zaltatra.booknie.myapp798.model.local.CollectionDb;
import com.zaltatra.booknie.myapp798.model.local.SearchHistoryDao;
import com.zaltatra.booknie.myapp798.widget.HomeTagView;
import com.zaltatra.booknie.myapp798.model.local.BookRepository;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.widget.page.PageLoader;
import com.zaltatra.booknie.myapp798.widget.page.PageView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Book jobs (JOBS.md 3 B): 10 the shop, 11 search, 12 a book's introduction page, 13 the shelf, 14 the catalogue, 15 reading, 16 buying a chapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookJobsTest {
    private Activity main;

    @Before
    public void start() {
        // The line goes into preferences before launch() starts the app that reads it.
        AppHost.storeLine();
        main = AppHost.launch();
    }

    /** Waits for a shown text view with the text. */
    static TextView see(Activity a, String text) {
        // Polls with the looper advancing 100 ms a turn and fails after 20 s of real time.
        AppHost.runUntil(() -> AppHost.find(a, TextView.class, text) != null, 20000);
        return AppHost.find(a, TextView.class, text);
    }

    /** A user's tap: after the app's one-second double-tap guard. */
    static void tap(View v) {
        // The pause comes before the click, so back-to-back taps are each more than a second
        // apart.
        pause();
        v.performClick();
        AppHost.idle(300);
    }

    /** ButtonOneClickUtil drops a tap within a second of real time after the last one. */
    private static void pause() {
        // The idle runs pending looper work first; the sleep is real time because the guard counts
        // real time, with 50 ms to spare.
        AppHost.idle(100);
        try {
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The list row (or the tab) that holds the view. */
    static View row(View v) {
        // Climbs until the view is clickable, is a direct child of a RecyclerView, or its parent
        // is no longer a View.
        while (!(v.getParent() instanceof RecyclerView) && v.getParent() instanceof View && !v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Tab 小说, then the book's row in its category tab (都市 opens first, else 玄幻). */
    private Activity book(String name) {
        // 城市之光 is taken as the sign that the 小说 tab's first category has loaded.
        tap(row(see(main, "小说")));
        see(main, "城市之光");
        if (AppHost.find(main, TextView.class, name) == null) tap(row(see(main, "玄幻")));
        tap(row(see(main, name)));
        // Starts the introduction screen once its intent has been sent.
        Activity intro = AppHost.next("ReadIntroduceActivity", 10000);
        see(intro, name);
        return intro;
    }

    /** A tap on the reader's page at a fraction of its width. */
    static void tapPage(Activity reader, float fx) {
        // Touches land at half height; fx 0.9 hits the right third and 0.5 the middle one (width
        // 1080: x = 972 and x = 540).
        PageView pv = reader.findViewById(R.id.read_pv_page);
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share a time and point, so PageView sees no move and treats them as a tap.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent m = MotionEvent.obtain(t, t, a, pv.getWidth() * fx, pv.getHeight() / 2f, 0);
            pv.dispatchTouchEvent(m);
            m.recycle();
        }
        AppHost.idle(600);
    }

    static int chapterPos(Activity reader) {
        try {
            // The loader is a private field of ReadActivity; positions are 0-based, as job14's
            // third chapter giving 2 shows.
            java.lang.reflect.Field f = ReadActivity.class.getDeclaredField("mPageLoader");
            f.setAccessible(true);
            return ((PageLoader) f.get(reader)).getChapterPos();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static Activity reader() {
        Activity r = AppHost.next("ReadActivity", 10000);
        // isPrepare turns true after the PageView gets a positive size; the extra 1.5 s of looper
        // time follows before any check.
        AppHost.runUntil(() -> ((ReadActivity) r).mPvPage.isPrepare(), 15000);
        AppHost.idle(1500);
        return r;
    }

    @After
    public void settle() {
        // Waits up to 20 s for the app's thread pool to empty, then half a second more.
        AppHost.settle();
    }

    @Test
    public void job12_bookIntroductionPage() {
        Activity intro = book("星河剑主");
        see(intro, "少年拾得一柄断剑，从此踏上星河。");
        see(intro, "林夕");
        see(intro, "山海游记");
        AppHost.shot(intro, "intro");
        // Filled asynchronously, so the test waits for book "3" before counting its 4 chapters.
        AppHost.runUntil(() -> GlobalSetting.CurrentBookChapterMap.get("3") != null, 10000);
        assertEquals(4, GlobalSetting.CurrentBookChapterMap.get("3").size());
    }

    @Test
    public void job15_readingTurnsPagesAndReopensWhereLeft() {
        Activity intro = book("夜行者");
        tap(intro.findViewById(R.id.id_tv_goto_read));
        Activity r = reader();
        assertEquals(0, chapterPos(r));
        AppHost.shot(r, "reader-first");
        // The first right-side tap is expected to show the ad image, the second to reach chapter
        // 1.
        tapPage(r, 0.9f);
        AppHost.runUntil(() -> ((android.widget.ImageView) r.findViewById(R.id.id_iv_ad)).getDrawable() != null, 10000);
        AppHost.shot(r, "reader-ad");
        tapPage(r, 0.9f);
        AppHost.runUntil(() -> chapterPos(r) == 1, 10000);
        AppHost.shot(r, "reader-next");
        // The reader is destroyed before book "2"'s stored record is checked.
        AppHost.leave(r);
        assertEquals(1, BookRepository.getInstance().getBookRecord("2").getChapter());
        // The introduction screen is still open beneath the reader, so it can open the reader
        // again.
        tap(intro.findViewById(R.id.id_tv_goto_read));
        assertEquals(1, chapterPos(reader()));
    }

    /** The first view of the type with the text that is on the screen (not on an off-screen page). */
    private static <T extends View> T onScreen(View v, Class<T> type, String text) {
        // Unlike AppHost.find, a view with no visible rect, such as one on an off-screen pager
        // page, is skipped.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return null;
        if (type.isInstance(v) && (text == null || v instanceof TextView && text.contentEquals(((TextView) v).getText()))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = onScreen(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static TextView shown(Activity a, String text) {
        AppHost.runUntil(() -> onScreen(a.getWindow().getDecorView(), TextView.class, text) != null, 20000);
        return onScreen(a.getWindow().getDecorView(), TextView.class, text);
    }

    /** The list row (direct child of the RecyclerView) that holds the view. */
    private static View item(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The view with the id that is on the screen (ids repeat across tabs). */
    private static View onScreen(Activity a, int id) {
        // Needed because several tabs inflate views with the same id.
        AppHost.runUntil(() -> onScreenId(a.getWindow().getDecorView(), id) != null, 10000);
        return onScreenId(a.getWindow().getDecorView(), id);
    }

    private static View onScreenId(View v, int id) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = onScreenId(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static int items(Activity a, int listId) {
        // Counts the adapter's items, including rows not laid out on screen.
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The user scrolls the list to its end and pulls it further up: the refresh layout's load-more. */
    private static void loadMore(Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.idle(1500);
        // The list's parent is taken to be the refresh layout that handles the pull.
        View refresh = (View) list.getParent();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        // A 40 px move clears the touch slop before the long pull; with a height of 1000, y goes
        // 900, 860, 90, then UP at 90.
        float[][] moves = {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 40}, {MotionEvent.ACTION_MOVE, y * 0.1f}, {MotionEvent.ACTION_UP, y * 0.1f}};
        for (float[] m : moves) {
            MotionEvent e = MotionEvent.obtain(t, t, (int) m[0], x, m[1], 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
        AppHost.idle(1500);
    }

    /** The catalogue of the introduction page, then a tap on the chapter's row. */
    private static void catalogueChapter(Activity intro, String chapter) {
        tap(intro.findViewById(R.id.id_tv_look_catalog));
        View item = see(intro, chapter);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        // The catalogue's item click falls under the same one-second guard as taps.
        pause();
        list.performItemClick(item, list.getPositionForView(item), 0);
        AppHost.idle(300);
    }

    @Test
    public void job10_bookShopTabsCategoryAndPaging() {
        // Twelve added books on top of the seed give the category pages checked below: 11 rows,
        // then 15, then no more.
        for (int k = 1; k <= 12; k++) AppHost.SERVER.state().addBook(1, 2, "玄幻新书" + k);
        tap(row(see(main, "小说")));
        shown(main, "城市之光");
        shown(main, "夜行者");
        // Only the 精选 page holds the sections searched for below.
        tap(row(shown(main, "精选")));
        // Only the 精选 page (BookShopSexFragment) holds sections.
        AppHost.runUntil(() -> AppHost.find(main, HomeTagView.class, null) != null, 20000);
        HomeTagView tags = AppHost.find(main, HomeTagView.class, null);
        View pager = tags;
        while (!(pager instanceof androidx.viewpager.widget.ViewPager)) pager = (View) pager.getParent();
        assertEquals(0, ((androidx.viewpager.widget.ViewPager) pager).getCurrentItem());
        assertEquals("都市", ((TextView) tags.findViewById(R.id.id_tv_tag_name)).getText().toString());
        assertNotNull(AppHost.find(tags, TextView.class, "夜行者"));
        // The next section is the sibling row at index 1 of the same list.
        tags = (HomeTagView) ((ViewGroup) item(tags).getParent()).getChildAt(1).findViewById(R.id.id_tag_view);
        assertEquals("玄幻", ((TextView) tags.findViewById(R.id.id_tv_tag_name)).getText().toString());
        assertNotNull(AppHost.find(tags, TextView.class, "星河剑主"));
        AppHost.shot(main, "shop-selected");
        tap(tags.findViewById(R.id.id_tv_more));
        Activity category = AppHost.next("ClassfContentActivity", 10000);
        see(category, "星河剑主");
        assertEquals("玄幻", ((TextView) category.findViewById(R.id.id_tv_title)).getText().toString());
        assertEquals(11, items(category, R.id.id_rList));
        AppHost.shot(category, "category");
        loadMore(category, R.id.id_rList);
        // One load-more adds the four remaining rows.
        AppHost.runUntil(() -> items(category, R.id.id_rList) == 15, 10000);
        loadMore(category, R.id.id_rList);
        // A second load-more only shows the toast, and the count stays at 15.
        PostJobsTest.waitToast("没有更多了");
        assertEquals(15, items(category, R.id.id_rList));
    }

    @Test
    public void job11_searchBooksKeepsHistoryAndRefusesEmptyKeyword() {
        tap(row(see(main, "小说")));
        // rl_search repeats across tabs, so only the one on screen is tapped.
        tap(onScreen(main, R.id.rl_search));
        Activity search = AppHost.next("SearchActivity", 10000);
        see(search, "1   城市之光");
        View results = search.findViewById(R.id.id_refresh);
        // An empty keyword stores no history and keeps the results hidden.
        tap(search.findViewById(R.id.id_tv_search));
        assertTrue(SearchHistoryDao.getAllKey().isEmpty());
        assertFalse(results.isShown());
        EditText box = search.findViewById(R.id.id_et_search);
        box.setText("林夕");
        tap(search.findViewById(R.id.id_tv_search));
        see(search, "星河剑主");
        AppHost.shot(search, "search-results");
        // Two books are expected for the author keyword 林夕.
        assertEquals(2, items(search, R.id.id_rList_search));
        assertEquals("林夕", SearchHistoryDao.getAllKey().get(0).getKeyWords());
        // Clearing the box hides the results again while the history keeps the keyword.
        box.setText("");
        AppHost.idle(300);
        assertFalse(results.isShown());
        assertNotNull(AppHost.find(search.findViewById(R.id.id_history_view), TextView.class, "林夕"));
    }

    @Test
    public void job13_addBookToShelfAndRemoveIt() {
        Activity intro = book("夜行者");
        TextView add = intro.findViewById(R.id.id_tv_add);
        tap(add);
        // The button text changes only after the shelf request has answered.
        AppHost.runUntil(() -> "移除书架".contentEquals(add.getText()), 10000);
        assertTrue(CollectionDb.isCllection(2));
        // Exactly one server shelf row for this user and book 2.
        assertEquals(1, AppHost.SERVER.state().table("shelf").stream().filter(r -> r.i("userid") == me() && r.i("productid") == 2).count());
        AppHost.leave(intro);
        tap(row(see(main, "我的")));
        tap(main.findViewById(R.id.id_ll_book_shelf));
        Activity shelf = AppHost.next("BookShelfActivity", 10000);
        View bookRow = item(see(shelf, "夜行者"));
        AppHost.shot(shelf, "shelf");
        pause();
        // The long click opens the confirm dialog, and id_tv_y confirms it.
        bookRow.performLongClick();
        AppHost.idle(500);
        tap(shelf.findViewById(R.id.id_tv_y));
        AppHost.runUntil(() -> AppHost.find(shelf, TextView.class, "夜行者") == null, 10000);
        assertFalse(CollectionDb.isCllection(2));
        assertTrue(AppHost.SERVER.state().table("shelf").stream().noneMatch(r -> r.i("userid") == me()));
    }

    @Test
    public void job14_catalogueAndReaderDrawerChooseChapter() {
        Activity intro = book("夜行者");
        catalogueChapter(intro, "第三章 旧报纸");
        Activity r = reader();
        assertEquals(2, chapterPos(r));
        // A middle-third tap opens the menu that holds the catalogue button.
        tapPage(r, 0.5f);
        tap(r.findViewById(R.id.read_tv_category));
        ListView drawer = r.findViewById(R.id.read_iv_category);
        AppHost.shot(r, "reader-drawer");
        pause();
        // A null view is passed with position 0 to choose the first chapter.
        drawer.performItemClick(null, 0, 0);
        AppHost.runUntil(() -> chapterPos(r) == 0, 10000);
    }

    @Test
    public void job16_buyPaidChapterWithGold() {
        // This device's own id: the app started again logs in as the same user.
        android.provider.Settings.Secure.putString(AppHost.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "j16-" + System.nanoTime());
        main = AppHost.launch();
        Activity intro = book("星河剑主");
        catalogueChapter(intro, "第三章 大比");
        // With no gold, the paid chapter leads to GotManagerActivity2, and no purchase is stored.
        AppHost.next("GotManagerActivity2", 10000);
        assertEquals(0, AppHost.SERVER.state().user(me()).i("gold"));
        assertTrue(AppHost.SERVER.state().table("chapterbuys").isEmpty());

        // The relaunch makes the app read the user again after the gold is given.
        AppHost.SERVER.state().giveGold(me(), 20);
        main = AppHost.launch();
        intro = book("星河剑主");
        catalogueChapter(intro, "第三章 大比");
        // An effectively final copy so the lambda can read it.
        Activity page = intro;
        AppHost.runUntil(() -> page.findViewById(R.id.id_tv_to_read) != null && page.findViewById(R.id.id_tv_to_read).isShown(), 10000);
        AppHost.shot(intro, "buy-chapter");
        tap(intro.findViewById(R.id.id_tv_to_read));
        Activity r = reader();
        assertEquals(2, chapterPos(r));
        // 20 − 5 = 15 gold spent, and user 2 is expected to hold 15 gold afterwards.
        assertEquals(5, AppHost.SERVER.state().user(me()).i("gold"));
        assertEquals(15, AppHost.SERVER.state().user(2).i("gold"));
        // The purchase is also stored locally under book "3", chapter "11".
        assertTrue(BuyChapterDb.isBuyChapter_ed("3", "11"));
    }
}
