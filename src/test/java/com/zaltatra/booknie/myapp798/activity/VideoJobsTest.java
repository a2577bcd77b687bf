/*
 * Drives video upload, video and game playback from the lists, and the video detail page under
 * Robolectric, and borrows most tap and wait helpers from PostJobsTest. Server config values
 * changed through config are recorded and written back after each test by restoreConfig. A video
 * pick is done without a real gallery: pickVideo writes a file, registers decoder frames with
 * ShadowMediaMetadataRetriever, and hands a LocalMedia to the selector's result listener. After
 * the upload, the recorded service intent is started by hand, and the new blogs row and the stored
 * file are checked against what was picked.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.press;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.returnTo;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.rows;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.tap;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.tapRow;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.waitFor;
import static com.zaltatra.booknie.myapp798.activity.PostJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.service.UpLoadVideoService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.State;
import stubserver.State.Rec;

/** Jobs 46-48: uploading a video, playing a video or a game post from a list, the video detail page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoJobsTest {
    static final State ST = AppHost.SERVER.state();
    /**
     * JUnit 4 makes a new instance for each test, so this map starts empty in every test.
     */
    private final java.util.Map<String, Object> changed = new java.util.HashMap<>();

    /** Changes a server config value for this test only. */
    void config(String key, Object value) {
        // setConfig's return is stored only for the first change of a key; putIfAbsent keeps later
        // changes of the same key from replacing it, so restoreConfig writes back the value from
        // before the test.
        changed.putIfAbsent(key, ST.setConfig(key, value));
    }

    @After
    public void restoreConfig() {
        // Writes each recorded key's stored value back through setConfig.
        changed.forEach(ST::setConfig);
    }

    /** The start without the notice and invite popups over the lists. */
    Activity start() {
        // Empties the notice and turns off the invite view so no popup covers the lists during the
        // test.
        config("notice", "");
        config("is_show_invite_view", 0);
        AppHost.storeLine();
        return AppHost.launch();
    }

    /** The list row (a RecyclerView child) that shows the text. */
    static View row(Activity a, String part) {
        // Up to 30 rounds, each scrolling every visible list by 150 px and idling 300 ms, so a row
        // up to about 4500 px down can be reached before waitFor takes over.
        for (int k = 0; k < 30 && PostJobsTest.containing(a.getWindow().getDecorView(), part) == null; k++) {
            scroll(a.getWindow().getDecorView());
            AppHost.idle(300);
        }
        View v = waitFor(a, part);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The user swipes the shown lists up a little. */
    static void scroll(View v) {
        // getGlobalVisibleRect is false for a list wholly off screen, so only lists the user could
        // swipe are scrolled.
        if (v instanceof RecyclerView && v.getGlobalVisibleRect(new android.graphics.Rect())) v.scrollBy(0, 150);
        if (v instanceof android.view.ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) scroll(((android.view.ViewGroup) v).getChildAt(i));
        }
    }

    static void tapView(View v) {
        PostJobsTest.pause();
        assertTrue(v.performClick());
        AppHost.idle(300);
    }

    static Intent nextStarted(String simpleName) {
        Intent i;
        // Takes intents off Robolectric's started-activity queue until one matches; intents that
        // don't match are used up, and null means none matched.
        while ((i = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) return i;
        }
        return null;
    }

    /** The user picks a 45 s clip in PictureSelector's gallery; the device's decoder gives a frame every 2 s. */
    static byte[] pickVideo(String name) throws Exception {
        // The gallery must already have been opened, for example by the add button in job46.
        assertNotNull("no gallery screen started", nextStarted("PictureSelectorSupporterActivity"));
        File file = new File(AppHost.app().getCacheDir(), name);
        byte[] bytes = "clip-bytes-of-a-short-video".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        // Frames at 0, 2, …, 44 s give 23 frames, the count job46 waits for on the cover-cutting
        // screen; the hue sec × 8 runs from 0 to 352.
        for (int sec = 0; sec < 45; sec += 2) {
            Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            frame.eraseColor(android.graphics.Color.HSVToColor(new float[]{sec * 8, 0.5f, 0.9f}));
            ShadowMediaMetadataRetriever.addFrame(file.getAbsolutePath(), sec * 1000000L, frame);
        }
        LocalMedia media = LocalMedia.generateLocalMedia(AppHost.app(), file.getAbsolutePath());
        media.setDuration(45000);
        media.setWidth(1280);
        media.setHeight(720);
        // Calls the selector config's result listener directly, as the gallery would when the user
        // confirms the pick.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        AppHost.idle(300);
        return bytes;
    }

    /** Another user's request to the server (e.g. a report someone else files). */
    static void serverPost(String path, Object... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        // kv alternates keys and values; keys go in as given and values are URL-encoded, so
        // ("reason", "a b") becomes "reason=a+b".
        for (int i = 0; i < kv.length; i += 2) form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.SERVER.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void job46_uploadAVideoPassesTheAvatarGateThenShowsProgress() throws Exception {
        Activity main = start();
        press(main, "创作");
        tap(main, R.id.id_tv_video);
        Activity upload = AppHost.next("UploadVideoActivity", 20000);
        tap(upload, R.id.id_iv_add);
        byte[] clip = pickVideo("kitten.mp4");
        tap(upload, R.id.ll_add_cj);
        Activity cut = AppHost.next("VideoCutCoverActivity", 20000);
        AppHost.runUntil(() -> ((RecyclerView) cut.findViewById(R.id.rList_pic)).getAdapter().getItemCount() == 23, 10000);
        AppHost.shot(cut, "cut-cover");
        tap(cut, R.id.id_tv_submit);
        AppHost.runUntil(cut::isFinishing, 10000);
        // The cover screen hands back a path to a non-empty file in its result intent.
        assertTrue(new File(shadowOf(cut).getResultIntent().getStringExtra("path")).length() > 0);
        // Handing that PNG back decodes it with BitmapFactory.decodeFile, which Robolectric can't do on
        // this JVM without --add-opens java.base/java.io: the cover is taken from the album instead.
        AppHost.leave(cut);
        tap(upload, R.id.ll_add_xc);
        PostJobsTest.pickImage("cover.png");
        assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_cover).getVisibility());

        ((EditText) upload.findViewById(R.id.id_ed_content)).setText("我家猫咪今天学会了开门，太搞笑了");
        tap(upload, R.id.csl_type);
        press(upload, "搞笑");
        tap(upload, R.id.csl_tag);
        Activity tags = AppHost.next("TagActivity", 20000);
        waitFor(tags, "搞笑");
        press(tags, "搞笑");
        tap(tags, R.id.id_tv_submit);
        returnTo(upload, tags);
        assertEquals("搞笑", ((TextView) upload.findViewById(R.id.tv_tag)).getText().toString());
        tap(upload, R.id.csl_tag_price);
        press(upload, "10金币");
        AppHost.shot(upload, "upload-filled");

        // The gate: a user without an avatar is sent to edit the profile first.
        tap(upload, R.id.id_tv_submit);
        assertNotNull(AppHost.next("UserMessageActivity", 10000));
        // At the avatar gate no upload service may have been started.
        assertTrue(shadowOf(AppHost.app()).getNextStartedService() == null);
        // Giving the user an avatar image on the server lifts the gate for the second submit.
        ST.user(me()).put("img", "@/img/avatar3.png");

        int before = ST.table("blogs").size();
        tap(upload, R.id.id_tv_submit);
        AppHost.runUntil(upload::isFinishing, 20000);
        Intent service = shadowOf(AppHost.app()).getNextStartedService();
        assertTrue(service.getComponent().getClassName().endsWith("UpLoadVideoService"));
        // Robolectric only records startService, so the service is built and started here to run
        // the upload.
        Robolectric.buildService(UpLoadVideoService.class, service).create().startCommand(0, 1);
        View bar = main.findViewById(R.id.ll_upload);
        assertEquals(View.VISIBLE, bar.getVisibility());
        AppHost.runUntil(() -> ST.table("blogs").size() > before && bar.getVisibility() == View.GONE, 30000);
        assertEquals("上传中 100% ", ((TextView) main.findViewById(R.id.tv_progress)).getText().toString());
        // The new blog is read at index before, the first row past those that existed before the
        // upload.
        Rec blog = ST.table("blogs").get(before);
        assertEquals(me(), blog.i("userid"));
        assertEquals(1, blog.i("blogtype"));
        assertEquals(1, blog.i("classid"));
        assertEquals(10, blog.i("price"));
        // 45 comes from setDuration(45000) ms in pickVideo, and price 10 from the "10金币" choice.
        assertEquals(45, blog.i("videotime"));
        assertEquals("搞笑", blog.s("tag"));
        assertTrue(blog.s("videourl"), blog.s("videourl").startsWith("video_" + me() + "_"));
        assertTrue(blog.s("imgurls"), blog.s("imgurls").endsWith(".png"));
        byte[] stored = fileOf(blog.s("videourl"));
        assertEquals(clip.length, stored.length);
        // The stored file keeps the clip's length, and each byte equals the clip byte XORed with
        // 597, cut to a byte.
        for (int k = 0; k < clip.length; k++) assertEquals((byte) (clip[k] ^ 597), stored[k]);

    }

    static byte[] fileOf(String key) throws Exception {
        // Fetches the stored upload back from the server's files/ path by its key.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.SERVER.baseUrl() + "files/" + key).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void job47_playingAVideoOrAGamePostFromTheLists() {
        Activity main = start();
        press(main, "推荐");
        // The cover image inside the row is tapped, not the row itself.
        tapView(row(main, "小游戏推荐").findViewById(R.id.iv_cover));
        Activity web = AppHost.next("WebviewActivity", 10000);
        assertTrue(web.getIntent().getExtras().toString(), web.getIntent().getExtras().toString().contains(AppHost.SERVER.baseUrl() + "game/1"));
        web.finish();

        press(main, "搞笑");
        tapView(row(main, "猫咪第一次见到黄瓜").findViewById(R.id.iv_cover));
        Activity play = AppHost.next("PlayActivity", 10000);
        assertEquals(AppHost.SERVER.baseUrl() + "files/sample_cat.mp4", play.getIntent().getStringExtra("playUrl"));
        // -1 is the default, so 0 shows the extra was sent with a value of 0.
        assertEquals(0, play.getIntent().getIntExtra("gold", -1));
        AppHost.shot(play, "play");
        AppHost.leave(play);

        // A fan-only video: is_fans says no, and play_sec refuses.
        tapView(row(main, "粉丝专属").findViewById(R.id.iv_cover));
        waitToast("该视频仅粉丝团成员可看，请先加入粉丝团");
        AppHost.idle(1000);
        // No PlayActivity intent may be queued after the refusal.
        assertEquals(null, nextStarted("PlayActivity"));
    }

    @Test
    public void job48_videoDetailPageBuysWithGoldCollectsCommentsAndReports() throws Exception {
        config("free_time", 0);
        // A new ANDROID_ID on each run, so the app sees a device id that no earlier run used.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "video-admin-" + System.nanoTime());
        // The first launch makes the user known as me(); the user is then made admin and user 2
        // files a report on video 4 before the app is launched again to load that state.
        start();
        ST.setAdmin(me(), true);
        serverPost("chat/report/create_report", "userid", 2, "videoid", 4, "reason", "广告骚扰");
        Activity main = AppHost.launch();
        // The relaunched app must have loaded a user whose status is 8 before the report list is
        // opened.
        AppHost.runUntil(() -> com.zaltatra.booknie.myapp798.UserModelCotrol.getUser().getStatus() == 8, 10000);
        press(main, "我的");
        View mine = main.findViewById(R.id.id_ll_by_ed);
        while (mine.findViewById(R.id.tv_report) == null) mine = (View) mine.getParent();
        tapView(mine.findViewById(R.id.tv_report));
        Activity reports = AppHost.next("ReportActivity", 10000);
        tapRow(reports, "举报原因：广告骚扰");
        Activity detail = AppHost.next("VideoDetailActivity", 10000);
        waitFor(detail, "周末去山里露营");
        waitFor(detail, "猫咪第一次见到黄瓜");
        TextView buy = detail.findViewById(R.id.tv_num);
        AppHost.runUntil(() -> buy.isShown() && buy.getText().toString().equals("支付20金币"), 10000);
        AppHost.shot(detail, "video-detail");

        tapView(buy);
        waitToast("金币不足，请先充值");
        // With no gold the purchase is refused and no blogbuys row appears for blog 4.
        assertTrue(rows("blogbuys", "blogid", 4).isEmpty());
        ST.giveGold(me(), 20);
        tapView(buy);
        AppHost.runUntil(() -> rows("blogbuys", "blogid", 4).size() == 1, 10000);
        assertEquals(0, ST.user(me()).i("gold"));
        // The 20 gold paid moves from me, who ends with 0, to user 1, who ends with 20.
        assertEquals(20, ST.user(1).i("gold"));

        tapView(detail.findViewById(R.id.tv_collect));
        AppHost.runUntil(() -> rows("collects", "blogid", 4).size() == 1, 10000);
        AppHost.runUntil(() -> "1".contentEquals(((TextView) detail.findViewById(R.id.tv_collect)).getText()), 5000);

        TextView count = detail.findViewById(R.id.tv_comment);
        // The shown comment count before commenting; two comments must raise it by exactly 2.
        int before = Integer.parseInt(count.getText().toString());
        ((EditText) detail.findViewById(R.id.et_comment)).setText("风景真好看");
        tapView(detail.findViewById(R.id.tv_submit_comment));
        AppHost.runUntil(() -> rows("comments", "blogid", 4).size() == 1, 10000);
        waitFor(detail, "风景真好看");
        // A second comment raises the shown count again.
        AppHost.idle(1000);
        ((EditText) detail.findViewById(R.id.et_comment)).setText("下次一起去");
        tapView(detail.findViewById(R.id.tv_submit_comment));
        // Waits for the second comment's row and for the input field to be cleared after sending.
        AppHost.runUntil(() -> rows("comments", "blogid", 4).size() == 2 && "".contentEquals(((EditText) detail.findViewById(R.id.et_comment)).getText()), 10000);
        assertEquals(String.valueOf(before + 2), count.getText().toString());
        AppHost.shot(detail, "video-detail-done");
    }
}
