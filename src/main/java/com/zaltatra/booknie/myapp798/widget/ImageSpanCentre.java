/*
 * Image span that draws its drawable vertically centred on the surrounding text line and reserves
 * extra horizontal space to its left and right. getSize widens the span by both margins, and draw
 * shifts the image right by the left margin and centres it on the middle of the line.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class ImageSpanCentre extends ImageSpan {

    private final int mMarginLeft;
    private final int mMarginRight;
    private WeakReference mDrawableRef;

    public ImageSpanCentre(Drawable b) {
        this(b, 0, 0);
    }

    public ImageSpanCentre(final Drawable d, final int left, final int right) {
        super(d);
        mMarginLeft = left;
        mMarginRight = right;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // This is y+descent plus y+ascent. Halving it gives the line's middle, and subtracting
        // half the drawable's bottom bound centres the image. For example, y=100, ascent=-40 and
        // descent=10 give 170/2=85, so a 30-pixel drawable is placed at 70 and spans 70 to 100.
        int fontHeight = fmPaint.descent + y + y + fmPaint.ascent;
        int trasformY = fontHeight / 2 - b.getBounds().bottom / 2;
        // 文本上下居中最优设
        canvas.save();
        // Drawing starts at x plus mMarginLeft, so the left margin lies before the image and the
        // right margin after it.
        canvas.translate(x + mMarginLeft, trasformY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start, final int end, Paint.FontMetricsInt fm) {
        // The span's width is the drawable's width plus both margins, so text after it starts
        // beyond the right margin.
        return (super.getSize(paint, text, start, end, fm) + mMarginLeft + mMarginRight);
    }
}
