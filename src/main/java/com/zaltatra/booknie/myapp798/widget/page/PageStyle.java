package com.zaltatra.booknie.myapp798.widget.page;

import com.zaltatra.booknie.R;

/**
 * 页面的背景样式. The settings panel lists the styles before NIGHT in this order
 * (PageStyleAdapter checks a style by its ordinal).
 */
public enum PageStyle {
    BG_0(R.color.read_font_0, R.color.read_bg_0),
    BG_1(R.color.read_font_1, R.color.read_bg_1),
    BG_2(R.color.read_font_2, R.color.read_bg_2),
    BG_3(R.color.read_font_3, R.color.read_bg_3),
    BG_4(R.color.read_font_4, R.color.read_bg_4),
    NIGHT(R.color.read_font_night, R.color.read_bg_night);

    private final int fontColor;
    private final int bgColor;

    PageStyle(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }
}
