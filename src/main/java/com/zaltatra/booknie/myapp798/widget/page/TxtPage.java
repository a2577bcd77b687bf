package com.zaltatra.booknie.myapp798.widget.page;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页的内容: the lines laid out for the view size, the first titleLines of them being the
 * chapter title. A line ending with "\n" ends its paragraph.
 */
public class TxtPage {
    int titleLines;
    /** Offset of the page's first character in the chapter text with all whitespace removed. */
    int startIndex;
    final List<String> lines = new ArrayList<>();
    public boolean isAdView;
    boolean isVipView;
}
