/*
 * Tests the game tab under Robolectric against the shared stub server: lobby, game web page,
 * wallet recharge, withdrawals and event page. `config` changes server config values and keeps
 * each key's earlier value, and `hideGameTab` writes those back after every test. `lobby` sets the
 * config before launch, because the app reads it when it starts, then opens the tab. The other
 * helpers reach into the `GameFragment`'s views, the float ball overlaid on the game page and the
 * `WebView`'s last loaded URL. Assertions read the user's `game` balance, stored in hundredths of
 * a yuan, and the `orders` and `gamewithdrawals` tables.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static com.zaltatra.booknie.myapp798.AppHost.toast;
import static com.zaltatra.booknie.myapp798.activity.MoneyJobsTest.comeBack;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.ST;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.row;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.tap;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.text;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.fragment.GameFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs 63-67: the game lobby, entering a game, the game wallet's recharge and withdrawals, the event page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameJobsTest {

    /**
     * Maps each key changed during the test to the value it had before the first change.
     */
    private static final java.util.Map<String, Object> CHANGED = new java.util.HashMap<>();

    static void config(String key, Object value) {
        // `putIfAbsent` keeps the earliest earlier value, so setting one key twice in a test still
        // restores the value from before the test.
        CHANGED.putIfAbsent(key, ST.setConfig(key, value));
    }

    /** The game tab is hidden again (and the other config values restored) for the other test classes. */
    @After
    public void hideGameTab() {
        // Writes every saved value back, then empties the map so the next test starts with nothing
        // recorded.
        CHANGED.forEach(ST::setConfig);
        CHANGED.clear();
    }

    /** Starts the app with the game tab and opens it; the lobby's notice is closed unless asked to stay. */
    static Activity lobby(boolean keepNotice) {
        // Set before `storeLine` and launch: shows the game tab, clears the notice text and turns
        // off the invite view.
        config("is_show_wlgame", 1);
        config("notice", "");
        config("is_show_invite_view", 0);
        AppHost.storeLine();
        Activity main = AppHost.launch();
        tab(main, "游戏");
        // Waits for lobby text; the lobby's own notice dialog is then closed unless the caller
        // keeps it.
        waitText(main, "游戏钱包充值即时到账");
        if (!keepNotice) {
            tap(main, "我知道了");
        }
        return main;
    }

    /** Taps the bottom tab with the name. */
    static void tab(Activity main, String name) {
        // Searches only the bottom tab bar, then climbs to the ancestor that has a click listener.
        View tab = AppHost.find(main.findViewById(R.id.id_bottom_tab), TextView.class, name);
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tap(tab);
    }

    static View gameView(Activity main, int id) {
        // The first `GameFragment` among the activity's fragments supplies the view; without one
        // the test fails.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof GameFragment) return f.getView().findViewById(id);
        }
        throw new AssertionError("no game tab");
    }

    static String balance(Activity main) {
        return ((TextView) gameView(main, R.id.tv_money)).getText().toString();
    }

    /** A tap on the float ball, as the finger goes down and up on it. */
    static void touch(View v) {
        // Down and up at (5, 5) with one down time, 50 ms apart, as one short touch.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppHost.idle(300);
    }

    /** The float-ball menu's item (0 recharge, 1 back, 2 refresh), opened from the ball. */
    static View menuItem(Activity game, int index) {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The ball is taken to be the content frame's last child; waits up to 5 s for it to become
        // visible.
        AppHost.runUntil(() -> content.getChildAt(content.getChildCount() - 1).getVisibility() == View.VISIBLE, 5000);
        touch(content.getChildAt(content.getChildCount() - 1));
        // After the touch, the last child is read again as the menu, and its child at `index` is
        // returned.
        return ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(index);
    }

    static String url(Activity game) {
        // The URL most recently loaded into the page's `WebView`, as recorded by Robolectric's
        // shadow.
        return shadowOf((WebView) game.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void job63_lobbyShowsBalanceGamesAndNotice() {
        // The notice is kept open here only for its screenshot.
        Activity main = lobby(true);
        AppHost.shot(main, "game-notice");
        tap(main, "我知道了");
        // A new user's balance shows as 0.00.
        AppHost.runUntil(() -> balance(main).contains("：0.00"), 10000);
        waitText(main, "消消乐");
        waitText(main, "斗地主");
        // The recent-games list stays hidden until a game has been played.
        assertEquals(View.GONE, gameView(main, R.id.rv_recent).getVisibility());
        // 12345 hundredths is 123.45 yuan; leaving and re-entering the tab reloads the balance.
        ST.user(me()).put("game", 12345L);
        tab(main, "我的");
        tab(main, "游戏");
        AppHost.runUntil(() -> balance(main).equals("钱包余额（元）：123.45"), 10000);
        AppHost.shot(main, "game-lobby");
    }

    @Test
    public void job64_enterGameAndUseTheFloatBall() {
        Activity main = lobby(false);
        row(main, "斗地主");
        Activity game = AppHost.next("GameWebActivity", 10000);
        // Game 2's page is loaded with the user's id as a query value.
        assertEquals(AppHost.SERVER.baseUrl() + "game/2?userid=" + me(), url(game));
        AppHost.shot(game, "game-web");

        // Menu item 0 (recharge) opens the wallet recharge screen.
        tap(menuItem(game, 0));
        AppHost.next("GotGameManagerActivity", 5000);
        ((WebView) game.findViewById(R.id.web)).loadUrl(AppHost.SERVER.baseUrl() + "game/2/round2");
        tap(menuItem(game, 2));
        assertEquals(AppHost.SERVER.baseUrl() + "game/2?userid=" + me(), url(game));
        // Back alone does not close the game page; item 1 opens an exit dialog, which closes the
        // page when confirmed.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        tap(menuItem(game, 1));
        waitText(game, "退出");
        AppHost.shot(game, "game-exit");
        tap(game.findViewById(R.id.id_tv_y));
        assertTrue(game.isFinishing());
        AppHost.leave(game);

        AppHost.comeBack(main);
        // After one played game the recent list appears with that game first.
        AppHost.runUntil(() -> gameView(main, R.id.rv_recent).getVisibility() == View.VISIBLE, 5000);
        AppHost.shot(main, "game-recent");
        View recent = ((ViewGroup) gameView(main, R.id.rv_recent)).getChildAt(0);
        assertEquals("斗地主", ((TextView) recent.findViewById(R.id.tv_name)).getText().toString());
        tap(recent);
        Activity again = AppHost.next("GameWebActivity", 10000);
        assertEquals(AppHost.SERVER.baseUrl() + "game/2?userid=" + me(), url(again));
        AppHost.leave(again);
        // The play button opens game 0.
        tap(gameView(main, R.id.ll_play));
        Activity hall = AppHost.next("GameWebActivity", 10000);
        assertEquals(AppHost.SERVER.baseUrl() + "game/0?userid=" + me(), url(hall));
    }

    @Test
    public void job65_rechargeTheGameWallet() {
        Activity main = lobby(false);
        tap(gameView(main, R.id.ll_pay));
        Activity got = AppHost.next("GotGameManagerActivity", 5000);
        waitText(got, "100元");
        // This first order is never paid, so confirming payment must fail and leave the balance at
        // 0.
        String first = order(got);
        comeBack(got);
        waitText(got, "您是否完成支付");
        tap(got, "支付完成");
        waitText(got, "充值失败");
        assertEquals(0L, ST.user(me()).l("game"));
        AppHost.shot(got, "game-recharge-unpaid");
        tap(got, "确定");

        // The second order is marked paid on the server, so confirming it succeeds.
        AppHost.SERVER.markPaid(order(got));
        comeBack(got);
        waitText(got, "您是否完成支付");
        tap(got, "支付完成");
        AppHost.runUntil(got::isFinishing, 15000);
        assertEquals("[充值 成功]", AppHost.texts(ShadowToast.getLatestToast().getView()).toString());
        // A 10 yuan recharge adds 1000 hundredths; the first order stays unpaid.
        assertEquals(1000L, ST.user(me()).l("game"));
        assertEquals(0, ST.table("orders").stream().filter(o -> o.s("orderno").equals(first)).findFirst().get().i("paid"));
    }

    /** Chooses 10 yuan and Alipay; the payment page opens in the browser. Returns the new order's number. */
    static String order(Activity got) {
        // Chooses the amount and payment rows, then waits for a view intent whose URL holds
        // `pay/`. `getNextStartedActivity` consumes started intents in turn as it polls.
        row(got, "10元");
        row(got, "支付宝");
        tap(got, R.id.tvPay);
        AppHost.runUntil(() -> {
            Intent i = shadowOf(AppHost.app()).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) && i.getDataString().contains("pay/");
        }, 10000);
        // `reduce` keeps the last of this user's orders, the one just created.
        return ST.table("orders").stream().filter(o -> o.i("userid") == me()).reduce((x, y) -> y).get().s("orderno");
    }

    @Test
    public void job66_withdrawFromTheGameWalletAndSeeTheRecords() {
        Activity main = lobby(false);
        // 25000 hundredths is 250 yuan.
        ST.user(me()).put("game", 25000L);
        tap(gameView(main, R.id.ll_get));
        Activity apply = AppHost.next("ApplyGameMonyActivity", 5000);
        EditText money = apply.findViewById(R.id.tv_money);
        // Each fix clears one check, in this order: at least 100, a multiple of 100, the account,
        // then the name.
        money.setText("50");
        tap(apply, R.id.id_tv_sure);
        assertEquals("提现金额不能少于100", toast());
        money.setText("150");
        tap(apply, R.id.id_tv_sure);
        assertEquals("提现金额必须是100的倍数", toast());
        money.setText("200");
        tap(apply, R.id.id_tv_sure);
        assertEquals("请输入支付宝实名账号", toast());
        ((EditText) apply.findViewById(R.id.id_et_account)).setText("pay@example.com");
        tap(apply, R.id.id_tv_sure);
        assertEquals("请输入真实姓名", toast());
        ((EditText) apply.findViewById(R.id.id_et_name)).setText("张三");
        AppHost.shot(apply, "game-withdraw");
        tap(apply, R.id.id_tv_sure);
        AppHost.runUntil(apply::isFinishing, 10000);
        // Applying for 200 yuan deducts it at once: 25000 − 20000 = 5000, and one withdrawal row
        // exists.
        assertEquals(5000L, ST.user(me()).l("game"));
        assertEquals(1, ST.table("gamewithdrawals").size());

        tap(gameView(main, R.id.fl_money));
        Activity wallet = AppHost.next("MyMoneyGameActivity", 5000);
        // The wallet shows the remaining 50.00 and the 200 withdrawal as under review.
        AppHost.runUntil(() -> text(wallet, R.id.tv_money).equals("50.00"), 10000);
        waitText(wallet, "审核中");
        waitText(wallet, "200");
        AppHost.shot(wallet, "game-wallet");
    }

    @Test
    public void job67_eventPageOpensTheConfiguredLink() {
        Activity main = lobby(false);
        tap(gameView(main, R.id.ll_act));
        Activity page = AppHost.next("WebviewActivity", 5000);
        // With the default config, the event button opens the web page at the server's
        // `game/event` path.
        assertEquals(AppHost.SERVER.baseUrl() + "game/event", page.getIntent().getStringExtra("path"));
    }

    @Test
    public void job67_noEventLinkShowsTheNoEventDialog() {
        // An empty link value makes the button show the no-event dialog instead of a page.
        config("wl_huodong_link", "");
        Activity main = lobby(false);
        tap(gameView(main, R.id.ll_act));
        waitText(main, "暂无活动");
        AppHost.shot(main, "game-no-event");
    }
}
