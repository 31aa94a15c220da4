/*
 * Clips an ImageView to a rounded rectangle through its outline, and center-crops the image so it
 * fills the whole shape.
 */
package com.solvetia.ai.iplay.view.roundimage;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An ImageView drawn with rounded corners. */
public class EasyRoundImageView extends ImageView {

    public EasyRoundImageView(Context context) {
        this(context, null);
    }

    public EasyRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 8 dp converted to pixels: at density 2.0 it is 16 px.
        final float radius = 8 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is asked for, so the rounding
                // follows the view's current size.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }
}
