/*
 * Tests the app's startup: fetching or reusing the server line, the device session with SMS login
 * and logout, the update popup, the notice, invite and ad popups, the warning popup, the
 * keep-alive message dot, line switching and the splash screens. config() changes a server config
 * value and keeps the value it replaced, and restoreConfig() puts those values back after each
 * test, so one test's config never reaches the next. The tap helpers wait on both the looper clock
 * and real time to get past the one-click guard. nextView() and the splash test read the
 * activities the app asked to start from Robolectric's record.
 */
package com.zaltatra.booknie.myapp798.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.db.User;
import com.zaltatra.booknie.myapp798.utils.Constant;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.zaltatra.booknie.myapp798.widget.UpgradePopup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import stubserver.State;

/** Jobs 1-9: the start, the line, the session, the startup popups, messages, line switching, ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The server's tables and config, shared by every test in this class.
     */
    static final State ST = AppHost.SERVER.state();
    /**
     * Holds each changed key's original server value, to be restored after the test.
     */
    private final Map<String, Object> changed = new HashMap<>();

    /** Changes a server config value for this test only. */
    void config(String key, Object value) {
        Object old = ST.setConfig(key, value);
        // putIfAbsent keeps the first old value only. If "appver" is set twice, the value from
        // before the first change is the one restored.
        changed.putIfAbsent(key, old);
    }

    @After
    public void restoreConfig() {
        // Writes every saved original value back to the server config.
        changed.forEach(ST::setConfig);
    }

    /** No notice or invite popup (and so no popup ads) over the screens of the other jobs. */
    void noStartupPopups() {
        // An empty notice and an invite flag of 0 keep the startup popups away.
        config("notice", "");
        config("is_show_invite_view", 0);
    }

    static String lines() {
        // The line list is stored as JSON in the "LineManger" preferences. An empty string means
        // no lines are stored.
        return AppHost.app().getSharedPreferences("LineManger", Context.MODE_PRIVATE).getString("net_line_data", "");
    }

    /** A tap past the app's one-second double-tap guard. */
    static void tap(View v) {
        // 1100 ms on the looper clock plus 1000 ms of real time, so both kinds of clock see the
        // gap. performClick returns true only when a click listener handled the tap.
        AppHost.idle(1100);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(v.performClick());
        AppHost.idle(300);
    }

    /** Taps the view that shows the text, or the list row / tab holding it. */
    static void tap(Activity a, String text) {
        AppHost.runUntil(() -> AppHost.find(a, TextView.class, text) != null, 10000);
        View v = AppHost.find(a, TextView.class, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    Activity mine() {
        noStartupPopups();
        AppHost.storeLine();
        Activity main = AppHost.launch();
        tap(main, "我的");
        return main;
    }

    static Intent nextView() {
        Intent i;
        // Drains the started-activity record and returns the first ACTION_VIEW intent. Intents
        // passed over on the way are consumed.
        while ((i = shadowOf(AppHost.app()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void firstLaunchFetchesTheLinesThenLogsInAndShowsTheTabs() {
        Activity main = AppHost.launch();
        assertTrue(lines(), lines().contains("\"address\":\"http://127.0.0.1\""));
        assertEquals(AppHost.SERVER.baseUrl(), Constant.BaseUrl);
        // An id above 0 shows the device user was logged in during startup, and the config model
        // was loaded.
        assertTrue(UserModelCotrol.getUser().getId() > 0);
        assertNotNull(GlobalSetting.M_COFIG_MODEL);
        for (String tab : new String[]{"首页", "标签", "小说", "社区", "我的"}) {
            assertNotNull(tab, AppHost.find(main, TextView.class, tab));
        }
    }

    @Test
    public void laterStartChecksTheStoredLine() {
        AppHost.storeLine();
        String stored = lines();
        Activity main = AppHost.launch();
        // A start with a stored line leaves the stored list as it was.
        assertEquals(stored, lines());
        assertEquals(AppHost.SERVER.baseUrl(), Constant.BaseUrl);
        assertNotNull(AppHost.find(main, TextView.class, "我的"));
    }

    @Test
    public void phoneLoginWithSmsCodeFromMineTab() {
        Activity main = mine();
        int id = UserModelCotrol.getUser().getId();
        tap(main, "点击登录");
        EditText phone = main.findViewById(R.id.id_et_person);
        tap(main.findViewById(R.id.id_tv_get_code));
        // Asking for a code with an empty phone field shows only the "请输入手机号" toast.
        assertEquals("[请输入手机号]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
        phone.setText("13800000003");
        tap(main.findViewById(R.id.id_tv_get_code));
        // The code the server recorded for the number is typed in, once the server has it.
        AppHost.runUntil(() -> ST.smsCode("13800000003") != null, 10000);
        ((EditText) main.findViewById(R.id.id_et_code)).setText(ST.smsCode("13800000003"));
        tap(main.findViewById(R.id.id_tv_login));
        AppHost.runUntil(() -> AppHost.find(main, TextView.class, "退出登录") != null, 20000);
        tap(main, "我的");
        // The login binds the phone number to the same user id the device already had.
        assertEquals("13800000003", User.getUser().getUserName());
        assertEquals("13800000003", ST.user(id).s("mobile"));
        assertEquals(id, UserModelCotrol.getUser().getId());
        AppHost.shot(main, "logged-in");
    }

    @Test
    public void logoutFromMineGrid() {
        noStartupPopups();
        AppHost.storeLine();
        // User 2 gets a mobile number and the saved credentials match it, so the launch logs in as
        // user 2.
        ST.user(2).put("mobile", "13800000002");
        User.saveUser("13800000002", "pw");
        Activity main = AppHost.launch();
        tap(main, "我的");
        assertEquals(2, UserModelCotrol.getUser().getId());
        tap(main, "退出登录");
        tap(main, "确定");
        // After the logout the app runs as a user other than 2 and no saved credentials remain.
        AppHost.runUntil(() -> UserModelCotrol.getUser().getId() != 2, 20000);
        assertNull(User.getUser());
        tap(main, "我的");
        AppHost.runUntil(() -> AppHost.find(main, TextView.class, "点击登录") != null, 10000);
    }

    @Test
    public void newerAppverShowsTheUpdatePopup() {
        noStartupPopups();
        // appver 161 is the newer version that triggers the update popup.
        config("appver", "161");
        config("updateurl", AppHost.SERVER.baseUrl() + "files/app-161.apk");
        config("updatetext", "新版本161");
        AppHost.storeLine();
        Activity main = AppHost.launch();
        AppHost.runUntil(() -> AppHost.find(main, TextView.class, "新版本161") != null, 10000);
        AppHost.shot(main, "update");
        tap(main, "浏览器下载");
        Intent view = nextView();
        assertNotNull(view);
        // The browser option sends a VIEW intent for exactly the configured APK URL.
        assertEquals(AppHost.SERVER.baseUrl() + "files/app-161.apk", view.getDataString());

        // The server has no such file: the in-app download fails and closes its progress dialog.
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(main, "立即更新");
        // The latest dialog must be the UpgradePopup, which shows the download progress.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof UpgradePopup);
        AppHost.runUntil(() -> !progress.isShowing(), 10000);
        assertEquals("下载失败", AppHost.toast());
    }

    @Test
    public void startupPopupsNoticeInviteAndAds() {
        AppHost.storeLine();
        Activity main = AppHost.launch();
        // At first no popup's confirm button is on screen. The notice arrives later.
        assertNull(main.findViewById(R.id.id_tv_y));
        AppHost.runUntil(() -> AppHost.find(main, TextView.class, "我知道了") != null, 10000);
        // The notice text must mention 签到.
        assertTrue(((TextView) main.findViewById(R.id.id_tv_notice)).getText().toString().contains("签到"));
        tap(main, "我知道了");
        AppHost.runUntil(() -> AppHost.find(main, TextView.class, "去邀请") != null, 10000);
        AppHost.shot(main, "invite");
        // Closing the invite popup must bring the popup ad with its close button shown.
        tap(main.findViewById(R.id.ivDel));
        AppHost.runUntil(() -> main.findViewById(R.id.iv_pop_ad) != null && main.findViewById(R.id.iv_close).getVisibility() == View.VISIBLE, 10000);
        AppHost.shot(main, "popup-ad");
        // At least one ad of type 8 has had a show counted by the server.
        int ads = ST.table("ads").stream().filter(a -> a.i("adtype") == 8 && a.i("shows") > 0).toArray().length;
        assertTrue(ads > 0);
    }

    @Test
    public void warningPopupClosesTheApp() {
        // A warning text in the config makes the main screen show the warning instead of the tabs.
        config("diaosi_user", "检测到异常账号");
        AppHost.storeLine();
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The app is started from its launch intent through the splash screen. The main screen
        // must follow within 30000 ms.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Activity main = AppHost.next("MainActivity", 30000);
        AppHost.runUntil(() -> AppHost.find(main, TextView.class, "检测到异常账号") != null, 10000);
        assertNull(AppHost.find(main, TextView.class, "我的"));
        AppHost.shot(main, "warn");
        tap(main.findViewById(R.id.ivClose));
        // Closing the warning finishes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void keepAliveShowsTheMessageDotAndMyMessagesClearsIt() {
        // Moves RxJava's computation scheduler onto the main looper, so timed work follows the
        // looper clock that idle advances. The finally block resets it for the other tests.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        try {
            Activity main = mine();
            int id = UserModelCotrol.getUser().getId();
            View dot = main.findViewById(R.id.id_view_message);
            AppHost.idle(3000);
            // No dot is shown before a message exists.
            assertNotEquals(View.VISIBLE, dot.getVisibility());
            ST.message(id, 1, 1, 0, "关注了你");
            // 120000 ms of looper time gives the keep-alive polling time to see the new message.
            AppHost.idle(120000);
            AppHost.runUntil(() -> dot.getVisibility() == View.VISIBLE, 10000);
            AppHost.shot(main, "message-dot");
            tap(main.findViewById(R.id.id_ll_my_message));
            AppHost.runUntil(() -> dot.getVisibility() == View.GONE, 10000);
            // Opening my messages clears the dot, and every message of this user is marked read.
            assertTrue(ST.table("messages").stream().allMatch(m -> m.i("userid") != id || m.i("read") == 1));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void settingsSwitchesTheLine() {
        // Both lines point at the same server. Only the host name differs, and the trailing slash
        // is stripped.
        String one = AppHost.SERVER.baseUrl().replaceAll("/$", "");
        String two = one.replace("127.0.0.1", "www.line-backup.example");
        // Two lines are stored, with the first one current, before the launch.
        AppHost.app().getSharedPreferences("LineManger", Context.MODE_PRIVATE).edit()
                .putString("net_line_data", "[{\"name\":\"线路一\",\"address\":\"" + one + "\"},{\"name\":\"线路二\",\"address\":\"" + two + "\"}]")
                .putString("cur_line_data", "{\"name\":\"线路一\",\"address\":\"" + one + "\"}").commit();
        noStartupPopups();
        Activity main = AppHost.launch();
        tap(main, "我的");
        tap(main, "设置");
        Activity settings = AppHost.next("SettingActivity", 10000);
        tap(settings, "切换线路");
        tap(settings, "自动切换");
        AppHost.shot(settings, "switch-line");
        // Auto switching moves BaseUrl to the second line (with its slash) and closes the dialog.
        // The choice is also saved as the current line.
        AppHost.runUntil(() -> Constant.BaseUrl.equals(two + "/") && AppHost.find(settings, TextView.class, "自动切换") == null, 10000);
        assertTrue(AppHost.app().getSharedPreferences("LineManger", Context.MODE_PRIVATE).getString("cur_line_data", "").contains(two));
    }

    @Test
    public void tappingTheSplashAdOpensItsLink() {
        AppHost.storeLine();
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        org.robolectric.android.controller.ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Activity splash = controller.get();
        // The countdown becomes visible once the splash ad is shown.
        AppHost.runUntil(() -> splash.findViewById(R.id.id_iv_time).getVisibility() == View.VISIBLE, 20000);
        AppHost.shot(splash, "splash-ad");
        tap(splash.findViewById(R.id.id_iv_splash));
        Intent view = nextView();
        assertNotNull(view);
        // Tapping the ad opens its link, the server URL plus "site", and the server counts a
        // click.
        assertEquals(AppHost.SERVER.baseUrl() + "site", view.getDataString());
        AppHost.runUntil(() -> ST.table("ads").get(0).i("clicks") > 0, 10000);
        // Back from the link, the splash opens the main screen once; its countdown opens no second one.
        controller.pause().resume();
        AppHost.idle(8000);
        int mains = 0;
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().endsWith(".MainActivity")) mains++;
        }
        assertEquals(1, mains);
    }

    @Test
    public void newSplashActivityRunsToTheMainScreen() {
        AppHost.storeLine();
        // NewSplashActivity is set up and given window focus, and it must reach a main screen that
        // is not finishing.
        Robolectric.buildActivity(NewSplashActivity.class).setup().windowFocusChanged(true);
        Activity main = AppHost.next("MainActivity", 30000);
        assertFalse(main.isFinishing());
    }
}
