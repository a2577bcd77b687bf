/*
 * Edit text that reports paste actions. When the context menu's paste item is chosen, the optional
 * OnPasteCallback runs, and the default handling then performs the paste.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 监听粘贴扩展
 **/
public class CustomEditText extends AppCompatEditText {
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    OnPasteCallback mOnPasteCallback;

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            if (mOnPasteCallback != null) {
                // Runs before the superclass inserts the clipboard text, so the field still holds
                // its old content here.
                mOnPasteCallback.onPaste();
            }
        }
        // Every menu item, paste included, still gets normal handling, and its result is returned.
        return super.onTextContextMenuItem(id);
    }

    public void setOnPasteCallback(OnPasteCallback onPasteCallback) {
        this.mOnPasteCallback = onPasteCallback;
    }

    public interface OnPasteCallback {
        void onPaste();
    }
}
