/*
 * Static text helpers that share no state. Three formatters clean chapter text for display, for
 * measurement or for network chapters, using the regex from TxtChapter.getReg() where it applies.
 * Two dateConvert overloads turn a timestamp into a pattern string or a relative Chinese label.
 * The rest convert between half-width and full-width characters, capitalise the first letter and
 * read string resources through App.getContext(). Each call builds its own SimpleDateFormat.
 */
package com.zaltatra.booknie.myapp798.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.zaltatra.booknie.myapp798.App;
import com.zaltatra.booknie.myapp798.widget.page.TxtChapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符的一些工具类
 */
public class StringUtils {

    private static final String TAG = "StringUtils";
    /**
     * Used twice as a threshold: under 60 seconds shows seconds, and under 60 minutes shows
     * minutes.
     */
    private static final int TIME_UNIT = 60;
    private static final int HOUR_OF_DAY = 24;
    /**
     * Any dayAgo below 2 (that is, 0 or 1 whole days) counts as yesterday in the time-of-day
     * branch.
     */
    private static final int DAY_OF_YESTERDAY = 2;

    /**
     * 格式化章节内容
     * @param originalContent 原始章节内容
     * @param chapter chapter实体
     * @return
     */
    public static String formatContent(String originalContent, TxtChapter chapter) {
        // All whitespace, including line breaks, is removed first, so every line break in the
        // result comes from a <br>, </br> or </p> tag. The chapter regex runs next; when it is
        // empty, an empty pattern replaced by an empty string leaves the text unchanged. Example:
        // "<p>ab</p><p>cd</p>" becomes "ab\ncd\n" after these steps.
        String replace =  originalContent.replaceAll("\\s","")
                .replaceAll(TextUtils.isEmpty(chapter.getReg()) ? "" : chapter.getReg(), "")
                .replaceAll("&nbsp;|&nbsp|<p>|<!--(.*?)-->", "")
                .replaceAll("<br>|</br>|   |</p>", "\n");
        // This is a single non-overlapping pass, so "\n\n" becomes "\n", but "\n\n\n" becomes
        // "\n\n".
        replace = replace.replace("\n\n", "\n");
        replace = replace.replace("\n", "\n" + getTwoSpaces());
        return getTwoSpaces() + replace;
    }

    /**
     * 格式化章节内容
     * @param originalContent 原始章节内容
     * @return
     */
    public static String formatContentForCacl(String originalContent) {
        // Unlike formatContent, tags are replaced by nothing and the chapter regex is not applied.
        // The result contains no whitespace or line breaks at all, so the next two replacements
        // find nothing left to remove.
        String replace =  originalContent.replaceAll("\\s","")
                .replaceAll("&nbsp;|&nbsp|<p>|<!--(.*?)-->", "")
                .replaceAll("<br>|</br>|   |</p>", "");
        replace = replace.replace("\n\n", "");
        replace = replace.replace("\n", "");
        return replace;
    }

    /**
     * 格式化章节内容
     * 只处理网络获取的小说
     * @param originalContent 原始章节内容
     * @param chapter chapter
     * @return
     */
    public static String formatContentOnlyNet(String originalContent, TxtChapter chapter) {
        String linShi = originalContent;
        // Only the chapter regex is stripped; whitespace and HTML are kept exactly as received.
        linShi = TextUtils.isEmpty(chapter.getReg()) ? linShi : linShi.replaceAll(chapter.getReg(), "");
        return linShi;
    }

    /**
     * 将Date转换成日期
     *
     * @param date
     * @param pattern 自定义日期格式
     * @return
     */
    public static String dateConvert(final long date, final String pattern) {
        // The millisecond value is formatted in the device's default time zone and locale.
        Date currentTime = new Date(date);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(currentTime);
    }

    /**
     * 将日期转化成日期或时间
     *
     * @param dateTime 日期
     * @param pattern  自定义日期格式
     * @return
     */
    public static String dateConvert(final String dateTime, final String pattern) {
        // The same pattern is used to parse dateTime. If parsing fails, the method returns "".
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar todayCalendar = Calendar.getInstance();
        Calendar otherCalendar = Calendar.getInstance();
        try {
            String currentDate = "";
            final Date otherDate = format.parse(dateTime);
            final long currentTime = todayCalendar.getTimeInMillis();
            otherCalendar.setTime(otherDate);

            // The absolute value means a future time is labelled like a past time the same
            // distance away. Seconds are truncated before the minutes, hours and days are derived.
            final long timeLag = Math.abs((currentTime - otherDate.getTime()) / 1000);
            final long minuteAgo = timeLag / 60;
            final long hourAgo = minuteAgo / 60;
            // Example: 90 minutes ago gives timeLag 5400, minuteAgo 90, hourAgo 1 and dayAgo 0,
            // which produces "1小时前".
            final long dayAgo = hourAgo / HOUR_OF_DAY;

            // 没有时刻（时、分、秒均为0）时只按天显示
            if (otherCalendar.get(Calendar.HOUR_OF_DAY) == 0 && otherCalendar.get(Calendar.MINUTE) == 0
                    && otherCalendar.get(Calendar.SECOND) == 0) {
                // In this branch, days are counted from elapsed time, not from calendar dates.
                // Yesterday's midnight viewed at 15:00 is 39 hours away, so dayAgo is 1 and the
                // label is "昨天".
                if (dayAgo == 0) {
                    currentDate = "今天";
                } else if (dayAgo < DAY_OF_YESTERDAY) {
                    currentDate = "昨天";
                } else {
                    final SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                    currentDate = outFormat.format(otherDate);
                }
            } else {
                // The checks go from the finest unit to the coarsest, and the first match wins.
                // Anything 2 or more days away is shown as yyyy-MM-dd.
                if (timeLag < TIME_UNIT) {
                    currentDate = timeLag + "秒前";
                } else if (minuteAgo < TIME_UNIT) {
                    currentDate = minuteAgo + "分钟前";
                } else if (hourAgo < HOUR_OF_DAY) {
                    currentDate = hourAgo + "小时前";
                } else if (dayAgo < DAY_OF_YESTERDAY) {
                    currentDate = "昨天";
                } else {
                    final SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
                    currentDate = outFormat.format(otherDate);
                }
            }
            return currentDate;
        } catch (ParseException e) {
            // A parse error is swallowed, so callers only ever see an empty string and no
            // exception.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 首字母大写
     */
    public static String toFirstCapital(String string) {
        // The string must have at least one character; an empty string makes substring(0, 1)
        // throw. Only the first char is upper-cased, and the rest is kept as is.
        return string.substring(0, 1).toUpperCase() + string.substring(1);
    }

    public static String getString(int res) {
        // This needs the App context to be available; it resolves the resource in the current
        // configuration's language.
        Resources resources = App.getContext().getResources();
        return resources.getString(res);
    }

    public static String getString(int res,Object... formatArgs) {
        Resources resources = App.getContext().getResources();
        return resources.getString(res,formatArgs);
    }

    /**
     * 半角转换为全角
     *
     * @param string
     * @return
     */
    public static String halfToFull(String string) {
        char[] chars = string.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // A space (32) becomes the ideographic space U+3000 (12288).
            if (chars[i] == 32) {
                chars[i] = (char) 12288;
            } else if (chars[i] >= 'A' && chars[i] <= 'Z') { //排除大写字母
                continue;
            } else if (chars[i] >= 'a' && chars[i] <= 'z') { //排除小写字母
                continue;
            } else if (chars[i] == '/' || chars[i] == '.') { //排除/.符号
                continue;
            } else if (chars[i] >= '0' && chars[i] <= '9') { //排除数字0-9
                continue;
            } else if (chars[i] > 32 && chars[i] < 127) {
                chars[i] = (char) (chars[i] + 65248);
            }
        }
        return new String(chars);
    }

    /**
     * 全角转换为半角
     *
     * @param string
     * @return
     */
    public static String fullToHalf(String string) {
        char[] chars = string.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            // U+3000 goes back to an ASCII space; this is the reverse of halfToFull's space rule.
            if (chars[i] == 12288) {
                chars[i] = (char) 32;
            } else if (chars[i] > 65280 && chars[i] < 65375) {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    public static String getTwoSpaces() {
        // These are two ideographic (full-width) spaces, used as the paragraph indent by
        // formatContent.
        return "　　";
    }
}
