/*
 * Compound settings row that inflates a fixed layout into itself and fills its icon and title from
 * XML attributes of the setting_item styleable. The two shorter constructors chain into the
 * three-argument one, so every construction path inflates the layout and reads the attributes.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatra.booknie.R;

public class SettingItemView extends FrameLayout {
        private final View view;
        private final TextView id_tv_name;
        private final ImageView id_tv_iv;

        public SettingItemView(Context context) {
                this(context, null);
        }

        public SettingItemView(Context context, AttributeSet attrs) {
                this(context, attrs, 0);
        }

        public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                view = inflate(context, R.layout.view_setting_item, this);
                id_tv_name = view.findViewById(R.id.id_tv_name);
                id_tv_iv = view.findViewById(R.id.id_tv_iv);

                // Attributes are read by raw index: index 1 is the title string and index 0 is the
                // icon resource id, with -1 when no icon is given. The indexes follow the
                // attribute order in the styleable, so reordering that declaration swaps which
                // value lands where.
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_item);
                String title =   typedArray.getString(1);
                int img =        typedArray.getResourceId(0, -1);
                // The TypedArray is recycled once both values are copied out, because it must not
                // be read after recycle.
                typedArray.recycle();
                id_tv_iv.setImageResource(img);
                id_tv_name.setText(title);
        }



}
