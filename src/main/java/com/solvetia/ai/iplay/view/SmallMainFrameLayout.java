/*
 * Reuses the big tile unchanged and only shrinks its title text to 12 sp, through the protected
 * title accessor, after the parent constructor has built the title.
 */
package com.solvetia.ai.iplay.view;

import android.content.Context;
import android.util.AttributeSet;

/** The smaller home-tab slot: the same poster and title, in a smaller type. */
public class SmallMainFrameLayout extends BigMainFrameLayout {

    public SmallMainFrameLayout(Context context) {
        this(context, null);
    }

    public SmallMainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getTitleView().setTextSize(12);
    }
}
