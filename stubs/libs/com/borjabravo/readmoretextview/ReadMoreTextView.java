// Stand-in for ReadMoreTextView (com.borjabravo.readmoretextview), not served by any registry: holds only what this app calls.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import android.widget.TextView;

/**
 * A TextView that shows the first 240 characters of a longer text followed by "... Read more";
 * tapping it shows the whole text followed by " Read less", which trims it again.
 */
public class ReadMoreTextView extends TextView {
    private static final int TRIM_LENGTH = 240;
    private CharSequence fullText;
    private BufferType bufferType;
    private boolean trimmed = true;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        bufferType = type;
        super.setText(display(), type);
    }

    private CharSequence display() {
        if (fullText == null || fullText.length() <= TRIM_LENGTH) return fullText;
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (trimmed) s.append(fullText, 0, TRIM_LENGTH).append("... ");
        else s.append(fullText).append(' ');
        int start = s.length();
        s.append(trimmed ? "Read more" : "Read less");
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                trimmed = !trimmed;
                ReadMoreTextView.super.setText(display(), bufferType);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(0xFF1E88E5);
            }
        }, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
