/*
 * Drives the post features end to end under Robolectric: buying paid posts and contact details,
 * publishing image, contact and book-linked posts, seeing review results, giving gold and its
 * ranking, and browsing by tag. Views are found by walking the visible view tree for text, and
 * every wait polls through AppHost.runUntil. Every tap is preceded by a 1.1 s real sleep because
 * the app drops a second tap within a second. The stub server's state is read and changed directly
 * to set gold, reject a post or check new rows, and rows() narrows a table to the current user.
 * Gallery picks are simulated by calling PictureSelector's result listener, and child-screen
 * results by handing a finished child's result back to its parent.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static com.zaltatra.booknie.myapp798.AppHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.State.Rec;

/** Jobs 38-44: paid posts, contact details, publishing, review state, gifts, bought posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostJobsTest {

    /** The shown TextView whose text contains the given part. */
    static TextView containing(View v, String part) {
        // A view that is not VISIBLE ends the search of its whole subtree, so text under a GONE or
        // INVISIBLE parent is never found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        // The search is depth-first in child order and the first match wins; null comes back when
        // no shown TextView contains the part.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = containing(((ViewGroup) v).getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView waitFor(Activity a, String part) {
        // Polls for up to 20 s, then searches once more to hand back the view found.
        AppHost.runUntil(() -> containing(a.getWindow().getDecorView(), part) != null, 20000);
        return containing(a.getWindow().getDecorView(), part);
    }

    /** ButtonOneClickUtil drops a second tap within a real second. */
    static void pause() {
        try {
            // A real sleep is used because the guard counts a real second, and 1100 ms leaves a
            // margin over it. An interrupt fails the test instead of letting it tap too soon.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the list row that shows the text. */
    static void tapRow(Activity a, String part) {
        pause();
        View v = waitFor(a, part);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        AppHost.idle(300);
    }

    static void tap(Activity a, int id) {
        // Waits until the view exists and isShown (it and all its parents visible) before the
        // guard pause and the click.
        AppHost.runUntil(() -> a.findViewById(id) != null && a.findViewById(id).isShown(), 20000);
        pause();
        a.findViewById(id).performClick();
        AppHost.idle(300);
    }

    /** Waits for a toast (ToastUtils shows its text in a custom view). */
    static void waitToast(String text) {
        // Matches either a plain toast's text or any TextView text inside a shown toast's custom
        // view. String.valueOf turns a missing toast into "null", which matches no expected text.
        AppHost.runUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))
                || Shadows.shadowOf(AppHost.app()).getShownToasts().stream().anyMatch(t -> t.getView() != null && allTexts(t.getView()).contains(text)), 10000);
        // Clearing the toasts keeps a later waitToast from matching this one.
        ShadowToast.reset();
    }

    static List<String> allTexts(View v) {
        List<String> out = new ArrayList<>();
        // Collects every TextView text in pre-order, hidden ones included, unlike containing().
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(allTexts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Taps the shown text, or the nearest parent that takes the tap (tab items). */
    static void press(Activity a, String text) {
        AppHost.runUntil(() -> AppHost.find(a, TextView.class, text) != null, 20000);
        View v = AppHost.find(a, TextView.class, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        pause();
        v.performClick();
        AppHost.idle(300);
    }

    static void setGold(int gold) {
        // Gives the difference between the target and the current gold: with 7 gold, setGold(0)
        // gives -7 and setGold(15) gives 8.
        AppHost.SERVER.state().giveGold(me(), gold - AppHost.SERVER.state().user(me()).i("gold"));
    }

    /** The user picks a PNG in the system gallery (PictureSelector): its started screen, then its answer. */
    static void pickImage(String name) throws Exception {
        Intent started;
        // Drains started intents until the gallery screen appears; a queue that empties first
        // fails with the message.
        do {
            started = Shadows.shadowOf(AppHost.app()).getNextStartedActivity();
            assertNotNull("no gallery screen started", started);
        } while (started.getComponent() == null || !started.getComponent().getClassName().endsWith("PictureSelectorSupporterActivity"));
        File file = new File(AppHost.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 8x8 PNG written to the cache dir is the picked file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(AppHost.app(), file.getAbsolutePath());
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        if (config.compressFileEngine != null) {
            // Luban leaves a file under 600 KB as it is and reports its own path.
            media.setCompressPath(file.getAbsolutePath());
            media.setCompressed(true);
        }
        // Calling the selector's result listener directly delivers the pick as a one-item
        // ArrayList, the way the gallery's answer would arrive.
        config.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        AppHost.idle(300);
    }

    /** The child screen finished with a result: hand it to the screen that started it for a result. */
    static void returnTo(Activity parent, Activity child) {
        // The child's own starting intent identifies the request, and the result code and data
        // come from the child's shadow. The parent's onActivityResult then runs as it would after
        // a real finish.
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), Shadows.shadowOf(child).getResultCode(), Shadows.shadowOf(child).getResultIntent());
        AppHost.idle(300);
    }

    /** The user pulls the lists down to refresh them. */
    static void pullToRefresh(View v) {
        // Triggers every SmartRefreshLayout in the tree, nested ones included.
        if (v instanceof SmartRefreshLayout) ((SmartRefreshLayout) v).autoRefresh();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pullToRefresh(((ViewGroup) v).getChildAt(i));
    }

    /** My rows of a server table (the server lives as long as the test JVM; the device user stays the same). */
    static List<Rec> rows(String table, String key, int value) {
        List<Rec> out = AppHost.SERVER.state().table(table);
        // Keeps only the current user's rows whose column key equals value; for example,
        // rows("blogbuys", "blogid", 2) are my purchases of post 2.
        out.removeIf(r -> r.i("userid") != me() || r.i(key) != value);
        return out;
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void buyingAPaidPostNeedsEnoughGoldThenListsIt() {
        Activity main = start();
        press(main, "社区");
        tapRow(main, "雨后的城市");
        Activity detail = AppHost.next("DynamicDetailActivity", 20000);
        // The gold is set after the detail opens. The prompt to pay 10 gold shows, and only one
        // image of the post is visible before buying.
        setGold(0);
        waitFor(detail, "支付10金币查看全部");
        AppHost.shot(detail, "buy-pop");
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.id_nine_img)).getChildCount());
        // With 0 gold the buy is refused: a toast appears, no purchase row exists for post 2, and
        // the pay prompt stays.
        tap(detail, R.id.id_tv_buy);
        waitToast("金币不足，请先充值");
        assertTrue(rows("blogbuys", "blogid", 2).isEmpty());
        assertNotNull(containing(detail.getWindow().getDecorView(), "支付10金币查看全部"));

        // With 15 gold the 10-gold purchase goes through: 15 - 10 leaves 5 for me, user 1 is
        // expected at 10, and all three images then load.
        setGold(15);
        tap(detail, R.id.id_tv_buy);
        AppHost.runUntil(() -> containing(detail.getWindow().getDecorView(), "支付10金币查看全部") == null, 10000);
        AppHost.shot(detail, "bought");
        assertEquals(1, rows("blogbuys", "blogid", 2).size());
        assertEquals(5, AppHost.SERVER.state().user(me()).i("gold"));
        assertEquals(10, AppHost.SERVER.state().user(1).i("gold"));
        AppHost.runUntil(() -> ((ViewGroup) detail.findViewById(R.id.id_nine_img)).getChildCount() == 3, 10000);

        // Job 44: the post is now in 我的 -> bought posts (the code shows the validity end only on video rows).
        detail.finish();
        // Finishing the detail returns to the main screen, where the Mine tab leads to the
        // bought-posts list.
        press(main, "我的");
        tap(main, R.id.id_ll_by_ed);
        Activity bought = AppHost.next("PayEdDynamicActivity", 20000);
        waitFor(bought, "雨后的城市");
        AppHost.shot(bought, "bought-list");
    }

    @Test
    public void payingShowsAContactPostsDetails() {
        Activity main = start();
        press(main, "交友");
        tapRow(main, "周末想找人一起打羽毛球");
        Activity detail = AppHost.next("DynamicDetailActivity", 20000);
        // The contact details cost 20 gold. With 0 gold the confirm is refused, and the QQ field
        // is never added.
        setGold(0);
        tap(detail, R.id.tvLinkType);
        waitFor(detail, "查看联系方式需要付费20金币");
        AppHost.shot(detail, "link-tip");
        tap(detail, R.id.tvSure);
        waitToast("金币不足，请先充值");
        assertNull(detail.findViewById(R.id.etQQ));
        assertTrue(rows("blogbuys", "blogid", 6).isEmpty());

        // With exactly 20 gold the purchase succeeds and leaves 0. The three contact fields then
        // appear with the post's stored values, and one purchase row is recorded.
        setGold(20);
        tap(detail, R.id.tvLinkType);
        tap(detail, R.id.tvSure);
        AppHost.runUntil(() -> detail.findViewById(R.id.etQQ) != null, 10000);
        AppHost.shot(detail, "link-show");
        assertEquals("10001", ((TextView) detail.findViewById(R.id.etQQ)).getText().toString());
        assertEquals("afei_stub", ((TextView) detail.findViewById(R.id.etWX)).getText().toString());
        assertEquals("13800000003", ((TextView) detail.findViewById(R.id.etMB)).getText().toString());
        assertEquals(0, AppHost.SERVER.state().user(me()).i("gold"));
        assertEquals(1, rows("blogbuys", "blogid", 6).size());
    }

    @Test
    public void publishingAnImagePostRefusesEmptyContent() throws Exception {
        Activity main = start();
        press(main, "创作");
        tap(main, R.id.id_tv_dt);
        Activity create = AppHost.next("CreateDynamicActivity", 20000);
        // Submitting checks the price first and the content second, so each refusal names the next
        // missing field.
        tap(create, R.id.id_tv_submit);
        waitToast("请设置是否付费。");
        tap(create, R.id.csl_tag_price);
        press(create, "10金币");
        tap(create, R.id.id_tv_submit);
        waitToast("请输入内容");
        // Counted after the refused submits, so the one expected new row is the published post.
        int before = AppHost.SERVER.state().table("blogs").size();

        ((EditText) create.findViewById(R.id.id_ed_content)).setText("今天的摄影作品：晚霞");
        ((RecyclerView) create.findViewById(R.id.id_rlist_choice_pic)).getChildAt(0).performClick();
        // Tapping the first cell of the picture list opened the gallery, and pickImage answers it
        // with sunset.png.
        pickImage("sunset.png");
        tap(create, R.id.csl_tag);
        Activity tags = AppHost.next("TagPicActivity", 20000);
        press(tags, "摄影");
        tap(tags, R.id.id_tv_submit);
        // The tag screen finished with a result, and handing it back fills the create screen's tag
        // label.
        returnTo(create, tags);
        assertEquals("摄影", ((TextView) create.findViewById(R.id.tv_tag)).getText().toString());
        AppHost.shot(create, "create-filled");
        tap(create, R.id.id_tv_submit);
        AppHost.runUntil(create::isFinishing, 20000);
        List<Rec> blogs = AppHost.SERVER.state().table("blogs");
        assertEquals(before + 1, blogs.size());
        Rec post = blogs.get(blogs.size() - 1);
        assertEquals(me(), post.i("userid"));
        assertEquals("今天的摄影作品：晚霞", post.s("content"));
        assertEquals(10, post.i("price"));
        assertEquals("摄影", post.s("tag"));
        // A new post is expected at status 2, the value myPostsShowTheirReviewState treats as
        // awaiting review.
        assertEquals(2, post.i("status"));
        // The image URL points at the stub server's files path, with the uploaded name after a
        // b-and-digits prefix.
        assertTrue(post.s("imgurls"), post.s("imgurls").matches("http://127\\.0\\.0\\.1(:\\d+)?/files/b\\d+_sunset\\.png"));
    }

    @Test
    public void publishingAContactPost() throws Exception {
        Activity main = start();
        press(main, "创作");
        tap(main, R.id.id_tv_jy);
        Activity create = AppHost.next("CreateFriendsActivity", 20000);
        ((EditText) create.findViewById(R.id.id_ed_content)).setText("周五晚上一起去夜跑吗");
        // For this screen the category is checked first and the contact details second.
        tap(create, R.id.id_tv_submit);
        waitToast("请选择分类");
        tap(create, R.id.csl_tag);
        Activity tags = AppHost.next("TagChoiceActivity", 20000);
        press(tags, "运动");
        tap(tags, R.id.id_tv_submit);
        returnTo(create, tags);
        tap(create, R.id.id_tv_submit);
        waitToast("请填写联系方式");
        tap(create, R.id.csl_tag_link);
        ((EditText) create.findViewById(R.id.etWX)).setText("runner_wx");
        // Confirming the contact dialog copies the entered id into the create screen's contact
        // label.
        tap(create, R.id.tvSure);
        assertTrue(((TextView) create.findViewById(R.id.tv_link)).getText().toString().contains("runner_wx"));
        ((RecyclerView) create.findViewById(R.id.id_rlist_choice_pic)).getChildAt(0).performClick();
        pickImage("track.png");
        AppHost.shot(create, "friends-filled");
        int before = AppHost.SERVER.state().table("blogs").size();
        tap(create, R.id.id_tv_submit);
        AppHost.runUntil(create::isFinishing, 20000);
        List<Rec> blogs = AppHost.SERVER.state().table("blogs");
        assertEquals(before + 1, blogs.size());
        Rec post = blogs.get(blogs.size() - 1);
        assertEquals(me(), post.i("userid"));
        // The contact post is stored with classid 10, the chosen tag and the entered contact.
        assertEquals(10, post.i("classid"));
        assertEquals("周五晚上一起去夜跑吗", post.s("content"));
        assertEquals("运动", post.s("tag"));
        assertEquals("runner_wx", post.s("wx"));
        assertTrue(post.s("imgurls"), post.s("imgurls").endsWith("_track.png"));
    }

    @Test
    public void myPostsShowTheirReviewState() {
        Activity main = start();
        press(main, "创作");
        tap(main, R.id.id_tv_dt);
        Activity create = AppHost.next("CreateDynamicActivity", 20000);
        ((EditText) create.findViewById(R.id.id_ed_content)).setText("等待审核的一条动态");
        tap(create, R.id.csl_tag_price);
        // Picking 免费 passes the price check, and this post is published with neither a picture nor
        // a tag.
        press(create, "免费");
        tap(create, R.id.id_tv_submit);
        AppHost.runUntil(create::isFinishing, 20000);

        press(main, "创作");
        tap(main, R.id.id_tv_dt);
        // Opening the create screen again gives access to the record of my posts.
        Activity again = AppHost.next("CreateDynamicActivity", 20000);
        tap(again, R.id.tv_record);
        Activity record = AppHost.next("DynamicRecordActivity", 20000);
        waitFor(record, "等待审核的一条动态");
        AppHost.shot(record, "record-review");
        // Finds my new post among my status-2 rows on the server.
        Rec post = rows("blogs", "status", 2).stream().filter(b -> b.s("content").equals("等待审核的一条动态")).findFirst().get();
        // The reviewer (an administrator elsewhere) turns it down.
        post.put("status", 3);
        // Sets the post to status 3 with a note on the server; the 已拒绝 tab is expected to show the
        // note after a refresh.
        post.put("note", "内容太短");
        press(record, "已拒绝");
        pullToRefresh(record.getWindow().getDecorView());
        waitFor(record, "内容太短");
        AppHost.shot(record, "record-rejected");
        // The 待审核 page's own refresh may answer after the 已拒绝 page's.
        AppHost.runUntil(() -> Collections.frequency(AppHost.texts(record.getWindow().getDecorView()), "等待审核的一条动态") == 1, 10000);
    }

    /** Each launch logs in a new device user with 0 gold; the gift check reads the gold cached at login. */
    @Test
    public void givingGoldToAPostIsRefusedWithoutGold() {
        Activity main = start();
        press(main, "社区");
        tapRow(main, "自己做的红烧肉");
        Activity detail = AppHost.next("DynamicDetailActivity", 20000);
        // Index 8 of the blogs table is the row the test pairs with post id 9; its award total is
        // kept for the comparison below.
        int award = AppHost.SERVER.state().table("blogs").get(8).i("award");
        tap(detail, R.id.id_ll_to_give);
        waitFor(detail, "100金币");
        AppHost.shot(detail, "gift-pop");
        press(detail, "10金币");
        tap(detail, R.id.id_tv_give);
        waitToast("金币不足，请充值");
        // Being refused also opens the recharge screen, and the server gets no award row and no
        // change to the post's total.
        AppHost.next("GotManagerActivity2", 10000);
        assertTrue(rows("awards", "blogid", 9).isEmpty());
        assertEquals(award, AppHost.SERVER.state().table("blogs").get(8).i("award"));
    }

    static void giftAs(int userid, int gold, int blogid) throws Exception {
        // Each giver first gets the gold so the server can take it, then gives it to the post by a
        // direct request in that user's name.
        AppHost.SERVER.state().giveGold(userid, gold);
        VideoJobsTest.serverPost("chat/award/insert_award_1", "userid", userid, "gold", gold, "blogid", blogid);
    }

    /** A fixed device id: the app started again logs in as the same user, with the gold the server gave it. */
    @Test
    public void givingGoldToAPostAndTheGiftRanking() throws Exception {
        // A per-run device id makes this test's user new and keeps the second launch on that same
        // user.
        android.provider.Settings.Secure.putString(AppHost.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "j15b-" + System.nanoTime());
        start();
        VideoJobsTest.serverPost("chat/app/auto_login", "devid", "j15b-friend");
        Rec friend = AppHost.SERVER.state().table("users").stream().filter(u -> u.s("devid").equals("j15b-friend")).findFirst().get();
        // Three other users give 5, 30 and 20 gold to post 9, 55 in all, before the app shows the
        // post.
        giftAs(1, 5, 9);
        giftAs(2, 30, 9);
        giftAs(friend.i("id"), 20, 9);
        // The relaunch reads the 30 gold at login, so the 10-gold gift below is allowed.
        setGold(30);
        Activity main = AppHost.launch();
        press(main, "社区");
        tapRow(main, "自己做的红烧肉");
        Activity detail = AppHost.next("DynamicDetailActivity", 20000);
        AppHost.runUntil(() -> "55".equals(((TextView) detail.findViewById(R.id.id_tv_give_num)).getText().toString()), 20000);
        tap(detail, R.id.id_ll_to_give);
        waitFor(detail, "100金币");
        press(detail, "10金币");
        tap(detail, R.id.id_tv_give);
        waitToast("打赏成功");
        // 30 - 10 leaves 20 for me, and the post's total goes from 55 to 65, both on the server
        // and on screen.
        assertEquals(20, AppHost.SERVER.state().user(me()).i("gold"));
        assertEquals(1, rows("awards", "blogid", 9).size());
        assertEquals(65, AppHost.SERVER.state().table("blogs").get(8).i("award"));
        assertEquals("65", ((TextView) detail.findViewById(R.id.id_tv_give_num)).getText().toString());
        AppHost.shot(detail, "gift-given");

        tap(detail, R.id.id_tv_more);
        Activity ranking = AppHost.next("GiftRankingActivity", 20000);
        String mine = AppHost.SERVER.state().user(me()).s("nickname");
        View list = ranking.findViewById(R.id.id_rList);
        // Waits for four ranking rows, one per giver.
        AppHost.runUntil(() -> ((RecyclerView) list).getChildCount() == 4, 20000);
        AppHost.shot(ranking, "gift-ranking");
        List<String> shown = AppHost.texts(list);
        // Givers are expected in order of the amount given, 30, 20, 10 and then 5 gold, and each
        // of those amounts must be shown.
        assertEquals(List.of("林夕", friend.s("nickname"), mine, "墨言"), shownOrder(list, "林夕", friend.s("nickname"), mine, "墨言"));
        assertTrue(shown.toString(), shown.containsAll(List.of("30金币", "20金币", "10金币", "5金币")));
    }

    @Test
    public void publishingAPostLinkedToMyBook() {
        Activity main = start();
        // A book of mine is added on the server so the appoint screen can list it.
        int book = AppHost.SERVER.state().addBook(me(), 1, "我的长篇小说");
        press(main, "创作");
        tap(main, R.id.id_tv_dt);
        Activity create = AppHost.next("CreateDynamicActivity", 20000);
        ((EditText) create.findViewById(R.id.id_ed_content)).setText("新书连载中，欢迎来读");
        tap(create, R.id.csl_tag_price);
        press(create, "免费");
        tap(create, R.id.id_cls_to_appoint);
        Activity appoint = AppHost.next("AppointChoiceActivity", 20000);
        tapRow(appoint, "我的长篇小说");
        AppHost.shot(appoint, "appoint-book");
        tap(appoint, R.id.id_tv_submit);
        // Handing back the chosen book shows its name and the appointed-book block on the create
        // screen.
        returnTo(create, appoint);
        assertEquals("我的长篇小说", ((TextView) create.findViewById(R.id.id_tv_name)).getText().toString());
        assertTrue(create.findViewById(R.id.id_ll_appoint_book).isShown());
        AppHost.shot(create, "appoint-shown");
        tap(create, R.id.id_tv_submit);
        AppHost.runUntil(create::isFinishing, 20000);
        List<Rec> blogs = AppHost.SERVER.state().table("blogs");
        Rec post = blogs.get(blogs.size() - 1);
        assertEquals("新书连载中，欢迎来读", post.s("content"));
        assertEquals(me(), post.i("userid"));
        // The post stores the book's id as productid and refers to no other post.
        assertEquals(book, post.i("productid"));
        assertEquals(0, post.i("refblogid"));
    }

    /** Texts of the list rows in the shown page of a screen, top to bottom, that contain one of the parts. */
    static List<String> shownOrder(View root, String... parts) {
        List<String> out = new ArrayList<>();
        // Each part is added once, in the order its first containing text appears, and parts found
        // nowhere are left out. For example, texts ["周末去山里露营…", "粉丝专属"] with parts (粉丝专属, 周末去山里露营,
        // 猫咪) give [周末去山里露营, 粉丝专属], so an equality check on the result also proves 猫咪 is absent.
        for (String t : AppHost.texts(root)) for (String p : parts) if (t.contains(p) && !out.contains(p)) out.add(p);
        return out;
    }

    /** Taps the row of a list that shows exactly the text. */
    static void tapIn(View list, String text) {
        View v = AppHost.find(list, TextView.class, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        pause();
        v.performClick();
        AppHost.idle(300);
    }

    @Test
    public void browsingPostsByTag() {
        Activity main = start();
        // Dismisses the 我知道了 prompt before the 标签 tab is tapped.
        press(main, "我知道了");
        press(main, "标签");
        AppHost.runUntil(() -> AppHost.find(main.findViewById(R.id.rvTags), TextView.class, "日常") != null, 10000);
        // rvTag holds the classes and rvTags the tag cloud. Choosing the 视频 class is expected to
        // reload both the hot authors and the tags.
        tapIn(main.findViewById(R.id.rvTag), "视频");
        // Hot authors of the class 视频, shown by their titles: 林夕 (人气作者) has the most liked posts.
        View authors = main.findViewById(R.id.rvHotAuthor);
        AppHost.runUntil(() -> AppHost.texts(authors).equals(List.of("人气作者", "签约作者")), 10000);
        View tags = main.findViewById(R.id.rvTags);
        // The cloud has switched once 搞笑 is in it and 日常 is gone.
        AppHost.runUntil(() -> AppHost.find(tags, TextView.class, "搞笑") != null && AppHost.find(tags, TextView.class, "日常") == null, 10000);
        AppHost.shot(main, "tag-cloud");
        tapIn(tags, "生活");
        Activity search = AppHost.next("TagSearchActivity", 20000);
        assertEquals("#生活", ((TextView) search.findViewById(R.id.tv_title)).getText().toString());
        waitFor(search, "粉丝专属");
        waitFor(search, "周末去山里露营");
        AppHost.shot(search, "tag-newest");
        androidx.viewpager.widget.ViewPager pager = search.findViewById(R.id.id_vp);
        // Fragment 0 of the tag search screen is taken as the first, newest page, and fragment 1
        // below as the 最热 page.
        View newest = ((androidx.fragment.app.FragmentActivity) search).getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(List.of("粉丝专属", "周末去山里露营"), shownOrder(newest, "粉丝专属", "周末去山里露营", "猫咪"));
        press(search, "最热");
        // Pressing 最热 moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        View hottest = ((androidx.fragment.app.FragmentActivity) search).getSupportFragmentManager().getFragments().get(1).getView();
        AppHost.runUntil(() -> shownOrder(hottest, "粉丝专属", "周末去山里露营").size() == 2, 20000);
        AppHost.shot(search, "tag-hottest");
        // The hottest page orders the same two posts the other way round, and 猫咪 is on neither
        // page.
        assertEquals(List.of("周末去山里露营", "粉丝专属"), shownOrder(hottest, "粉丝专属", "周末去山里露营", "猫咪"));
    }
}
