/*
 * Exercises the app's money screens under Robolectric against a stub server whose state, ST, the
 * tests read and change directly, then check both the server's rows and what the screens show.
 * Helpers from UserJobsTest open the Mine tab and tap rows by text or id. order() starts a
 * recharge, and comeBack() simulates the user returning from the browser's payment page. Tests
 * that must see server-side gold changes in the app first fix the device id with device(), then
 * start the app again with restart(), which logs in as the same user. After each test the host
 * settles and the ismonday setting is cleared.
 */
package com.zaltatra.booknie.myapp798.activity;

import static com.zaltatra.booknie.myapp798.AppHost.me;
import static com.zaltatra.booknie.myapp798.AppHost.toast;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.ST;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.mine;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.mineView;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.post;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.row;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.tap;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.text;
import static com.zaltatra.booknie.myapp798.activity.UserJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.AppHost;
import com.zaltatra.booknie.myapp798.UserModelCotrol;
import com.zaltatra.booknie.myapp798.utils.GlobalSetting;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;


/** Jobs 58-62: recharge, check-in, invites, withdrawals, the income bills. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoneyJobsTest {

    /** The user comes back from the payment page to the app. */
    static void comeBack(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pausing before resuming drives the activity through onResume, as on a real return from
        // the browser. job58 waits for the payment question right after this, and the idle lets
        // the work posted there run.
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        AppHost.idle(300);
    }

    /** Chooses 100 gold and Alipay; the payment page opens in the browser. Returns the new order's number. */
    static String order(Activity got) {
        // After the pay tap, a new row is expected in the server's orders table, and a VIEW intent
        // for its payment link is started.
        row(got, "100金币");
        row(got, "支付宝");
        tap(got, R.id.tvPay);
        AppHost.runUntil(() -> {
            // Each poll takes one intent off the started-activity queue, so unrelated intents
            // started meanwhile are dropped. The wait ends on the first VIEW intent whose data
            // string holds "pay/", or after 10 s.
            android.content.Intent i = org.robolectric.Shadows.shadowOf(AppHost.app()).getNextStartedActivity();
            return i != null && android.content.Intent.ACTION_VIEW.equals(i.getAction()) && i.getDataString().contains("pay/");
        }, 10000);
        // reduce((x, y) -> y) keeps the last of this user's orders in table order, the one just
        // made; get() throws if the user has none.
        return ST.table("orders").stream().filter(o -> o.i("userid") == me()).reduce((x, y) -> y).get().s("orderno");
    }

    @After
    public void settle() {
        AppHost.settle();
    }

    @Test
    public void job58_rechargeStaysUnpaidUntilTheOrderIsPaid() {
        Activity main = mine();
        tap(mineView(main, R.id.id_ll_fill_moni));
        Activity got = AppHost.next("GotManagerActivity2", 5000);
        // The first order is never marked paid, so answering 支付完成 must end in 充值失败, with the gold
        // unchanged both on the server and in the app's cached user.
        String first = order(got);
        int gold = ST.user(me()).i("gold");
        comeBack(got);
        waitText(got, "您是否完成支付");
        tap(got, "支付完成");
        waitText(got, "充值失败");
        assertEquals(gold, ST.user(me()).i("gold"));
        assertEquals(gold, UserModelCotrol.getUser().getGold());
        AppHost.shot(got, "recharge-unpaid");

        // Dismisses the failure dialog, then starts a second order and marks it paid on the server
        // before returning, so only this order can credit gold.
        tap(got, "确定");
        AppHost.SERVER.markPaid(order(got));
        comeBack(got);
        waitText(got, "您是否完成支付");
        tap(got, "支付完成");
        // The cached user catches up asynchronously, so the test waits up to 15 s for the 100 gold
        // (40 before becomes 140, for example), then checks that the server agrees.
        AppHost.runUntil(() -> UserModelCotrol.getUser().getGold() == gold + 100, 15000);
        assertEquals(gold + 100, ST.user(me()).i("gold"));
        // The first order still reads paid 0, so the credit came from the second order alone.
        assertEquals(0, ST.table("orders").stream().filter(o -> o.s("orderno").equals(first)).findFirst().get().i("paid"));
    }

    @After
    public void restoreMonday() {
        // ST outlives each test, so a true or false set by job61 would otherwise carry over into
        // later tests.
        ST.setConfig("ismonday", null);
    }

    static void notStarted(String activity) {
        // Drains every queued started intent. An empty queue passes, and intents without a
        // component, such as a browser view, never fail the check.
        for (android.content.Intent i; (i = shadowOf(AppHost.app()).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("." + activity));
        }
    }

    /** A device id, so that a later start of the app logs in as the same user (Robolectric has none). */
    static void device() {
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "8f3a2c1d5e6b7a90");
    }

    /** The app started again (the same device logs in as the same user), on the Mine tab. */
    static Activity restart() {
        Activity main = AppHost.launch();
        AppHost.click(main, "我的");
        // The wait ends once the attention count's text holds a line break, which the test takes
        // as the tab having loaded the user's data; it gives up after 10 s.
        AppHost.runUntil(() -> ((TextView) mineView(main, R.id.id_tv_attention_num)).getText().toString().contains("\n"), 10000);
        return main;
    }

    /** Nothing in the app starts the older VIP screen: it runs when started as its start method starts it. */
    @Test
    public void olderVipScreenRunsWhenStarted() {
        Activity main = mine();
        GotManagerActivity.startGotVipActivity(main, "-1");
        Activity vip = AppHost.next("GotManagerActivity", 10000);
        // Either of the two lists filling counts, and items() treats a list that has no adapter
        // yet as empty.
        AppHost.runUntil(() -> items(vip, R.id.id_rv_pay_type) + items(vip, R.id.id_pay_channel) > 0, 10000);
    }

    static int items(Activity a, int id) {
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(id);
        // A list with no adapter yet counts as 0 items so polling can go on; a view id missing
        // from the screen would throw instead.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void job59_dailyCheckInAddsTheDaysGoldOnce() {
        Activity main = mine();
        int gold = ST.user(me()).i("gold");
        row(main, "每日签到");
        // The streak starts at 0 days for this user, and the seventh-day reward is shown before
        // signing in.
        waitText(main, "已连续签到0天");
        waitText(main, "第七天");
        AppHost.shot(main, "sign-in");
        tap(main, "签到领取");
        // One check-in adds 5 gold and sets keepday to 1; the app's cached user is polled until it
        // shows the new total.
        AppHost.runUntil(() -> UserModelCotrol.getUser().getGold() == gold + 5, 10000);
        assertEquals(gold + 5, ST.user(me()).i("gold"));
        assertEquals(1, ST.user(me()).i("keepday"));
        waitText(main, "金币：" + (gold + 5));
        // After signing in, the claim button is gone, and tapping the row again only toasts that
        // today is already done.
        assertNull(AppHost.find(main, TextView.class, "签到领取"));
        row(main, "已签到");
        AppHost.runUntil(() -> "今日已签到".equals(toast()), 10000);
        assertNull(AppHost.find(main, TextView.class, "签到领取"));
        // A second check-in sent straight to the server must leave the gold at gold + 5, so the
        // reward is paid once per day.
        post("chat/app/checkin", "userid=" + me());
        assertEquals(gold + 5, ST.user(me()).i("gold"));
        AppHost.shot(main, "signed-in");
    }

    @Test
    public void job60_inviteSummaryQrSaveCopyAndInvitedUsers() throws Exception {
        Activity main = mine();
        // A new device logs in with my user id as its invite code, so the server records me as
        // that user's inviter.
        post("chat/app/auto_login", "devid=friend-device&appver=1&invitecode=" + me());
        State.Rec friend = ST.table("users").stream().filter(u -> u.s("devid").equals("friend-device")).findFirst().get();
        assertEquals(me(), friend.i("inviter"));
        row(main, "分享");
        Activity share = AppHost.next("ShareGetActivity", 5000);
        // One invited user shows on the share screen as 1人, with 1元 earned.
        AppHost.runUntil(() -> text(share, R.id.id_tv_my_share_num).equals("1人"), 10000);
        assertEquals("1元", text(share, R.id.id_tv_my_get));
        // The link is the configured share URL with my id as the code parameter, and it must point
        // at the stub server.
        String link = GlobalSetting.M_COFIG_MODEL.getData().getShareurl() + "?code=" + me();
        assertTrue(link, link.startsWith(AppHost.SERVER.baseUrl()));
        android.graphics.Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.id_iv_qr_code)).getDrawable()).getBitmap();
        // The QR bitmap's ARGB pixels go through ZXing's luminance source and hybrid binarizer.
        // decode throws if no code is found, which fails the test, and the decoded text must equal
        // the link.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap bin = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)));
        assertEquals(link, new QRCodeReader().decode(bin).getText());
        AppHost.shot(share, "share-get");

        // The first save only asks for storage permission. After the permission is granted, a
        // second save inserts an image into MediaStore and toasts success.
        tap(share, R.id.id_tv_save);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(share, R.id.id_tv_save);
        AppHost.runUntil(() -> shadowOf(share.getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> i.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())), 10000);
        assertEquals("保存图片成功!", toast());

        tap(share, R.id.id_tv_copy);
        ClipboardManager cb = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is a fixed invitation sentence followed by the link.
        assertEquals("快来和我一起看书交友：" + link, cb.getPrimaryClip().getItemAt(0).getText().toString());

        // In the invite log, tapping the friend's nickname opens that user's profile page.
        tap(share, R.id.tvLog);
        Activity list = AppHost.next("ShareListActivity", 5000);
        row(list, friend.s("nickname"));
        Activity page = AppHost.next("UserCentreMainActivity", 10000);
        AppHost.runUntil(() -> text(page, R.id.id_tv_name).equals(friend.s("nickname")), 10000);
    }

    @Test
    public void job61_withdrawNeedsTheLeastGoldAndMonday() {
        // The first try is on a Monday but with too little gold, so the gold check refuses it and
        // the apply screen never starts.
        ST.setConfig("ismonday", true);
        device();
        Activity main = mine();
        row(main, "申请收益");
        Activity apply = AppHost.next("ApplyMonyListActivity", 5000);
        tap(apply, R.id.id_tv_add);
        assertEquals("拥有金币数大于100金币才可提现", toast());
        notStarted("ApplyMonyActivity");
        AppHost.leave(apply);
        // With 150 gold but not a Monday, the gold check passes and the day check refuses.
        // restart() makes the app log in again so it reads the new gold.
        ST.giveGold(me(), 150);
        ST.setConfig("ismonday", false);
        main = restart();
        row(main, "申请收益");
        Activity apply2 = AppHost.next("ApplyMonyListActivity", 5000);
        assertEquals("150 金币", text(apply2, R.id.id_tv_my_moni));
        tap(apply2, R.id.id_tv_add);
        assertEquals("开放提现时间为周一", toast());
        notStarted("ApplyMonyActivity");
    }

    @Test
    public void job61_withdrawApplyListCancelAndGuide() {
        ST.setConfig("ismonday", true);
        device();
        mine();
        // The gold is given after the first launch has made the user, and restart() lets the app
        // show the 150.
        ST.giveGold(me(), 150);
        Activity main = restart();
        row(main, "申请收益");
        Activity list = AppHost.next("ApplyMonyListActivity", 5000);
        tap(list, R.id.id_tv_add);
        Activity apply = AppHost.next("ApplyMonyActivity", 5000);
        // With 150 gold, only the 100 option is shown, already checked, and the second option is
        // hidden.
        RadioButton one = apply.findViewById(R.id.id_rb_1);
        assertTrue(one.isChecked());
        assertEquals("100", one.getText().toString());
        assertEquals(View.GONE, apply.findViewById(R.id.id_rb_2).getVisibility());
        // Submitting with no account is refused with a toast before the form is filled.
        tap(apply, R.id.id_tv_sure);
        assertEquals("请输入支付宝账号", toast());
        ((EditText) apply.findViewById(R.id.id_et_account)).setText("pay@example.com");
        ((EditText) apply.findViewById(R.id.id_et_name)).setText("张三");
        AppHost.shot(apply, "apply-money");
        tap(apply, R.id.id_tv_sure);
        AppHost.runUntil(apply::isFinishing, 10000);
        // The 100 gold leave the user at once (150 - 100 = 50), and one withdrawal row holds the
        // amount and the account.
        assertEquals(50, ST.user(me()).i("gold"));
        State.Rec w = ST.table("withdrawals").get(0);
        assertEquals(100, w.i("gold"));
        assertEquals("pay@example.com", w.s("account"));
        // The list shows the 100-gold withdrawal as 9.00 元, still in progress, and the balance
        // line drops to 50.
        waitText(list, "9.00 元");
        waitText(list, "提现中");
        AppHost.runUntil(() -> text(list, R.id.id_tv_my_moni).equals("50 金币"), 5000);
        AppHost.shot(list, "withdraw-list");

        // Cancelling and confirming removes the withdrawal row and returns the 100 gold, bringing
        // the balance back to 150.
        tap(list.findViewById(R.id.id_tv_cancel));
        tap(list, "确定");
        AppHost.runUntil(() -> ST.table("withdrawals").isEmpty(), 10000);
        assertEquals(150, ST.user(me()).i("gold"));
        AppHost.runUntil(() -> text(list, R.id.id_tv_my_moni).equals("150 金币"), 5000);

        tap(list, R.id.id_tv_kan);
        Activity pic = AppHost.next("PicActivity", 5000);
        ImageView guide = pic.findViewById(R.id.iv_cover);
        // Waits until the guide image has a drawable with a width and the view itself has been
        // laid out.
        AppHost.runUntil(() -> guide.getDrawable() != null && guide.getDrawable().getIntrinsicWidth() > 0 && guide.getHeight() > 0, 10000);
        // Drawing once into a throwaway 1x1 canvas gives the view its first draw, so the idle
        // below can let the fade finish before the shot.
        guide.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        AppHost.idle(500); // the image's cross-fade starts at its first draw
        AppHost.shot(pic, "withdraw-guide");
    }

    @Test
    public void job62_incomeBillList() {
        Activity main = mine();
        // Gold given on the server is expected to show as a 充值 row in the income list.
        ST.giveGold(me(), 30);
        row(main, "收益");
        Activity bills = AppHost.next("IncomeListActivity", 5000);
        waitText(bills, "充值");
        AppHost.shot(bills, "income");
    }
}
