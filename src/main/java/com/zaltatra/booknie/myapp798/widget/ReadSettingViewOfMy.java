/*
 * Read-settings panel: its controls start from the values saved in ReadSettingManager and push
 * changes to the page loader and to the window brightness. setmPageLoader and setMActivity must be
 * called before the user touches it, because style taps, font buttons and brightness changes use
 * those fields without a null check. The brightness seek bar and the "auto" checkbox are linked.
 * Dragging the bar unchecks auto. Unchecking auto re-applies the bar's value, and checking it
 * hands brightness back to the system.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatra.booknie.R;
import com.zaltatra.booknie.myapp798.adapter.PageStyleAdapter;
import com.zaltatra.booknie.myapp798.model.local.ReadSettingManager;
import com.zaltatra.booknie.myapp798.utils.BrightnessUtils;
import com.zaltatra.booknie.myapp798.widget.page.PageLoader;
import com.zaltatra.booknie.myapp798.widget.page.PageStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读设置面板: brightness (or follow the system), text size and page background.
 */
public class ReadSettingViewOfMy extends LinearLayout {
    /**
     * Font size stays within 12 to 30, both ends included.
     */
    private static final int TEXT_SIZE_MIN = 12;
    private static final int TEXT_SIZE_MAX = 30;

    private final ReadSettingManager mSettingManager = ReadSettingManager.getInstance();
    private final SeekBar mSbBrightness;
    private final CheckBox mCbBrightnessAuto;
    private final TextView mTvFont;
    private PageLoader mPageLoader;
    private Activity mActivity;

    public ReadSettingViewOfMy(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.read_setting_bg));
        // taps on the panel must not reach the page below
        setClickable(true);
        inflate(context, R.layout.view_read_setting, this);
        mSbBrightness = findViewById(R.id.read_setting_sb_brightness);
        mCbBrightnessAuto = findViewById(R.id.read_setting_cb_brightness_auto);
        mTvFont = findViewById(R.id.read_setting_tv_font);
        RecyclerView rvBg = findViewById(R.id.read_setting_rv_bg);

        // A max of 255 lets the progress value be saved and applied as the brightness level
        // directly.
        mSbBrightness.setMax(255);
        mSbBrightness.setProgress(mSettingManager.getBrightness());
        // These setters run before the listeners below are attached, so filling in the saved
        // values triggers no saves or brightness changes.
        mCbBrightnessAuto.setChecked(mSettingManager.isBrightnessAuto());
        mTvFont.setText(String.valueOf(mSettingManager.getTextSize()));

        // the styles before NIGHT, in PageStyle order
        List<Drawable> drawables = new ArrayList<>();
        for (PageStyle style : PageStyle.values()) {
            if (style != PageStyle.NIGHT) {
                // Each swatch is a flat colour drawable made from the style's background colour
                // resource.
                drawables.add(new ColorDrawable(ContextCompat.getColor(context, style.getBgColor())));
            }
        }
        PageStyleAdapter pageStyleAdapter = new PageStyleAdapter();
        pageStyleAdapter.refreshItems(drawables);
        pageStyleAdapter.setPageStyleChecked(mSettingManager.getPageStyle());
        // The tapped position indexes straight into PageStyle.values().
        pageStyleAdapter.setOnItemClickListener((view, pos) -> mPageLoader.setPageStyle(PageStyle.values()[pos]));
        rvBg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvBg.setAdapter(pageStyleAdapter);

        mSbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipping changes that are not from the user keeps programmatic setProgress calls
                // from overwriting the saved brightness.
                if (!fromUser) {
                    return;
                }
                // Unchecking auto also fires the checkbox listener, which saves auto as off and
                // applies the current progress.
                mCbBrightnessAuto.setChecked(false);
                mSettingManager.setBrightness(progress);
                BrightnessUtils.setBrightness(mActivity, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mCbBrightnessAuto.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mSettingManager.setAutoBrightness(isChecked);
            if (isChecked) {
                BrightnessUtils.setDefaultBrightness(mActivity);
            } else {
                // Going back to manual brightness restores the bar's level instead of leaving the
                // system value in place.
                BrightnessUtils.setBrightness(mActivity, mSbBrightness.getProgress());
            }
        });
        findViewById(R.id.read_setting_tv_font_minus).setOnClickListener(v -> changeTextSize(-1));
        findViewById(R.id.read_setting_tv_font_plus).setOnClickListener(v -> changeTextSize(1));
    }

    private void changeTextSize(int delta) {
        // The new size is clamped. At 30, pressing plus gives min(30, 31) = 30, and at 12,
        // pressing minus gives max(12, 11) = 12.
        int textSize = Math.max(TEXT_SIZE_MIN, Math.min(TEXT_SIZE_MAX, mSettingManager.getTextSize() + delta));
        mTvFont.setText(String.valueOf(textSize));
        // The view does not store the size itself. It passes the size to the page loader, and the
        // next press reads it again from ReadSettingManager.
        mPageLoader.setTextSize(textSize);
    }

    public void setmPageLoader(PageLoader pageLoader) {
        mPageLoader = pageLoader;
    }

    public void setMActivity(Activity activity) {
        mActivity = activity;
    }

    /** Whether the brightness follows the system (ReadActivity then applies system changes). */
    public boolean isBrightFollowSystem() {
        return mCbBrightnessAuto.isChecked();
    }
}
