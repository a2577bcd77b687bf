package com.zaltatra.booknie.myapp798.widget.floatm.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Looks a drawable up by its resource name, for example "ic_floatball".
 */
public class BackGroudSeletor {

    public static Drawable getdrawble(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return ContextCompat.getDrawable(context, id);
    }
}
