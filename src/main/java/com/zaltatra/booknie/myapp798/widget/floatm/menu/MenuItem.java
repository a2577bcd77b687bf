package com.zaltatra.booknie.myapp798.widget.floatm.menu;

import android.graphics.drawable.Drawable;

/**
 * One icon of the floating menu. action runs when the icon is tapped.
 */
public abstract class MenuItem {
    public final Drawable mDrawable;

    public MenuItem(Drawable drawable) {
        mDrawable = drawable;
    }

    public abstract void action();
}
