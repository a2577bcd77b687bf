/*
 * A FrameLayout that inflates the ranking-list layout into itself. Both shorter constructors chain
 * into the three-argument one, so creating it in code or from XML inflates the same content.
 */
package com.zaltatra.booknie.myapp798.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zaltatra.booknie.R;

public class RankingListView extends FrameLayout {


    public RankingListView(Context context) {
        this(context,null);
    }

    public RankingListView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RankingListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_ranking_list, this);
    }

}
