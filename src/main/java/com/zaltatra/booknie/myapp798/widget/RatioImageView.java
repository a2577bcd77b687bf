/*
 * An ImageView that sizes itself to keep an aspect ratio, taken either from its drawable or from
 * ratio attributes read once in the constructor. onMeasure picks one rule per pass and otherwise
 * falls back to normal measuring.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltatra.booknie.R;

public class RatioImageView extends AppCompatImageView {

    private final int ratioWidth;
    private final int ratioHeight;
    private final boolean ratioImg;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);

        // Attribute indices within R.styleable.RatioImageView
        ratioWidth = a.getInt(2, 0);
        ratioHeight = a.getInt(0, 0);
        ratioImg = a.getBoolean(1, false);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean isWidth = getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
        boolean isHeight = getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT;
        // Both attributes default to 0, so the fixed ratio applies only when both are set in XML.
        boolean ration = ratioWidth != 0 && ratioHeight != 0;

        // The drawable's ratio wins over the attributes: with a width of 300 and a 200x100
        // drawable, the height is 300*100/200 = 150.
        if (ratioImg && getDrawable() != null) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(parentWidth, parentWidth * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        } else if (isWidth && ration) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplying before dividing keeps precision, though the result still truncates: a
            // width of 301 at 16:9 gives 2709/16 = 169.
            setMeasuredDimension(parentWidth, parentWidth * ratioHeight / ratioWidth);
        } else if (isHeight && ration) {
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(parentHeight * ratioWidth / ratioHeight, parentHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
