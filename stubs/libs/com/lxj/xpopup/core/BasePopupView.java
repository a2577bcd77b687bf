// Stand-in for XPopup (com.lxj.xpopup), not served by any registry: holds only what this app calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;


/**
 * A popup is a full-size layer (dimmed when hasShadowBg) added over the activity's content. Its
 * layout (getImplLayoutId) goes into a content box that the subclass places (centre, bottom, next
 * to a view, full screen). onCreate runs once, on the main looper turn after the first show (the
 * library attaches a popup later, so setters called right after show() still count), then onShow;
 * dismiss removes the layer and runs onDismiss. No animations.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout content;
    private boolean created;
    private boolean shown;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Where the content box sits in the layer. */
    protected abstract LayoutParams getContentParams();

    /** Fills the content box; LoadingPopupView and ConfirmPopupView build theirs in code. */
    protected void addInnerContent(FrameLayout container) {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, true);
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (content == null) {
            content = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthSpec, int heightSpec) {
                    super.onMeasure(limit(widthSpec, getMaxWidth()), limit(heightSpec, getMaxHeight()));
                }
            };
            content.setClickable(true);
            addInnerContent(content);
            addView(content, getContentParams());
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        ViewGroup root = activityOf(getContext()).findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shown = true;
        setFocusableInTouchMode(true);
        requestFocus();
        handler.post(() -> {
            if (!shown || getParent() == null) return;
            if (!created) {
                created = true;
                onCreate();
            }
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeShow();
            onShow();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow();
        });
        return this;
    }

    public void dismiss() {
        if (!shown) return;
        shown = false;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss();
    }

    public boolean isShow() {
        return shown;
    }

    public boolean isDismiss() {
        return !shown;
    }

    /** A touch on the layer outside the content box. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) dismiss();
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
        return true;
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        int size = mode == MeasureSpec.UNSPECIFIED ? max : Math.min(MeasureSpec.getSize(spec), max);
        return MeasureSpec.makeMeasureSpec(size, mode == MeasureSpec.EXACTLY ? mode : MeasureSpec.AT_MOST);
    }

    static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }
}
