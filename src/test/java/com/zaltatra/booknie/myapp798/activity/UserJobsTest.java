/*
 * Drives the app under Robolectric through profile, user-page, tag, message and fan-group flows,
 * and checks both the screens and the server's State tables after each step. Each test opens the
 * app with start, mine or linxiPage, then moves through screens with the tap helpers, which wait
 * one second before every click. rowOf and containing find list rows by their visible text, and
 * post sends requests to the server as another user would. Expected values are read from ST, which
 * the server holds for every test, instead of being fixed in the code. settle runs after each
 * test.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static com.zaltatra.booknie.myapp798.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.State;

/** Jobs 49-57: my profile, editing it, user pages, follow/fan lists, user search, tags, messages, fan groups. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserJobsTest {
    /**
     * The server's live State; tests both read it to build expected values and write it directly,
     * for example giveGold.
     */
    static final State ST = AppHost.SERVER.state();

    /** The Mine tab, once its counters have come. */
    static Activity mine() {
        Activity main = start();
        AppHost.click(main, "我的");
        // The attention counter reads "count\nlabel" once loaded (see job49), so waiting for the
        // newline waits up to 10 s for the counters to arrive.
        AppHost.runUntil(() -> ((TextView) mineView(main, R.id.id_tv_attention_num)).getText().toString().contains("\n"), 10000);
        return main;
    }

    /** A view of the Mine tab itself (list rows of other tabs reuse some of its ids). */
    static View mineView(Activity main, int id) {
        // Only the MineFragment's own view tree is searched; an AssertionError is thrown when no
        // such fragment is attached.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.zaltatra.booknie.myapp798.fragment.MineFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no Mine tab");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A tap as a user makes it, past the app's one-second double-tap guard. */
    static void tap(View v) {
        try {
            // Each tap costs at least a second, so a test with twenty taps spends twenty seconds
            // here.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails the test here.
        assertTrue(v.performClick());
        AppHost.idle(300);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void tap(Activity a, String text) {
        // Waits up to 20 s for AppHost.find to see the text, then looks the view up again because
        // the lambda can't hand it back.
        AppHost.runUntil(() -> AppHost.find(a, TextView.class, text) != null, 20000);
        TextView v = AppHost.find(a, TextView.class, text);
        assertNotNull("no view shows " + text, v);
        tap(v);
    }

    /** Taps the list row that shows the text, once it is laid out. */
    static void row(Activity a, String text) {
        tap(rowOf(a, text));
    }

    static State.Rec myTag(String tag) {
        // Returns null when the tag row doesn't exist, which job54 uses to see both the add
        // (non-null) and the delete (null).
        return ST.table("usertags").stream().filter(t -> t.i("userid") == me() && t.s("tag").equals(tag)).findFirst().orElse(null);
    }

    /** The view of the list row (or grid entry) whose text contains the given text. */
    static View rowOf(Activity a, String text) {
        // Makes sure the text is somewhere on screen first, so the shorter 5 s search below only
        // has to wait for it to become visible.
        waitText(a, text);
        TextView[] found = new TextView[1];
        // The one-element array lets the lambda store the view it found for use after runUntil
        // returns.
        AppHost.runUntil(() -> (found[0] = containing(a.getWindow().getDecorView(), text)) != null, 5000);
        View v = found[0];
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static TextView containing(View v, String text) {
        // Gone or invisible subtrees are skipped, so hidden views never match.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            // Children are walked from last to first, so when two views match, the one drawn on
            // top wins.
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                TextView t = containing(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static void waitText(Activity a, String text) {
        try {
            AppHost.runUntil(() -> AppHost.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text)), 10000);
        } catch (AssertionError e) {
            AppHost.shot(a, "no-" + a.getClass().getSimpleName());
            throw new AssertionError("no " + text + " in " + AppHost.texts(a.getWindow().getDecorView()));
        }
    }

    /** Another user's own request to the server (what that user's app would send). */
    static void post(String path, String form) {
        try {
            // setDoOutput makes HttpURLConnection send a POST; the form is written as given, not
            // URL-encoded, so callers pass plain digits and names.
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.SERVER.baseUrl() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            // Reading the body to the end lets the request finish before the test goes on.
            c.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 标签 tab → hot author 林夕 (user 2) → her home page. */
    static Activity linxiPage() {
        Activity main = start();
        AppHost.click(main, "标签");
        // Taps the row holding the "人气作者" label on the tags tab, which opens user 2's page.
        row(main, "人气作者");
        Activity page = AppHost.next("UserCentreMainActivity", 10000);
        AppHost.runUntil(() -> "林夕".contentEquals(((TextView) page.findViewById(R.id.id_tv_name)).getText()), 10000);
        return page;
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void job49_mineTabShowsMyGoldAndCounters() {
        Activity main = mine();
        State.Rec u = ST.user(me());
        // Gold is expected as the user record's gold field, and the follow counter as the count of
        // follows rows whose userid is me(); the fans and works counters are only checked for
        // their label.
        assertEquals("金币：" + u.i("gold"), ((TextView) mineView(main, R.id.id_tv_desc)).getText().toString());
        long follows = ST.table("follows").stream().filter(f -> f.i("userid") == me()).count();
        assertEquals(follows + "\n关注", ((TextView) mineView(main, R.id.id_tv_attention_num)).getText().toString());
        assertTrue(((TextView) mineView(main, R.id.id_tv_funs_num)).getText().toString().endsWith("\n粉丝"));
        assertTrue(((TextView) mineView(main, R.id.id_tv_book_num)).getText().toString().endsWith("\n作品"));
        AppHost.shot(main, "mine");
    }

    @Test
    public void job50_editNicknameRefusesEmptyThenSavesAndSexChanges() {
        Activity main = mine();
        tap(mineView(main, R.id.id_tv_edit_user));
        Activity info = AppHost.next("UserMessageActivity", 5000);
        // The info screen must show the same id the server knows as me().
        assertEquals(String.valueOf(me()), text(info, R.id.id_tv_userid));
        tap(info, R.id.id_ll_name);
        Activity edit = AppHost.next("EditNameActivity", 5000);
        String old = ST.user(me()).s("nickname");
        // Submitting the unchanged empty field must leave the screen open, and the one-second idle
        // gives any request time to land before the nickname is compared.
        tap(edit, R.id.id_tv_submit);
        AppHost.idle(1000);
        assertFalse(edit.isFinishing());
        assertEquals(old, ST.user(me()).s("nickname"));
        ((EditText) edit.findViewById(R.id.id_et_name)).setText("新名字" + me());
        tap(edit, R.id.id_tv_submit);
        AppHost.runUntil(edit::isFinishing, 10000);
        assertEquals("新名字" + me(), ST.user(me()).s("nickname"));

        int sex = ST.user(me()).i("sex");
        tap(info, R.id.id_ll_sex);
        // Picks the other sex: when it is 0 the test taps "男", waits until the server value is no
        // longer 0, and then waits for the label to read "男".
        tap(info, sex == 0 ? "男" : "女");
        tap(info, "确定");
        AppHost.runUntil(() -> ST.user(me()).i("sex") != sex, 10000);
        AppHost.runUntil(() -> text(info, R.id.id_tv_sex).equals(sex == 0 ? "男" : "女"), 5000);
        AppHost.shot(info, "user-message");
    }

    @Test
    public void job51_userHomePageShowsTagsFanGroupAndFollows() {
        Activity page = linxiPage();
        waitText(page, "日常");
        waitText(page, "读书");
        AppHost.runUntil(() -> text(page, R.id.tvJianjie).contains("欢迎加入林夕的粉丝团"), 10000);
        AppHost.runUntil(() -> text(page, R.id.tvTipFuns).endsWith("人加入TA的粉丝团"), 10000);
        waitText(page, "今天读完了《城市之光》前三章，推荐给大家！");
        AppHost.shot(page, "user-centre");
        // Reads the current follow state first, so the test holds either way; the tap toggles it,
        // for example from followed to "关注" with no follows row left.
        boolean followed = ST.table("follows").stream().anyMatch(f -> f.i("userid") == me() && f.i("followuserid") == 2);
        assertEquals(followed ? "已关注" : "关注", text(page, R.id.id_tv_follow));
        tap(page, R.id.id_tv_follow);
        AppHost.runUntil(() -> text(page, R.id.id_tv_follow).equals(followed ? "关注" : "已关注"), 10000);
        assertEquals(!followed, ST.table("follows").stream().anyMatch(f -> f.i("userid") == me() && f.i("followuserid") == 2));
    }

    @Test
    public void job52_fanListThenThatUsersFollowList() {
        Activity page = linxiPage();
        tap(page, R.id.id_tv_fans_num);
        Activity fans = AppHost.next("FunsListActivity", 5000);
        // Opens a fan's page from user 2's fan list, then that fan's follow list, which must list
        // user 2.
        row(fans, "阿飞");
        Activity afei = AppHost.next("UserCentreMainActivity", 10000);
        AppHost.runUntil(() -> text(afei, R.id.id_tv_name).equals("阿飞"), 10000);
        tap(afei, R.id.id_tv_attention_num);
        Activity follows = AppHost.next("FollowListActivity", 5000);
        waitText(follows, "林夕");
        AppHost.shot(follows, "follow-list");
    }

    @Test
    public void job53_searchInsideOneUsersPosts() {
        Activity page = linxiPage();
        tap(page, R.id.ivSearch);
        Activity search = AppHost.next("SearchUserActivity", 5000);
        ((EditText) search.findViewById(R.id.id_et_search)).setText("城市之光");
        tap(search, R.id.id_tv_search);
        waitText(search, "今天读完了《城市之光》前三章，推荐给大家！");
        // Only the post with the search word may show; no text may contain the word of another of
        // that user's posts.
        assertFalse(AppHost.texts(search.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("猫咪")));
        AppHost.shot(search, "search-user");
    }

    @Test
    public void job55_myMessagesShowWhoFollowedMe() {
        Activity main = mine();
        // User 3 follows me through a direct server request, so the message list must show a
        // follow notice.
        post("chat/follow/insert_follow", "userid=3&followuserid=" + me());
        tap(mineView(main, R.id.id_ll_my_message));
        Activity msgs = AppHost.next("MyMessageActivity", 5000);
        waitText(msgs, "关注了你");
        AppHost.shot(msgs, "messages");
    }

    @Test
    public void job54_myTagsAddPinUnpinDelete() {
        // A new user's tags come from the tags of that user's posts: one tagged post opens the way.
        Activity main = start();
        PostJobsTest.press(main, "创作");
        tap(main, R.id.id_tv_dt);
        Activity create = AppHost.next("CreateDynamicActivity", 20000);
        ((EditText) create.findViewById(R.id.id_ed_content)).setText("第一次发帖");
        tap(create, R.id.csl_tag_price);
        PostJobsTest.press(create, "免费");
        tap(create, R.id.csl_tag);
        Activity picked = AppHost.next("TagPicActivity", 20000);
        PostJobsTest.press(picked, "摄影");
        tap(picked, R.id.id_tv_submit);
        PostJobsTest.returnTo(create, picked);
        tap(create, R.id.id_tv_submit);
        AppHost.runUntil(create::isFinishing, 20000);
        AppHost.click(main, "我的");
        tap(mineView(main, R.id.id_iv_icon));
        Activity page = AppHost.next("UserCentreMainActivity", 5000);
        waitText(page, "摄影");
        AppHost.shot(page, "own-page");
        row(page, "更多");
        Activity tags = AppHost.next("UserTagsActivity", 5000);
        waitText(tags, "摄影");
        tap(tags, R.id.id_add);
        tap(tags, R.id.tvButton);
        // Submitting with the tag field empty adds nothing, so the one tag that came from the post
        // is still my only tag.
        assertEquals(1, ST.table("usertags").stream().filter(t -> t.i("userid") == me()).count());
        ((EditText) tags.findViewById(R.id.etTag)).setText("新标签");
        tap(tags, R.id.tvButton);
        AppHost.runUntil(() -> myTag("新标签") != null, 10000);
        waitText(tags, "新标签");
        // A long press opens the row's menu; the following row call picks an option from it, and
        // the sort field goes to 1 when pinned and back to 0 when unpinned.
        rowOf(tags, "新标签").performLongClick();
        row(tags, "置顶标签");
        AppHost.runUntil(() -> myTag("新标签").i("sort") == 1, 10000);
        AppHost.runUntil(() -> AppHost.toast().equals("置顶成功"), 10000);
        rowOf(tags, "新标签").performLongClick();
        row(tags, "取消置顶");
        AppHost.runUntil(() -> myTag("新标签").i("sort") == 0, 10000);
        AppHost.runUntil(() -> AppHost.toast().equals("取消置顶成功"), 10000);
        rowOf(tags, "新标签").performLongClick();
        row(tags, "删除标签");
        AppHost.runUntil(() -> myTag("新标签") == null, 10000);
        AppHost.shot(tags, "user-tags");
    }

    @Test
    public void job56_fanGroupNeedsGoldThenJoinsAndIsListed() {
        Activity page = linxiPage();
        tap(page, R.id.tvAddFuns);
        waitText(page, "立即开通");
        tap(page, R.id.tvOpen);
        tap(page, "确定");
        // With no gold the join is refused, and the buy button opens the gold screen.
        waitText(page, "金币不足");
        AppHost.shot(page, "fans-no-gold");
        tap(page, R.id.id_tv_buy);
        AppHost.next("GotManagerActivity2", 5000);
        ST.giveGold(me(), 100);
        tap(page, R.id.tvOpen);
        tap(page, "确定");
        AppHost.runUntil(() -> ST.table("fans").stream().anyMatch(f -> f.i("userid") == 2 && f.i("fansuserid") == me()), 10000);
        // After 100 gold is given, the join leaves 90, so joining user 2's fan group costs 10
        // gold.
        assertEquals(90, ST.user(me()).i("gold"));
    }

    @Test
    public void job56_myJoinedFanGroupsList() {
        Activity main = mine();
        ST.giveGold(me(), 10);
        // Joins user 2's fan group directly on the server; the list opened from the Mine tab must
        // then show user 2.
        post("chat/fans/insert_fans", "userid=2&fansuserid=" + me() + "&viptype=0");
        row(main, "增加的粉丝");
        Activity list = AppHost.next("MyAddedFunsActivity", 5000);
        waitText(list, "林夕");
        AppHost.shot(list, "added-funs");
    }

    @Test
    public void job57_fanGroupPricesAndIntro() {
        Activity main = mine();
        row(main, "付费设置");
        Activity pay = AppHost.next("PaySettingActivity", 5000);
        AppHost.runUntil(() -> text(pay, R.id.tvYue).endsWith("金币"), 10000);
        tap(pay, R.id.tvYue);
        // Picks the row "20" as the price, which the server stores as yk = 20 and the screen shows
        // as "20金币".
        row(pay, "20");
        AppHost.runUntil(() -> ST.table("vipprices").stream().anyMatch(v -> v.i("userid") == me() && v.i("yk") == 20), 10000);
        assertEquals("20金币", text(pay, R.id.tvYue));
        tap(pay, R.id.llEditFuns);
        Activity tip = AppHost.next("EditFunsTipActivity", 5000);
        ((EditText) tip.findViewById(R.id.id_et_name)).setText("");
        tap(tip, R.id.id_tv_submit);
        // An empty intro is refused: the edit screen stays open.
        assertFalse(tip.isFinishing());
        ((EditText) tip.findViewById(R.id.id_et_name)).setText("欢迎加入我的粉丝团");
        tap(tip, R.id.id_tv_submit);
        AppHost.runUntil(() -> ST.table("vipprices").stream().anyMatch(v -> v.i("userid") == me() && v.s("note").equals("欢迎加入我的粉丝团")), 10000);
        // Saving the intro must keep the price set earlier.
        assertTrue(ST.table("vipprices").stream().anyMatch(v -> v.i("userid") == me() && v.i("yk") == 20));
    }
}
