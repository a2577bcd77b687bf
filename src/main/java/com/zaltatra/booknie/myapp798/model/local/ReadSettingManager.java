/*
 * Process-wide store of reader settings in one SPUtils preferences file: each getter reads a fixed
 * key with its own default and each setter writes that key straight back, so values persist across
 * launches and every caller sees the same stored state.
 */
package com.zaltatra.booknie.myapp798.model.local;

import com.blankj.utilcode.util.SPUtils;
import com.zaltatra.booknie.myapp798.widget.page.PageStyle;

/**
 * 阅读器的设置, kept in the "read_setting" preferences.
 */
public class ReadSettingManager {
    private static final String SHARED_READ_BG = "shared_read_bg";
    private static final String SHARED_READ_BRIGHTNESS = "shared_read_brightness";
    private static final String SHARED_READ_IS_BRIGHTNESS_AUTO = "shared_read_is_brightness_auto";
    private static final String SHARED_READ_TEXT_SIZE = "shared_read_text_size";
    private static final String SHARED_READ_NIGHT_MODE = "shared_night_mode";
    private static final String SHARED_READ_VOLUME_TURN_PAGE = "shared_read_volume_turn_page";
    private static final String SHARED_READ_FULL_MODE = "shared_read_full_mode";
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance, not
     * a partly published one.
     */
    private static volatile ReadSettingManager sInstance;

    private final SPUtils sp = SPUtils.getInstance("read_setting");

    /**
     * Double-checked locking: the outer check avoids locking once the instance exists, and the
     * inner one stops two threads that both saw null from creating two instances.
     */
    public static ReadSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new ReadSettingManager();
                }
            }
        }
        return sInstance;
    }

    public PageStyle getPageStyle() {
        // Stored as the enum ordinal, so reordering PageStyle constants changes which style saved
        // values map to, and a stored number outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        return PageStyle.values()[sp.getInt(SHARED_READ_BG, PageStyle.BG_0.ordinal())];
    }

    public void setPageStyle(PageStyle pageStyle) {
        sp.put(SHARED_READ_BG, pageStyle.ordinal());
    }

    /** 0-255, the window brightness used when not following the system. */
    public int getBrightness() {
        return sp.getInt(SHARED_READ_BRIGHTNESS, 128);
    }

    /**
     * Stores the value as given, with no clamping to the 0-255 range.
     */
    public void setBrightness(int progress) {
        sp.put(SHARED_READ_BRIGHTNESS, progress);
    }

    public boolean isBrightnessAuto() {
        return sp.getBoolean(SHARED_READ_IS_BRIGHTNESS_AUTO, true);
    }

    public void setAutoBrightness(boolean isAuto) {
        sp.put(SHARED_READ_IS_BRIGHTNESS_AUTO, isAuto);
    }

    /** In sp. */
    public int getTextSize() {
        return sp.getInt(SHARED_READ_TEXT_SIZE, 18);
    }

    public void setTextSize(int textSize) {
        sp.put(SHARED_READ_TEXT_SIZE, textSize);
    }

    public boolean isNightMode() {
        return sp.getBoolean(SHARED_READ_NIGHT_MODE, false);
    }

    public void setNightMode(boolean isNight) {
        sp.put(SHARED_READ_NIGHT_MODE, isNight);
    }

    /**
     * No setter here, so while the key is unset this returns true.
     */
    public boolean isVolumeTurnPage() {
        return sp.getBoolean(SHARED_READ_VOLUME_TURN_PAGE, true);
    }

    public boolean isFullScreen() {
        return sp.getBoolean(SHARED_READ_FULL_MODE, false);
    }
}
