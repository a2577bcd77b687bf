/*
 * Runs the community part of the app end to end under Robolectric against a stub server whose
 * state `ST` the tests seed and then inspect. Each test seeds rows through a `Runnable` before
 * launch, or adds them directly, and reaches a screen through `start` or `openPost`. It drives the
 * UI only through the helpers, which walk the view tree for text, scroll and pull lists, and tap
 * with a real one-second gap. It then asserts on server tables and shown text. `main` holds the
 * activity launched by the latest `start`, and later steps of the same test reuse it.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.ninegrid.NineGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.model.local.PraiseDao;
import com.zaltatra.booknie.myapp798.model.local.SearchVideoHistoryDao;
import com.zaltatra.booknie.myapp798.widget.BottomCommentDialog;
import com.zaltatra.booknie.myapp798.widget.CommentSmallDialog;
import com.zaltatra.booknie.myapp798.widget.DeleteDynamicPop;
import com.zaltatra.booknie.myapp798.widget.FeedbackPop;
import com.zaltatra.booknie.myapp798.widget.MakeSurePop;
import com.zaltatra.booknie.myapp798.widget.ReportPop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.function.Predicate;

import stubserver.State;
import stubserver.State.Rec;

/** Jobs 27-37: the post feeds, search, a post's detail page and what a reader does with a post. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityJobsTest {
    /**
     * The one server state shared with `AppHost.SERVER`; seeded rows become what the app loads,
     * and the app's writes land in its tables for the assertions.
     */
    private static final State ST = AppHost.SERVER.state();

    /** The first on-screen text view whose text contains the part. */
    private static TextView shown(View v, String part) {
        // A view that is not `VISIBLE` prunes its whole subtree, so nothing under a `GONE` or
        // `INVISIBLE` parent is ever returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Edit boxes are skipped so typed input does not count as shown text.
        // `getGlobalVisibleRect` is false for a view scrolled out of or clipped from the window,
        // which is what makes `reveal` need to scroll.
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().contains(part) && v.getGlobalVisibleRect(new Rect())) {
            return (TextView) v;
        }
        // Depth-first in child order, so the first match wins when several views contain the text.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = shown(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static TextView waitShown(Activity a, String part) {
        try {
            // Polls up to 15 s; on timeout it saves a screenshot and replaces the error with one
            // listing every text on screen.
            AppHost.runUntil(() -> shown(a.getWindow().getDecorView(), part) != null, 15000);
        } catch (AssertionError e) {
            AppHost.shot(a, "missing");
            throw new AssertionError("not shown: " + part + " in " + AppHost.texts(a.getWindow().getDecorView()));
        }
        // Looked up again because `runUntil` only reports that the condition held, not the view.
        return shown(a.getWindow().getDecorView(), part);
    }

    /** A tap as a user makes it: later than the app's one-second double-tap guard (it reads the real clock). */
    private static void tap(View v) {
        try {
            // Real sleep, not idle time, so consecutive taps are at least 1000 ms apart on the
            // clock the guard reads.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppHost.idle(100);
        // `performClick` returns false when the view has no click listener, so tapping a dead view
        // fails the test right here.
        assertTrue(v.performClick());
        AppHost.idle(300);
    }

    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        tap(v);
    }

    /** Taps the text (or the tab/row around it that takes the tap). */
    private static void tapText(Activity a, String text) {
        // Up to 20 s, longer than `waitShown`, since the text may come from a tab that is still
        // loading.
        AppHost.runUntil(() -> AppHost.find(a, TextView.class, text) != null, 20000);
        View v = AppHost.find(a, TextView.class, text);
        assertNotNull("no view shows " + text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        tap(v);
        // Tab taps switch pager pages, which only advance while frames are drawn.
        frames(a);
    }

    /** Draws a few frames: a pager's smooth scroll moves on only while it is drawn. */
    private static void frames(Activity a) {
        View root = a.getWindow().getDecorView();
        // Sized to the decor view, so the window must already be laid out with a non-zero size.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        // Ten rounds of 100 ms idle plus a draw give the scroll about one second of frames.
        for (int k = 0; k < 10; k++) {
            AppHost.idle(100);
            root.draw(new android.graphics.Canvas(b));
        }
    }

    /** Scrolls the lists on the screen down (at the end: pulls up for the next page) until the text shows. */
    private static TextView reveal(Activity a, String part) {
        // First up to 4 s (20 × 200 ms) of plain waiting, so a freshly loading list is not
        // scrolled before its rows arrive.
        for (int k = 0; k < 20 && shown(a.getWindow().getDecorView(), part) == null; k++) AppHost.idle(200);
        // Up to 40 rounds. Each round moves every on-screen list 200 px down while it can still
        // scroll. A list at its end is pulled up only on rounds 4, 9, 14…, leaving five rounds for
        // one page to load before the next pull.
        for (int k = 0; k < 40 && shown(a.getWindow().getDecorView(), part) == null; k++) {
            for (RecyclerView r : lists(a.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                if (r.canScrollVertically(1)) r.scrollBy(0, 200);
                else if (k % 5 == 4 && r.getParent() instanceof SmartRefreshLayout) pullUp((SmartRefreshLayout) r.getParent());
            }
            AppHost.idle(300);
        }
        // Gives a last 15 s and the standard failure message when the text never appeared.
        return waitShown(a, part);
    }

    /** The user's pull-up at the end of a list (load the next page). */
    private static void pullUp(SmartRefreshLayout layout) {
        // All five events share this down time and are 50 ms apart, forming one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        int x = layout.getWidth() / 2;
        // The finger goes from y 1000 to 0, a 1000 px upward drag past the list's end.
        float[] ys = {1000, 980, 600, 200, 0};
        for (int k = 0; k < ys.length; k++) {
            // First event `DOWN`, last `UP`, the three in between `MOVE`.
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + k * 50, action, x, ys[k], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        AppHost.idle(300);
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        // Collects lists at least partly on screen; recursion still enters a list's children, so
        // nested lists are collected too.
        if (v instanceof RecyclerView && v.getGlobalVisibleRect(new Rect())) out.add((RecyclerView) v);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(Activity a, String part) {
        // `reveal` scrolls the text onto the screen first; the climb then stops at the direct
        // child of the list, the row itself.
        View v = reveal(a, part);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    /** The row (of any list, on screen or not) that shows the text. */
    private static View rowOf(View root, String part) {
        // Uses `anyText`, so the row may be scrolled off screen or inside a dialog.
        View v = anyText(root, part);
        assertNotNull("no row shows " + part, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static TextView anyText(View v, String part) {
        // Unlike `shown`, this also matches edit boxes and views outside the window; only the
        // visibility flag is checked.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = anyText(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends View> T popup(Activity a, Class<T> type) {
        // Waits up to 5 s for a view of that type to exist, then returns it.
        AppHost.runUntil(() -> AppHost.find(a, type, null) != null, 5000);
        return AppHost.find(a, type, null);
    }

    private static boolean has(View v, String text) {
        // Exact equality against each collected text, not a substring test.
        return AppHost.texts(v).contains(text);
    }

    private static RecyclerView listOf(View text) {
        while (!(text.getParent() instanceof RecyclerView)) text = (View) text.getParent();
        return (RecyclerView) text.getParent();
    }

    private static Rec row(String table, Predicate<Rec> p) {
        // Linear scan returning the first matching record, or null when none matches.
        for (Rec r : ST.table(table)) if (p.test(r)) return r;
        return null;
    }

    private static Rec blog(int id) {
        return row("blogs", b -> b.i("id") == id);
    }

    private static void waitFor(Predicate<Void> p) {
        // The predicate gets `null` as its argument; callers use it only to poll server state for
        // up to 15 s.
        AppHost.runUntil(() -> p.test(null), 15000);
    }

    /** From the start: the notice closed, tab 首页 on its page 推荐 (it opens on page 1). */
    private static Activity main;

    /**
     * The seed runs after `storeLine` and before launch, so the first feed the app loads already
     * includes the seeded rows.
     */
    private static Activity start(Runnable seed) {
        AppHost.storeLine();
        seed.run();
        main = AppHost.launch();
        // Dismisses the opening notice, then moves the home tab off its default page 1 to the 推荐
        // page.
        waitShown(main, "我知道了");
        tapText(main, "我知道了");
        tapText(main, "推荐");
        return main;
    }

    /** From the start: tab 首页, the post's row → its detail page. */
    private static Activity openPost(Runnable seed, String content) {
        // The post must be reachable in the 推荐 feed, since `tapRow` looks for it there.
        start(seed);
        tapRow(main, content);
        // Waits up to 15 s for the detail page, then until it shows the post's text.
        Activity detail = AppHost.next("DynamicDetailActivity", 15000);
        waitShown(detail, content);
        return detail;
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void job27_feedsOfBothTabsWithBannerAndPaging() {
        // Five extra posts by user 2 make sure the feed holds more than one page.
        start(() -> {
            for (int k = 1; k <= 5; k++) ST.addPost(2, 0, "翻页测试帖" + k, "日常");
        });
        RecyclerView list = listOf(reveal(main, "翻页测试帖1"));
        // Posts the feed can show are those not deleted with status 0, capped at 20 for two pages.
        // With 14 such posts the expected count is 14; with 25 it is 20.
        long total = Math.min(20, ST.table("blogs").stream().filter(b -> b.i("del") == 0 && b.i("status") == 0).count());
        // Needs more than 10 so that a second page exists to load.
        assertTrue(total > 10);
        // The first page holds exactly 10 rows.
        AppHost.runUntil(() -> list.getAdapter().getItemCount() == 10, 5000);
        // A large scroll lands at the list's end so the pull-up below counts as loading more.
        list.scrollBy(0, 100000);
        AppHost.idle(300);
        pullUp((SmartRefreshLayout) list.getParent());
        // After one pull-up the adapter holds both pages.
        AppHost.runUntil(() -> list.getAdapter().getItemCount() == total, 15000);
        // This older post is only reached on the second page.
        reveal(main, "今天读完了");
        AppHost.shot(main, "feed-page2");

        tapText(main, "搞笑");
        // The 搞笑 page shows a banner; it must be laid out on screen, not just present.
        AppHost.runUntil(() -> { View b = main.findViewById(R.id.banner); return b != null && b.getGlobalVisibleRect(new Rect()); }, 15000);
        AppHost.shot(main, "feed-banner");
        reveal(main, "猫咪第一次见到黄瓜");
        // The reading post belongs to the 推荐 page only.
        assertNull(shown(main.getWindow().getDecorView(), "今天读完了"));

        tapText(main, "社区");
        tapText(main, "付费");
        reveal(main, "雨后的城市");
        // Checks that the 付费 page of the community tab filters out posts of other kinds.
        assertNull(shown(main.getWindow().getDecorView(), "红烧肉"));
        AppHost.shot(main, "feed-community-paid");
    }

    @Test
    public void job28_searchPostsAndKeepTheHistory() {
        start(() -> { });
        tap(main, R.id.rl_search);
        Activity search = AppHost.next("SearchMovieActivity", 5000);
        // A search with an empty box must leave the keyword history empty.
        tap(search, R.id.id_tv_search);
        assertTrue(SearchVideoHistoryDao.getAllKey().isEmpty());
        type(search, R.id.id_et_search, "红烧肉");
        tap(search, R.id.id_tv_search);
        waitShown(search, "自己做的红烧肉");
        // Results are filtered by the keyword, so the unrelated post is absent.
        assertNull(shown(search.getWindow().getDecorView(), "雨后的城市"));
        // The history's first entry is the keyword just searched.
        assertEquals("红烧肉", SearchVideoHistoryDao.getAllKey().get(0).getKeyWords());
        // Clearing the box brings back the history view, which lists the saved keyword.
        type(search, R.id.id_et_search, "");
        AppHost.idle(300);
        waitShown(search, "红烧肉");
        AppHost.shot(search, "search-history");
    }

    @Test
    public void job29_detailShowsTextImagesBookGiftsAndComments() {
        Activity detail = openPost(() -> { }, "今天读完了《城市之光》前三章");
        // The reply text is the last thing loaded, so waiting for it means comments and replies
        // are both in.
        AppHost.runUntil(() -> has(detail.getWindow().getDecorView(), "后面更精彩"), 10000);
        List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
        // Each text must match exactly; the failure message names the missing text.
        for (String t : new String[]{"我也在看，第二章好感人", "谢谢推荐！", "后面更精彩", "《 城市之光 》", "喜欢就打赏一下吧"}) assertTrue(t, texts.contains(t));
        NineGridView grid = detail.findViewById(R.id.id_nine_img);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The seeded post has two images, one grid child each.
        assertEquals(2, grid.getChildCount());
        assertEquals("林夕", ((TextView) detail.findViewById(R.id.id_tv_name)).getText().toString());
        AppHost.shot(detail, "detail");
    }

    @Test
    public void job30_aPostIsLikedOncePerDevice() {
        // A one-element array lets the seed lambda hand back the new post's id.
        int[] post = new int[1];
        Activity detail = openPost(() -> post[0] = ST.addPost(3, 0, "点赞测试帖", "日常"), "点赞测试帖");
        int id = post[0];
        tap(detail, R.id.id_ll_praise);
        // One tap raises the server count to 1 and records a like in `PraiseDao` for this user.
        waitFor(v -> blog(id).i("lovenum") == 1);
        AppHost.runUntil(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.id_tv_praise_num)).getText()), 5000);
        assertTrue(PraiseDao.getPraiseState(me(), String.valueOf(id)));
        // A second tap must change nothing: the count stays 1 and only one `loves` row exists for
        // the post.
        tap(detail, R.id.id_ll_praise);
        AppHost.idle(1000);
        assertEquals(1, blog(id).i("lovenum"));
        assertEquals(1, ST.table("loves").stream().filter(l -> l.i("target") == id && l.s("what").equals("blog")).count());
    }

    @Test
    public void job31_commentOnAPostEmptyRefused() {
        int[] post = new int[1];
        Activity detail = openPost(() -> post[0] = ST.addPost(3, 0, "评论测试帖", "日常"), "评论测试帖");
        int id = post[0];
        // An empty comment is refused; after 1 s no comment row exists for the post.
        tap(detail, R.id.id_tv_submit_comment);
        AppHost.idle(1000);
        assertNull(row("comments", c -> c.i("blogid") == id));
        type(detail, R.id.id_et_comment, "写得真好");
        tap(detail, R.id.id_tv_submit_comment);
        waitFor(v -> row("comments", c -> c.i("blogid") == id && c.s("content").equals("写得真好") && c.i("userid") == me()) != null);
        waitShown(detail, "写得真好");
        // After a successful send the input box is cleared.
        assertEquals("", ((TextView) detail.findViewById(R.id.id_et_comment)).getText().toString());
        AppHost.shot(detail, "comment");
    }

    @Test
    public void job32_replyToACommentAndLikeCommentAndReply() {
        Activity detail = openPost(() -> { }, "今天读完了《城市之光》前三章");
        AppHost.runUntil(() -> has(detail.getWindow().getDecorView(), "我也在看，第二章好感人"), 10000);
        // Tapping the comment row opens its reply dialog, which lists the replies.
        tap(rowOf(detail.getWindow().getDecorView(), "我也在看，第二章好感人"));
        BottomCommentDialog dialog = popup(detail, BottomCommentDialog.class);
        AppHost.runUntil(() -> has(dialog, "后面更精彩"), 10000);
        AppHost.shot(detail, "replies");
        tap(dialog.findViewById(R.id.id_ll_praise));
        // A tap on the dialog's like button raises comment 1's count to 3.
        waitFor(v -> row("comments", c -> c.i("id") == 1).i("lovenum") == 3);
        // The like button inside the reply's own row likes the reply, bringing reply 1's count to
        // 1.
        tap(rowOf(dialog, "后面更精彩").findViewById(R.id.id_ll_praise));
        waitFor(v -> row("replies", c -> c.i("id") == 1).i("lovenum") == 1);

        tap(dialog.findViewById(R.id.id_ll_input));
        CommentSmallDialog input = popup(detail, CommentSmallDialog.class);
        // An empty reply is refused, so no reply by this user exists yet.
        tap(input.findViewById(R.id.id_tv_submit_comment));
        assertNull(row("replies", r -> r.i("userid") == me()));
        ((TextView) input.findViewById(R.id.id_et_comment)).setText("同感同感");
        tap(input.findViewById(R.id.id_tv_submit_comment));
        // The reply must be stored under comment 1 and then appear in the open dialog.
        waitFor(v -> row("replies", r -> r.i("commentid") == 1 && r.i("userid") == me() && r.s("content").equals("同感同感")) != null);
        AppHost.runUntil(() -> has(dialog, "同感同感"), 5000);
    }

    @Test
    public void job33_collectListAndUncollectAPost() {
        int[] post = new int[1];
        Activity detail = openPost(() -> post[0] = ST.addPost(2, 0, "收藏测试帖", "日常"), "收藏测试帖");
        int id = post[0];
        tap(detail, R.id.id_ll_collection);
        waitFor(v -> row("collects", c -> c.i("blogid") == id && c.i("userid") == me()) != null);
        // The collect count on the page follows the server row.
        AppHost.runUntil(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.id_tv_collection)).getText()), 5000);
        // Closing the detail page returns to `main` for the 我的 tab.
        detail.finish();
        tapText(main, "我的");
        tapText(main, "更多服务");
        Activity collected = AppHost.next("CollectionDyListActivity", 5000);
        // The collected post's row in the list opens its detail page again.
        tapRow(collected, "收藏测试帖");
        AppHost.shot(collected, "collected");
        Activity again = AppHost.next("DynamicDetailActivity", 5000);
        waitShown(again, "收藏测试帖");
        // A second tap removes the collect row and resets the count to 0.
        tap(again, R.id.id_ll_collection);
        waitFor(v -> row("collects", c -> c.i("blogid") == id) == null);
        AppHost.runUntil(() -> "0".contentEquals(((TextView) again.findViewById(R.id.id_tv_collection)).getText()), 5000);
    }

    @Test
    public void job34_followAndUnfollowTheAuthor() {
        // The seeded post's author is user 1, the user followed below.
        Activity detail = openPost(() -> ST.addPost(1, 0, "关注测试帖", "日常"), "关注测试帖");
        TextView state = detail.findViewById(R.id.id_tv_state);
        AppHost.runUntil(() -> "+ 关注".contentEquals(state.getText()), 5000);
        // The label toggles with each tap, tracking the `follows` row being added and then
        // removed.
        tap(state);
        waitFor(v -> row("follows", f -> f.i("userid") == me() && f.i("followuserid") == 1) != null);
        AppHost.runUntil(() -> "已关注".contentEquals(state.getText()), 5000);
        tap(state);
        waitFor(v -> row("follows", f -> f.i("userid") == me() && f.i("followuserid") == 1) == null);
        AppHost.runUntil(() -> "+ 关注".contentEquals(state.getText()), 5000);
    }

    @Test
    public void job35_reportAVideoReasonRequired() {
        start(() -> { });
        tapText(main, "搞笑");
        reveal(main, "猫咪第一次见到黄瓜");
        View row = rowOf(main.getWindow().getDecorView(), "猫咪第一次见到黄瓜");
        // The report button sits inside the video's row in the 搞笑 list.
        tap(row.findViewById(R.id.tv_report));
        ReportPop pop = popup(main, ReportPop.class);
        AppHost.runUntil(() -> has(pop, "广告骚扰"), 5000);
        // Submitting with no reason chosen keeps the popup open.
        tap(pop.findViewById(R.id.tv_submit));
        assertNotNull(AppHost.find(main, ReportPop.class, null));
        tap(rowOf(pop, "广告骚扰"));
        tap(pop.findViewById(R.id.tv_submit));
        // Video 3 is the one whose row was reported.
        waitFor(v -> row("reports", r -> r.i("videoid") == 3 && r.i("userid") == me() && r.s("reason").equals("广告骚扰")) != null);
    }

    @Test
    public void job36_complainAboutAContactPost() {
        Activity detail = openPost(() -> { }, "周末想找人一起打羽毛球");
        // The more-menu popup holds the 投诉 entry that opens the feedback popup.
        tap(detail, R.id.id_iv_more);
        popup(detail, DeleteDynamicPop.class);
        tapText(detail, "投诉");
        FeedbackPop pop = popup(detail, FeedbackPop.class);
        // Empty feedback is refused; no row exists for post 6 after 500 ms.
        tap(pop.findViewById(R.id.id_tv_submit));
        AppHost.idle(500);
        assertNull(row("feedback", f -> f.i("blogid") == 6));
        ((TextView) pop.findViewById(R.id.id_et_question)).setText("联系方式是假的");
        tap(pop.findViewById(R.id.id_tv_submit));
        waitFor(v -> row("feedback", f -> f.i("blogid") == 6 && f.i("userid") == me() && f.s("content").equals("联系方式是假的")) != null);
    }

    @Test
    public void job37_pinAndDeleteMyOwnPost() {
        start(() -> { });
        // Added after launch, so the already loaded feed lacks it and the test reaches it through
        // search.
        int id = ST.addPost(me(), 0, "我自己的测试帖", "日常");
        tap(main, R.id.rl_search);
        Activity search = AppHost.next("SearchMovieActivity", 5000);
        type(search, R.id.id_et_search, "我自己的测试帖");
        tap(search, R.id.id_tv_search);
        tapRow(search, "我自己的测试帖");
        Activity detail = AppHost.next("DynamicDetailActivity", 5000);
        waitShown(detail, "我自己的测试帖");
        tap(detail, R.id.id_iv_more);
        popup(detail, DeleteDynamicPop.class);
        tapText(detail, "置顶视频");
        // Pinning sets `istop` on the server.
        waitFor(v -> blog(id).i("istop") == 1);
        tap(detail, R.id.id_iv_more);
        popup(detail, DeleteDynamicPop.class);
        AppHost.shot(detail, "own-more");
        // Deleting needs a confirmation. The server marks `del` rather than dropping the row, and
        // the detail page closes.
        tap(detail.findViewById(R.id.id_btn_del));
        MakeSurePop sure = popup(detail, MakeSurePop.class);
        tap(sure.findViewById(R.id.id_tv_y));
        waitFor(v -> blog(id).i("del") == 1);
        AppHost.runUntil(detail::isFinishing, 5000);
    }

    /** The app opens a video's detail page only from the admin's report list (and its related videos). */
    @Test
    public void job37_editTheTagsOfMyOwnVideo() throws Exception {
        // A fresh `ANDROID_ID` on each run, built from the nano-time clock.
        android.provider.Settings.Secure.putString(AppHost.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "j37-tags-" + System.nanoTime());
        start(() -> { });
        // Admin rights give access to the report list, the only route to a video's detail page.
        ST.setAdmin(me(), true);
        int id = ST.addPost(me(), 1, "我的露营视频", "生活");
        // These fields turn the new post into a 30 s 720×1280 video.
        blog(id).with("blogtype", 1).with("videourl", "v/2.mp4").with("videowidth", 720).with("videoheight", 1280).with("videotime", 30);
        // Gives the user a saved tag 旅行 and a report by user 2, so the report list has a row
        // leading to the video.
        VideoJobsTest.serverPost("chat/usertag/insert_user_tag", "userid", me(), "tag", "旅行", "sort", 0);
        VideoJobsTest.serverPost("chat/report/create_report", "userid", 2, "videoid", id, "reason", "广告骚扰");
        // Launched without `start`, so the admin flag set above is already on the server when the
        // app loads the user.
        main = AppHost.launch();
        // Waits until the loaded user's status reads 8.
        AppHost.runUntil(() -> UserModelCotrol.getUser().getStatus() == 8, 10000);
        tapText(main, "我的");
        // Climbs from this view to the first ancestor that also holds the report entry.
        View mine = main.findViewById(R.id.id_ll_by_ed);
        while (mine.findViewById(R.id.tv_report) == null) mine = (View) mine.getParent();
        tap(mine.findViewById(R.id.tv_report));
        Activity reports = AppHost.next("ReportActivity", 10000);
        tapRow(reports, "举报原因：广告骚扰");
        Activity detail = AppHost.next("VideoDetailActivity", 10000);
        waitShown(detail, "我的露营视频");
        tap(detail, R.id.iv_more);
        tap(popup(detail, DeleteDynamicPop.class).findViewById(R.id.id_edit_tag));
        Activity edit = AppHost.next("TagEditActivity", 10000);
        waitShown(edit, "旅行");
        // Tapping 生活 and submitting leaves the page open and the stored tag still 生活.
        tapText(edit, "生活");
        tap(edit, R.id.id_tv_submit);
        assertTrue(!edit.isFinishing() && blog(id).s("tag").equals("生活"));
        // Adds 露营 as a new tag, which then appears among the choices.
        type(edit, R.id.et_tag, "露营");
        tapText(edit, "添加");
        waitShown(edit, "露营");
        AppHost.shot(edit, "tag-edit");
        // Selecting 露营 then 旅行 stores them joined by a space in that order.
        tapText(edit, "露营");
        tapText(edit, "旅行");
        tap(edit, R.id.id_tv_submit);
        waitFor(v -> blog(id).s("tag").equals("露营 旅行"));
        AppHost.runUntil(edit::isFinishing, 5000);
    }
}
