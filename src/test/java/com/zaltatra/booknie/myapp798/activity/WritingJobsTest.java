/*
 * Robolectric tests that drive the app's writing screens the way a user would: they tap views by
 * id or text, wait with AppHost.runUntil, and pass activity results across by hand. Each test
 * checks both what the screens show and what the stub server's "books" and "chapters" tables hold,
 * reading them directly through AppHost.SERVER.state(). Fixtures go in first through serverPost, a
 * form POST to the same server the app calls, so a book already exists when a screen loads. Every
 * tap goes through pause(), which waits over a second of real time before the next step.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.start;
import static com.zaltatra.booknie.myapp798.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;

/** Jobs 22-26: original writing (my books, a book, its chapters, a chapter's text). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WritingJobsTest {

    /**
     * Runs after every test so AppHost can settle whatever the test left running before the next
     * one starts.
     */
    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void myBooksOpenFromTheWritePopupAndTheMineTab() {
        Activity main = start();
        int uid = UserModelCotrol.getUser().getId();
        // The book is posted before the list opens, so the first load already includes it.
        serverPost("chat/product/save_product_entity", "userid", uid, "name", "旧作", "classid", 1, "intro", "早先写的", "vipindex", 0);
        AppHost.click(main, "我的");
        // First route: the centre button, then the entry in the popup it shows.
        tap(main, R.id.id_ll_centre);
        tap(main, R.id.id_tv_xs);
        Activity list = AppHost.next("HomepageOriginalActivity", 10000);
        // Counted after the list opened, so it includes the book posted above; for a user with
        // only that book, mine is 1 and the grid must reach 2 items.
        int mine = books(uid).size();
        RecyclerView grid = list.findViewById(R.id.id_rList_feedback);
        // The list loads from the server after the screen opens, so the test waits for the count
        // instead of reading it at once.
        AppHost.runUntil(() -> grid.getAdapter().getItemCount() == mine + 1, 10000);
        AppHost.shot(list, "my-books");
        assertNotNull(AppHost.find(list, TextView.class, "＋ 创建作品"));
        list.finish();
        // Finishing the list returns to main; the pause keeps the next tap from landing inside the
        // click guard's window.
        pause();
        // Second route: the Mine tab's own entry to the same list, which must show the same count.
        tap(main, R.id.tvCreateBook);
        Activity again = AppHost.next("HomepageOriginalActivity", 10000);
        RecyclerView grid2 = again.findViewById(R.id.id_rList_feedback);
        AppHost.runUntil(() -> grid2.getAdapter().getItemCount() == mine + 1, 10000);
    }

    @Test
    public void createABookThenEditIt_emptyNameRefused() {
        Activity main = start();
        int uid = UserModelCotrol.getUser().getId();
        int before = books(uid).size();
        // The test relies on a user with no books, so the empty text below shows and the later
        // count is exact.
        assertEquals(0, before);
        AppHost.click(main, "我的");
        tap(main, R.id.tvCreateBook);
        Activity list = AppHost.next("HomepageOriginalActivity", 10000);
        RecyclerView grid = list.findViewById(R.id.id_rList_feedback);
        AppHost.runUntil(() -> AppHost.find(list, TextView.class, "还没有作品") != null, 10000);
        tap(list, R.id.id_tv_to_create);
        Activity create = AppHost.next("CreateBookActivity", 10000);

        // Submitting with no name must give the toast and post nothing, so the server's count
        // stays at before.
        tap(create, R.id.id_tv_submit);
        assertEquals("请输入书名", toast());
        assertEquals(before, books(uid).size());

        ((EditText) create.findViewById(R.id.id_et_bookname)).setText("新书试笔");
        ((EditText) create.findViewById(R.id.id_et_creatername)).setText("试笔人");
        tap(create, R.id.id_tv_content);
        Activity intro = AppHost.next("IntroductionActivity", 10000);
        String text = "这是一本用来试验的新书，讲一个人从小城出发，一路向南寻找失散多年的朋友，途中遇见许多有趣的人和事，最后终于明白了友情的意义。";
        ((EditText) intro.findViewById(R.id.id_et_content)).setText(text);
        tap(intro, R.id.id_tv_submit);
        // The intro text reaches the create screen only through this hand-off of the finished
        // screen's result.
        returnResult(intro, create, 2);
        assertEquals(text, ((TextView) create.findViewById(R.id.id_tv_content)).getText().toString());

        tap(create, R.id.id_tv_classfy);
        Activity topic = AppHost.next("ChoiceTopicActivity", 10000);
        AppHost.runUntil(() -> AppHost.find(topic, TextView.class, "都市") != null, 10000);
        // The label itself may not take the click, so clickRow climbs to its row.
        clickRow(AppHost.find(topic, TextView.class, "都市"));
        AppHost.idle(400);
        returnResult(topic, create, 0);
        assertEquals("都市", ((TextView) create.findViewById(R.id.id_tv_classfy)).getText().toString());
        AppHost.shot(create, "create-book");

        tap(create, R.id.id_tv_submit);
        Activity detail = AppHost.next("OriginalBookDetailActivity", 15000);
        State.Rec book = books(uid).stream().filter(b -> b.s("name").equals("新书试笔")).findFirst().orElse(null);
        assertNotNull(book);
        // Picking 都市 is expected to store classid 1 on the server.
        assertEquals(1, book.i("classid"));
        assertEquals("试笔人", book.s("author"));
        assertEquals(text, book.s("intro"));
        // The record's image URL must lie under /files/; the URL itself is the failure message.
        assertTrue(book.s("imgurl"), book.s("imgurl").contains("/files/"));
        AppHost.runUntil(() -> "新书试笔".contentEquals(((TextView) detail.findViewById(R.id.id_tv_book_title)).getText()), 10000);
        // grid belongs to the list screen still open under the detail screen; with before at 0, it
        // must reach 2 items (the new book plus the one extra item the list shows).
        AppHost.runUntil(() -> grid.getAdapter().getItemCount() == before + 2, 20000);

        // The edit button is in the menu behind the more icon, so the menu is opened first.
        detail.findViewById(R.id.id_iv_more).performClick();
        pause();
        tap(detail, R.id.id_btn_edit);
        Activity edit = AppHost.next("CreateBookActivity", 10000);
        assertEquals("新书试笔", ((EditText) edit.findViewById(R.id.id_et_bookname)).getText().toString());
        ((EditText) edit.findViewById(R.id.id_et_bookname)).setText("新书改名");
        tap(edit, R.id.id_tv_submit);
        // The edit screen closes once the save succeeds, and only then is the server record
        // checked for the new name.
        AppHost.runUntil(edit::isFinishing, 10000);
        assertEquals("新书改名", bookById(book.i("id")).s("name"));
        // The detail screen still open underneath must refresh its title as well.
        AppHost.runUntil(() -> "新书改名".contentEquals(((TextView) detail.findViewById(R.id.id_tv_book_title)).getText()), 10000);
    }

    @Test
    public void bookPageShowsItsChaptersAndDeletesTheBook() {
        Activity main = start();
        int bookId = serverBook("待删之书", "第一章");
        Activity page = openBookPage(main, bookId);
        AppHost.runUntil(() -> AppHost.find(page, TextView.class, "第一章") != null, 10000);
        // The chapter count text must report the single chapter posted by serverBook.
        assertTrue(((TextView) page.findViewById(R.id.id_tv_chapter_num)).getText().toString().contains("1 章"));
        AppHost.shot(page, "book-page");
        page.findViewById(R.id.id_iv_more).performClick();
        pause();
        tap(page, R.id.id_btn_del);
        AppHost.shot(page, "delete-book");
        // id_tv_y confirms the delete dialog; the page closes only after the server removes the
        // book.
        tap(page, R.id.id_tv_y);
        AppHost.runUntil(page::isFinishing, 10000);
        assertNull(bookById(bookId));
        // Deleting the book must also remove its chapters from the server.
        assertTrue(AppHost.SERVER.state().table("chapters").stream().noneMatch(c -> c.i("productid") == bookId));
    }

    @Test
    public void createRenameAndDeleteAChapter() {
        Activity main = start();
        int bookId = serverBook("章节之书", null);
        Activity page = openBookPage(main, bookId);
        tap(page, R.id.id_tv_create_chapter);
        // Confirming with an empty name must create no chapter.
        tap(page, R.id.id_tv_y);
        assertTrue(chapters(bookId).isEmpty());
        ((EditText) top(page, R.id.id_et_chapter_name)).setText("开篇");
        tap(page, R.id.id_tv_y);
        AppHost.runUntil(() -> AppHost.find(page, TextView.class, "开篇") != null, 10000);
        assertEquals("开篇", chapters(bookId).get(0).s("name"));

        RecyclerView rows = page.findViewById(R.id.id_list);
        // Laying out the list makes its rows exist so getChildAt(0) returns the new chapter's row.
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.id_iv_more).performClick();
        AppHost.idle(300);
        tap(page, R.id.id_btn_edit);
        ((EditText) top(page, R.id.id_et_chapter_name)).setText("序章");
        tap(page, R.id.id_tv_y);
        AppHost.runUntil(() -> AppHost.find(page, TextView.class, "序章") != null, 10000);
        assertEquals("序章", chapters(bookId).get(0).s("name"));

        // The rename rebinds the list, so it is laid out again before its first row is read.
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.id_iv_more).performClick();
        AppHost.idle(300);
        tap(page, R.id.id_btn_del);
        tap(page, R.id.id_tv_y);
        AppHost.runUntil(() -> rows.getAdapter().getItemCount() == 0, 10000);
        assertTrue(chapters(bookId).isEmpty());
    }

    @Test
    public void writeAChapterKeepTheDraftThenPublish() {
        Activity main = start();
        int bookId = serverBook("写作之书", "第一章");
        Activity detail = openBookPage(main, bookId);
        AppHost.runUntil(() -> AppHost.find(detail, TextView.class, "第一章") != null, 10000);
        // With one posted chapter, its id builds the draft key below.
        int chapterId = chapters(bookId).get(0).i("id");
        RecyclerView rows = detail.findViewById(R.id.id_list);
        layout(rows);
        rows.getChildAt(0).performClick();
        pause();
        Activity write = AppHost.next("WriteChapterActivity", 10000);
        EditText body = write.findViewById(R.id.id_et_chapter_content);
        body.setText("    草稿的开头");
        // Back then confirm keeps the unfinished text as a draft instead of publishing it.
        tap(write, R.id.id_iv_back);
        tap(write, R.id.id_tv_y);
        assertTrue(write.isFinishing());
        // The draft key joins both ids; book 5 with chapter 9 gives "content5I9".
        String key = "content" + bookId + "I" + chapterId;
        assertEquals("    草稿的开头", AppHost.app().getSharedPreferences("save_chapter", Context.MODE_PRIVATE).getString(key, ""));

        rows.getChildAt(0).performClick();
        pause();
        Activity again = AppHost.next("WriteChapterActivity", 10000);
        EditText body2 = again.findViewById(R.id.id_et_chapter_content);
        // Reopening the same chapter must load the saved draft into the editor.
        assertEquals("    草稿的开头", body2.getText().toString());
        body2.append("。");
        tap(again, R.id.id_tv_submit);
        // "    草稿的开头。" is 10 characters, so publishing is refused with this toast.
        assertEquals("文章应不少于100字", toast());
        StringBuilder text = new StringBuilder(body2.getText());
        // Each pass adds 7 characters; from 10 this stops at 122, over the 100-character minimum.
        while (text.length() < 120) {
            text.append("，故事慢慢展开");
        }
        body2.setText(text);
        AppHost.shot(again, "write-chapter");
        tap(again, R.id.id_tv_submit);
        AppHost.runUntil(again::isFinishing, 10000);
        assertEquals(text.toString(), chapters(bookId).get(0).s("text"));
        // After publishing, the draft must be gone or empty; the default "" covers both cases.
        assertEquals("", AppHost.app().getSharedPreferences("save_chapter", Context.MODE_PRIVATE).getString(key, ""));
    }

    // ---- steps a user takes ----

    /** A book (with a chapter when chapter != null) the current user wrote earlier; its id. */
    private static int serverBook(String name, String chapter) {
        int uid = UserModelCotrol.getUser().getId();
        // Books posted here use classid 2, unlike the one the create-book test picks.
        serverPost("chat/product/save_product_entity", "userid", uid, "name", name, "classid", 2, "intro", "简介", "vipindex", 0);
        // Takes the highest id among the user's books with this name, so a name posted twice gives
        // the newest; getAsInt throws if none matched.
        int bookId = books(uid).stream().filter(b -> b.s("name").equals(name)).mapToInt(b -> b.i("id")).max().getAsInt();
        if (chapter != null) {
            // The chapter is tied to the book through productid, the same field chapters() filters
            // on.
            serverPost("chat/product/save_chapter_entity", "userid", uid, "productid", bookId, "name", chapter);
        }
        return bookId;
    }

    /** From the Mine tab: my works, then the book's cover. */
    private static Activity openBookPage(Activity main, int bookId) {
        AppHost.click(main, "我的");
        tap(main, R.id.tvCreateBook);
        Activity list = AppHost.next("HomepageOriginalActivity", 10000);
        RecyclerView grid = list.findViewById(R.id.id_rList_feedback);
        // More than one item means at least one book has loaded alongside the list's extra item.
        AppHost.runUntil(() -> grid.getAdapter().getItemCount() > 1, 10000);
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child views are mapped to adapter positions because the visible children need not
            // start at position 0.
            int pos = grid.getChildAdapterPosition(grid.getChildAt(i));
            Object item = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(pos);
            // Only rows laid out within the 1080×1920 area are checked, so a book further down is
            // not found and the error below is thrown.
            if (((com.zaltatra.booknie.myapp798.model.remote.OragnalListBean.DataBean.ListBean) item).getId() == bookId) {
                grid.getChildAt(i).performClick();
                pause();
                Activity page = AppHost.next("OriginalBookDetailActivity", 10000);
                // A non-empty chapter count text shows the book's details have loaded.
                AppHost.runUntil(() -> ((TextView) page.findViewById(R.id.id_tv_chapter_num)).getText().length() > 0, 10000);
                return page;
            }
        }
        throw new AssertionError("book " + bookId + " not in my works");
    }

    /** The topmost shown view with the id (popups lie over the screen). */
    private static View top(Activity a, int id) {
        // Searches the whole decor view, so views inside popups attached over the content are
        // found too.
        View v = AppHost.top(a.getWindow().getDecorView(), id);
        if (v == null) {
            // Names the missing id by its resource entry name, to make failures readable.
            throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
        }
        return v;
    }

    private static void tap(Activity a, int id) {
        top(a, id).performClick();
        pause();
    }

    /** The text of the latest toast (ToastUtils shows it in its own view). */
    /** The app drops a second tap within a second (ButtonOneClickUtil). */
    private static void pause() {
        // Idles the looper before and after so work posted by the click runs; the sleep in between
        // is real time, not looper time.
        AppHost.idle(300);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppHost.idle(100);
    }

    private static void clickRow(View v) {
        // The view must have a RecyclerView ancestor; otherwise the climb ends in an exception.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static void layout(RecyclerView rv) {
        AppHost.idle(200);
        // Forces an exact 1080×1920 measure and layout so the RecyclerView creates child views for
        // getChildAt.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity from, Activity to, int requestCode) {
        // The result code and intent are read from the finished screen, so it must be finishing
        // first.
        AppHost.runUntil(from::isFinishing, 5000);
        // Takes the next intent that to started for a result; each call must follow its own start,
        // since this consumes that entry.
        android.content.Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
        // receiveResult finds the request by the started intent and delivers from's result code
        // and data to to's onActivityResult.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        AppHost.idle(200);
    }

    // ---- server side ----

    private static List<State.Rec> books(int uid) {
        // Reads the server's state directly, not over HTTP, so it reflects writes the app has
        // already made.
        return AppHost.SERVER.state().table("books").stream().filter(b -> b.i("userid") == uid).collect(Collectors.toList());
    }

    private static State.Rec bookById(int id) {
        // Gives null once the book is gone, which the delete test asserts.
        return AppHost.SERVER.state().table("books").stream().filter(b -> b.i("id") == id).findFirst().orElse(null);
    }

    private static List<State.Rec> chapters(int bookId) {
        return AppHost.SERVER.state().table("chapters").stream().filter(c -> c.i("productid") == bookId).collect(Collectors.toList());
    }

    /** A plain form post to the server, standing for what the user did earlier on another device. */
    /** Nothing in the app starts these two: they run when started as their start methods start them. */
    @Test
    public void unreachedScreensRunWhenStarted() {
        // The two screens are started through their own static start methods, since no screen in
        // the app opens them.
        AppHost.storeLine();
        Activity main = AppHost.launch();
        ReadOriginalActivity.startReadOriginalActivity(main, 2);
        Activity read = AppHost.next("ReadOriginalActivity", 10000);
        // The read screen must show this title for id 2 once its data loads.
        AppHost.runUntil(() -> AppHost.find(read, TextView.class, "夜行者") != null, 10000);
        CreateRequestBookActivity.startCreateRequestBookActivity(main);
        Activity request = AppHost.next("CreateRequestBookActivity", 10000);
        assertNotNull(request.findViewById(R.id.id_tv_submit));
    }

    private static void serverPost(String path, Object... kv) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments are read as key, value pairs; keys are written as given and values
            // URL-encoded, so ("userid", 7, "name", "a b") gives "userid=7&name=a+b".
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.SERVER.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 fails the test; I/O errors become AssertionError below.
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
