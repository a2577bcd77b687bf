/*
 * Pairs a Bitmap with a choice flag and an int currentDuration; the one constructor sets all three
 * public, mutable fields.
 */
package com.zaltatra.booknie.myapp798.model.remote;

import android.graphics.Bitmap;

public class CoverBean {

    public CoverBean(boolean choice, Bitmap bitmap,int currentDuration) {
        this.currentDuration = currentDuration;
        this.choice = choice;
        this.bitmap = bitmap;

    }

    public int currentDuration;
    public boolean choice;
    public Bitmap bitmap;


}
