package com.zaltatra.booknie.myapp798.widget.floatm.menu;

/**
 * Menu width and item size, both in px. The items share the width in one row.
 */
public class FloatMenuCfg {
    public final int mSize;
    public final int mItemSize;

    public FloatMenuCfg(int size, int itemSize) {
        mSize = size;
        mItemSize = itemSize;
    }
}
