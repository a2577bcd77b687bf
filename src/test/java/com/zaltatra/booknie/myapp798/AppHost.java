package com.zaltatra.booknie.myapp798;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: the stubs/ backend, the app started from its MAIN/LAUNCHER intent,
 * the main looper run while the app's network threads answer, and (with -Dscreens=DIR) a PNG and the
 * texts of each screen reached.
 */
public final class AppHost {
    /** Port 80 on this machine (src/test/resources/hosts points the code's line hosts here), or -Dstubserver.port. */
    private static final int PORT = Integer.getInteger("stubserver.port", 80);
    public static final StubServer SERVER = startServer();
    private static int shots;

    private AppHost() {
    }

    /** Where port 80 can't be had, a free port: then only the first launch can't reach the line hosts. */
    private static StubServer startServer() {
        try {
            return StubServer.start(PORT, "http://127.0.0.1" + (PORT == 80 ? "" : ":" + PORT));
        } catch (IllegalStateException e) {
            return StubServer.start();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * utilcode's SPUtils keeps each SharedPreferences it opened in a static map, which outlives the
     * test's Application: dropped here so the app reads this test's preferences.
     */
    private static void freshPreferences() {
        try {
            java.lang.reflect.Field map = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            map.setAccessible(true);
            ((java.util.Map<?, ?>) map.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * PictureSelector's DoubleUtils keeps its last open time (SystemClock) in a static field, while each
     * test's clock starts again near 0: a later test's gallery would be refused as a double tap. A fresh
     * process has it at 0.
     */
    private static void freshPictureSelector() {
        try {
            java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh process has a fresh task pool: a task the last test left running holds none of this test's requests. */
    private static void freshThreadPool() {
        try {
            java.lang.reflect.Field pool = com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils.class.getDeclaredField("threadPool");
            pool.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor old = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
            if (old != null) {
                old.shutdownNow();
                pool.set(null, new java.util.concurrent.ThreadPoolExecutor(5, 10, 10000, java.util.concurrent.TimeUnit.SECONDS,
                        new java.util.concurrent.ArrayBlockingQueue<>(50)));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A fresh process has a fresh EventBus: the screens of earlier tests, never destroyed, would still
     * answer this test's events, and their requests would fill the task pool until this test's are refused.
     */
    private static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets this test's requests answer within it, so that none lands in the next test's setup. */
    public static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool;
        try {
            java.lang.reflect.Field field = com.zaltatra.booknie.myapp798.utils.ThreadPoolUtils.class.getDeclaredField("threadPool");
            field.setAccessible(true);
            pool = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 20000;
        while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            idle(100);
        }
        idle(500);
    }

    /** Resets the server to its seed and stores it as the app's line, as an earlier start leaves it. */
    public static void storeLine() {
        SERVER.state().reset();
        freshPreferences();
        String address = SERVER.baseUrl().substring(0, SERVER.baseUrl().length() - 1);
        String line = "{\"name\":\"线路一\",\"address\":\"" + address + "\"}";
        app().getSharedPreferences("LineManger", Context.MODE_PRIVATE).edit()
                .putString("net_line_data", "[" + line + "]").putString("cur_line_data", line).commit();
    }

    /** The line stored as an earlier start leaves it, then the app started from its launcher. */
    public static Activity start() {
        storeLine();
        return launch();
    }

    /** The signed-in user's id. */
    public static int me() {
        return UserModelCotrol.getUser().getId();
    }

    /** The text of the latest toast (ToastUtils shows it in a custom view), or "". */
    public static String toast() {
        idle(200);
        android.widget.Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : t.getView() == null ? ShadowToast.getTextOfLatestToast() : String.join("|", texts(t.getView()));
    }

    /** The topmost shown view with the id (popups lie over the screen). */
    public static View top(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View t = top(((ViewGroup) v).getChildAt(i), id);
                if (t != null) {
                    return t;
                }
            }
        }
        return v.getId() == id ? v : null;
    }

    /** Starts the launcher activity and follows it to MainActivity with its tabs. */
    public static Activity launch() {
        freshPreferences();
        freshPictureSelector();
        freshThreadPool();
        freshEventBus();
        Object before = UserModelCotrol.getUserModel(); // the user of an earlier test, until this start signs in
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        shot(splash, "splash");
        Activity main = next("MainActivity", 30000);
        runUntil(() -> find(main, TextView.class, "我的") != null, 30000);
        runUntil(() -> UserModelCotrol.isHaveUser() && UserModelCotrol.getUserModel() != before, 30000);
        shot(main, "main");
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the looper until an activity whose class name ends with the given name is started, and starts it. */
    public static Activity next(String simpleName, long timeoutMs) {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            Intent i;
            while ((i = shadowOf(app()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(activityClass(found[0]), found[0]).setup();
        CONTROLLERS.put(c.get(), c);
        idle(300);
        return c.get();
    }

    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<? extends Activity>> CONTROLLERS = new java.util.HashMap<>();

    /** The user leaves a screen started by next(): it is finished, paused, stopped and destroyed. */
    public static void leave(Activity a) {
        a.finish();
        CONTROLLERS.remove(a).pause().stop().destroy();
        idle(300);
    }

    /** The user comes back to a screen started by next() (or launch()) from a later one: it is paused and resumed. */
    public static void comeBack(Activity a) {
        CONTROLLERS.get(a).pause().resume().postResume();
        idle(300);
    }

    /** Runs the main looper (its clock moves 100 ms a turn) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle(100);
        }
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The first shown view of the type whose text is the given text (any text when null). */
    public static <T extends View> T find(Activity a, Class<T> type, String text) {
        return find(a.getWindow().getDecorView(), type, text);
    }

    public static <T extends View> T find(View v, Class<T> type, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(v) && (text == null || (v instanceof TextView
                && text.contentEquals(((TextView) v).getText())))) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the main screen's tab with the title (its clickable parent) and waits until its page is shown. */
    public static void click(Activity a, String text) {
        runUntil(() -> find(a, TextView.class, text) != null, 20000);
        View tab = find(a, TextView.class, text);
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        int index = ((ViewGroup) tab.getParent()).indexOfChild(tab);
        androidx.viewpager.widget.ViewPager pager = a.findViewById(com.zaltatra.booknie.R.id.id_vp_container);
        runUntil(() -> pager.getCurrentItem() == index, 5000);
        idle(300);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) v).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** With -Dscreens=DIR: writes DIR/NN-name.png and prints the texts on the screen. */
    public static void shot(Activity a, String name) {
        String dir = System.getProperty("screens");
        if (dir == null) {
            return;
        }
        View root = a.getWindow().getDecorView();
        // A first draw starts the images' cross-fades (their clock starts at a draw), as a device's frames do.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        idle(400);
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.out.println("screen " + file + ": " + texts(root));
    }
}
