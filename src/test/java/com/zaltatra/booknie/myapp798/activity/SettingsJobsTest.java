/*
 * Tests the settings screen, feedback and the admin moderation screens. UI taps on the app are
 * mixed with plain form posts that serverPost sends straight to the server, standing for what
 * other users did, and results are checked in the server's tables. Each UI helper waits for its
 * view, pauses a little over a real second so the one-click guard accepts the tap, clicks, and
 * then lets the looper run for 300 ms. admin() turns the device's user into an admin and restarts
 * the app, and the moderation tests depend on that order: start, set the admin flag, seed records,
 * relaunch.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static com.zaltatra.booknie.myapp798.AppHost.start;
import static com.zaltatra.booknie.myapp798.AppHost.top;
import static com.zaltatra.booknie.myapp798.AppHost.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.utils.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.State;

/** Jobs 68-72: settings, feedback, and moderation (review, reports, status-8 delete). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void settingsShowVersionAndChannelAndClearTheCache() throws Exception {
        Activity main = start();
        press(main, "我的");
        tapRow(main, "设置");
        Activity set = AppHost.next("SettingActivity", 10000);
        // The version label is "V", then the app's version name, then the suffix "_GW".
        assertEquals("V" + AppUtils.getAppVersionName() + "_GW", ((TextView) set.findViewById(R.id.id_tv_version)).getText().toString());
        // A chapter file is written under the cache path (book dir 1, file 2.txt), creating the
        // directories if needed, so the clear has something to delete.
        File cached = new File(Constant.BOOK_CACHE_PATH, "1/2.txt");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("第二章".getBytes("UTF-8"));
        }
        tap(set, R.id.id_ll_clean);
        assertNotNull(AppHost.find(set, TextView.class, "清除本地所有缓存数据？"));
        press(set, "确定");
        assertEquals("清除成功", toast());
        // The file is gone but the cache directory itself must remain. If it were removed, list()
        // would return null and the length check would throw.
        assertFalse(cached.exists());
        assertEquals(0, new File(Constant.BOOK_CACHE_PATH).list().length);
    }

    @Test
    public void feedbackWithAPicture_emptyTextRefused() throws Exception {
        Activity main = start();
        press(main, "我的");
        tapRow(main, "反馈");
        Activity fb = AppHost.next("FdbackActivity", 10000);
        // The picture is added first, so the empty-text refusal is shown to hold even when an
        // image is attached.
        tap(fb, R.id.id_iv_add);
        tap(fb, R.id.id_tv_submit);
        assertEquals("请输入反馈内容", toast());
        // A refused submit creates no feedback record for this user.
        assertTrue(rows("feedback", "userid", me()).isEmpty());
        ((EditText) fb.findViewById(R.id.id_et_question)).setText("阅读页偶尔闪退");
        tap(fb, R.id.id_iv_img);
        PostJobsTest.pickImage("feedback.png");
        tap(fb, R.id.id_tv_submit);
        // Waits up to 10000 ms for the server to record the feedback.
        AppHost.runUntil(() -> !rows("feedback", "userid", me()).isEmpty(), 10000);
        State.Rec sent = rows("feedback", "userid", me()).get(0);
        assertEquals("阅读页偶尔闪退", sent.s("content"));
        // The image URL must point under /files/, meaning the picture was uploaded. The URL itself
        // is the failure message.
        assertTrue(sent.s("imgurl"), sent.s("imgurl").contains("/files/"));
        // The submitted text must also be shown on the feedback screen.
        waitFor(fb, "阅读页偶尔闪退");
        AppHost.shot(fb, "feedback");
    }

    @Test
    public void adminPassesOnePostAndRejectsAnotherWithAReason() {
        Activity main = admin();
        // Two posts by user 3 are inserted through the server. serverPost returns each one's new
        // id.
        int pass = serverPost("chat/blog/insert_blog", "userid", 3, "blogtype", 0, "content", "待审甲：今天的晚霞");
        int reject = serverPost("chat/blog/insert_blog", "userid", 3, "blogtype", 0, "content", "待审乙：广告内容");
        press(main, "我的");
        tap(main, R.id.ll_dynamic);
        Activity check = AppHost.next("DynamicCheckActivity", 10000);
        rowChild(check, "待审甲", R.id.tv_pass);
        // Passing sets the post's status to 0 on the server. It must then drop out of the pending
        // list, where pending() counts only rows whose pass button is visible.
        AppHost.runUntil(() -> blog(pass).i("status") == 0, 10000);
        AppHost.runUntil(() -> pending(check, "待审甲") == null, 10000);

        rowChild(check, "待审乙", R.id.tv_reject);
        Activity why = AppHost.next("DynamicRejectActivity", 10000);
        // Submitting a rejection with no reason is refused, and the post keeps status 2, the value
        // it had after insertion.
        tap(why, R.id.tv_submit);
        assertEquals("请输入拒绝原因", toast());
        assertEquals(2, blog(reject).i("status"));
        tapRow(why, "该作品带有网址");
        tap(why, R.id.tv_submit);
        // With a reason chosen, the post gets status 3 and the reason is stored as its note.
        AppHost.runUntil(() -> blog(reject).i("status") == 3, 10000);
        assertEquals("该作品带有网址", blog(reject).s("note"));
        // The reject screen closes once the rejection is sent.
        AppHost.runUntil(why::isFinishing, 10000);
    }

    @Test
    public void adminDropsAReportThenDeletesAReportedVideo() {
        Activity main = admin();
        // A video post (blogtype 1) is created, then reviewed with state 0 by this admin, before
        // user 2 reports it.
        int video = serverPost("chat/blog/insert_blog", "userid", 3, "blogtype", 1, "content", "被举报的视频", "videourl", "v/1.mp4", "classid", 1);
        serverPost("chat/blog/reviewBlog", "userid", me(), "blogid", video, "state", 0);
        int first = serverPost("chat/report/create_report", "userid", 2, "videoid", video, "reason", "广告骚扰");
        press(main, "我的");
        tap(main, R.id.tv_report);
        Activity reports = AppHost.next("ReportActivity", 10000);
        tapRow(reports, "举报原因：广告骚扰");
        Activity detail = AppHost.next("VideoDetailActivity", 10000);
        tap(detail, R.id.tv_del_report);
        AppHost.runUntil(detail::isFinishing, 10000);
        assertTrue(AppHost.SERVER.state().table("reports").stream().noneMatch(r -> r.i("id") == first));
        // Dropping the report deletes only the report record. The video keeps del 0.
        assertEquals(0, blog(video).i("del"));

        serverPost("chat/report/create_report", "userid", 2, "videoid", video, "reason", "色情低俗");
        // The old report list is closed and reopened so the new report is loaded.
        reports.finish();
        tap(main, R.id.tv_report);
        Activity reports2 = AppHost.next("ReportActivity", 10000);
        tapRow(reports2, "举报原因：色情低俗");
        Activity detail2 = AppHost.next("VideoDetailActivity", 10000);
        // Deleting the video needs a confirm tap. Afterwards the video has del 1 and no report for
        // it remains.
        tap(detail2, R.id.tv_del_report_video);
        tap(detail2, R.id.id_tv_y);
        AppHost.runUntil(detail2::isFinishing, 10000);
        assertEquals(1, blog(video).i("del"));
        assertTrue(AppHost.SERVER.state().table("reports").stream().noneMatch(r -> r.i("videoid") == video));
    }

    @Test
    public void statusEightUserDeletesSomeoneElsesPost() {
        // A one-element array lets the lambda hand the new post id back out.
        int[] post = new int[1];
        // The post is inserted and reviewed before the relaunch, so the community list loads it at
        // start.
        Activity main = admin(() -> {
            post[0] = serverPost("chat/blog/insert_blog", "userid", 3, "blogtype", 0, "content", "别人的帖子：要被删除");
            serverPost("chat/blog/reviewBlog", "userid", me(), "blogid", post[0], "state", 0);
        });
        press(main, "社区");
        tapRow(main, "别人的帖子：要被删除");
        // Allows up to 20000 ms for the detail screen to open.
        Activity detail = AppHost.next("DynamicDetailActivity", 20000);
        tap(detail, R.id.id_iv_more);
        tap(detail, R.id.id_btn_del);
        tap(detail, R.id.id_tv_y);
        AppHost.runUntil(detail::isFinishing, 10000);
        assertEquals(1, blog(post[0]).i("del"));
    }

    // ---- steps a user takes ----

    /** The user of this device made admin (and status 8) on the server, then the app started again. */
    private static Activity admin() {
        return admin(() -> {
        });
    }

    /** As admin(), with what others do on the server before the app starts again. */
    private static Activity admin(Runnable meanwhile) {
        // Each call sets a fresh ANDROID_ID, made different by System.nanoTime, so each call
        // starts from a device id not used before.
        android.provider.Settings.Secure.putString(AppHost.app().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "admin-device-" + System.nanoTime());
        start();
        // The app has to start once first, so me() has a user id for the server to mark as admin.
        AppHost.SERVER.state().setAdmin(me(), true);
        meanwhile.run();
        // The relaunch picks up the new role. Its loaded user must reach status 8 within 10000 ms.
        Activity main = AppHost.launch();
        AppHost.runUntil(() -> UserModelCotrol.getUser().getStatus() == 8, 10000);
        return main;
    }

    /** ButtonOneClickUtil drops a second tap within a real second. */
    private static void pause() {
        try {
            // 1050 ms is 50 ms more than the guard's one second, so the next click counts.
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the topmost shown view with the id (popups lie over the screen). */
    private static void tap(Activity a, int id) {
        // Waits for the view to be shown, then clicks the topmost one, since a popup may lie over
        // a view with the same id.
        AppHost.runUntil(() -> top(a.getWindow().getDecorView(), id) != null, 10000);
        pause();
        top(a.getWindow().getDecorView(), id).performClick();
        AppHost.idle(300);
    }

    /** Taps the shown text, or the nearest parent that takes the tap. */
    private static void press(Activity a, String text) {
        AppHost.runUntil(() -> AppHost.find(a, TextView.class, text) != null, 20000);
        View v = AppHost.find(a, TextView.class, text);
        assertNotNull(text, v);
        // Climbs from the text view until it finds a view with a click listener. It stops at the
        // root when no ancestor has one.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        pause();
        v.performClick();
        AppHost.idle(300);
    }

    private static TextView waitFor(Activity a, String part) {
        // Polls for up to 15000 ms, then searches once more to return the view itself.
        AppHost.runUntil(() -> PostText.containing(a, part) != null, 15000);
        return PostText.containing(a, part);
    }

    /** The list row showing exactly the text, else one whose text contains it. */
    private static View row(Activity a, String part) {
        // An exact text match is preferred over a partial one. Either way the result is the
        // ancestor whose parent is the RecyclerView, which is the list row.
        View v = waitFor(a, part);
        TextView exact = AppHost.find(a, TextView.class, part);
        if (exact != null) {
            v = exact;
        }
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tapRow(Activity a, String part) {
        View v = row(a, part);
        pause();
        v.performClick();
        AppHost.idle(300);
    }

    /** The row of the "审核中" list (rows with a pass button) that shows the text. */
    private static View pending(Activity a, String part) {
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList, so the list is cast through List<?>. found is an
        // ArrayList, so the cast holds.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List<?>) found, part, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Climbs to the list row. The walk becomes null when it reaches a parent that is not a
            // View.
            while (v != null && !(v.getParent() instanceof RecyclerView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            // Only rows with a visible pass button count as pending, so a post that has been
            // passed returns null even while its text is still on screen.
            if (v != null && v.findViewById(R.id.tv_pass).getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        return null;
    }

    private static void rowChild(Activity a, String part, int id) {
        // The button is looked up inside the row that shows the text, so each post gets its own
        // pass or reject button.
        View v = row(a, part).findViewById(id);
        pause();
        v.performClick();
        AppHost.idle(300);
    }

    /** The user picks a PNG in the gallery (PictureSelector): its screen starts, then it answers. */
    /** Finds shown text views by a part of their text. */
    private static final class PostText {
        static TextView containing(Activity a, String part) {
            return containing(a.getWindow().getDecorView(), part);
        }

        static TextView containing(View v, String part) {
            // A view that is not VISIBLE is skipped together with all of its children.
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            // Searches depth first: a view is tested before its children, and children in index
            // order. The first match wins.
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    TextView t = containing(((ViewGroup) v).getChildAt(i), part);
                    if (t != null) {
                        return t;
                    }
                }
            }
            return null;
        }
    }

    // ---- server side ----

    private static List<State.Rec> rows(String table, String key, int value) {
        // Returns the records whose integer column equals the value, in table order.
        return AppHost.SERVER.state().table(table).stream().filter(r -> r.i(key) == value).collect(Collectors.toList());
    }

    private static State.Rec blog(int id) {
        // The blog with this id. get(0) fails if the server has no such blog.
        return rows("blogs", "id", id).get(0);
    }

    /** A plain form post to the server (what other users did); returns the new record's id. */
    private static int serverPost(String path, Object... kv) {
        try {
            StringBuilder form = new StringBuilder();
            // kv holds key and value pairs. Only the values are URL-encoded, so ("userid", 3,
            // "blogtype", 0) becomes "userid=3&blogtype=0". An odd count throws
            // ArrayIndexOutOfBoundsException.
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
            // Any status other than 200 fails the test. The response body is then closed unread.
            assertEquals(200, c.getResponseCode());
            c.getInputStream().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The new id is the last record of the table the path writes to. Paths other than
        // insert_blog and create_report return 0.
        String table = path.endsWith("insert_blog") ? "blogs" : path.endsWith("create_report") ? "reports" : null;
        if (table == null) {
            return 0;
        }
        List<State.Rec> all = AppHost.SERVER.state().table(table);
        return all.get(all.size() - 1).i("id");
    }
}
