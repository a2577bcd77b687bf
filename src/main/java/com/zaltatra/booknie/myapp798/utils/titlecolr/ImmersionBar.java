package com.zaltatra.booknie.myapp798.utils.titlecolr;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;

import com.zaltatra.booknie.myapp798.utils.ScreenUtils;

/**
 * Immersive status bar for one activity: the content is laid out under a (by default transparent)
 * status bar, and statusBarView(v) makes v exactly as tall as the status bar so the page's top bar
 * starts below it. Settings collect in the builder calls and take effect in init().
 */
public class ImmersionBar {
    private final Activity activity;
    private int statusBarColor;
    private boolean darkFont;
    private float darkAlpha;
    private boolean fullScreen;
    private BarHide barHide;
    private View statusBarView;
    private boolean keyboardEnable;
    private int keyboardMode;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        reset();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** Back to the defaults: transparent status bar, light icons, bars shown, keyboard untouched. */
    public ImmersionBar reset() {
        statusBarColor = Color.TRANSPARENT;
        darkFont = false;
        darkAlpha = 0f;
        fullScreen = false;
        barHide = null;
        keyboardEnable = false;
        keyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        return this;
    }

    public ImmersionBar statusBarView(View view) {
        statusBarView = view;
        return this;
    }

    public ImmersionBar statusBarColor(String color) {
        statusBarColor = Color.parseColor(color);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /** Dark status bar icons; where the system cannot draw them (before Android 6) the bar is darkened by alpha instead. */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkAlpha = alpha;
        return this;
    }

    /** The content also extends under a transparent navigation bar. */
    public ImmersionBar fullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
        return this;
    }

    public ImmersionBar hideBar(BarHide hide) {
        barHide = hide;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        return keyboardEnable(enable, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Keeps focused inputs above the soft keyboard, which a layout under the status bar otherwise loses. */
    public ImmersionBar keyboardEnable(boolean enable, int softInputMode) {
        keyboardEnable = enable;
        keyboardMode = softInputMode;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        boolean systemDarkFont = darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        int color = darkFont && !systemDarkFont
                ? ColorUtils.blendARGB(statusBarColor, Color.BLACK, darkAlpha) : statusBarColor;
        window.setStatusBarColor(color);
        if (systemDarkFont) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (statusBarView != null) {
            ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
            if (lp != null) {
                lp.height = ScreenUtils.getStatusBarHeight();
                statusBarView.setLayoutParams(lp);
            }
            if (statusBarColor != Color.TRANSPARENT) statusBarView.setBackgroundColor(color);
        }
        initKeyboard(window);
    }

    /** Pads the content's bottom by the keyboard height while the keyboard covers the window. */
    private void initKeyboard(Window window) {
        View decor = window.getDecorView();
        if (keyboardListener != null) {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        if (!keyboardEnable) return;
        window.setSoftInputMode(keyboardMode | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if ((keyboardMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) == 0) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        keyboardListener = () -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            int covered = location[1] + content.getHeight() - visible.bottom;
            // Less than a sixth of the screen is a navigation bar, not a keyboard.
            int bottom = covered > decor.getHeight() / 6 ? covered : 0;
            if (content.getPaddingBottom() != bottom) {
                content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), bottom);
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }
}
