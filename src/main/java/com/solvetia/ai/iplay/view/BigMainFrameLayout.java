/*
 * Builds a focusable, clickable tile from two children added in code: a rounded poster that fills
 * the frame and a one-line title bar pinned to the bottom. setDramaInfo keeps the drama for
 * getDramaInfo and fills both children. Subclasses restyle the title through getTitleView.
 */
package com.solvetia.ai.iplay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aitak.model.DramaInfo;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.util.ImageLoader;
import com.solvetia.ai.iplay.view.roundimage.EasyRoundImageView;

/** A focusable home-tab slot that shows a drama's poster with its title along the bottom. */
public class BigMainFrameLayout extends FrameLayout {

    private final EasyRoundImageView posterView;

    private final TextView titleView;

    private DramaInfo dramaInfo;

    public BigMainFrameLayout(Context context) {
        this(context, null);
    }

    public BigMainFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
        posterView = new EasyRoundImageView(context);
        posterView.setImageResource(R.drawable.drama_default_img);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x99000000);
        titleView.setSingleLine(true);
        titleView.setPadding(8, 4, 8, 4);
        // The title is added after the poster so that it draws on top of it; the padding values
        // are pixels.
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public DramaInfo getDramaInfo() {
        return dramaInfo;
    }

    /**
     * dramaInfo must not be null, because its name is read at once; ImageLoader gets
     * drama_default_img, the same drawable the constructor set, along with the image address.
     */
    public void setDramaInfo(DramaInfo dramaInfo) {
        this.dramaInfo = dramaInfo;
        titleView.setText(dramaInfo.getDname());
        ImageLoader.loadImage(getContext(), posterView, dramaInfo.getImage(), R.drawable.drama_default_img);
    }

    protected TextView getTitleView() {
        return titleView;
    }
}
