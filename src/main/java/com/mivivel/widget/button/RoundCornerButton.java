/*
 * Button that builds its background in code: a solid fill with 18 dp corners, converted to pixels
 * through the display density, plus white text.
 */
package com.mivivel.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 圆角纯色按钮。
 */
public class RoundCornerButton extends Button {
    /**
     * Only the inflation constructor exists, so the button is made from layout XML or with an
     * AttributeSet.
     */
    public RoundCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#3D7BFF"));
        // At density 2.0 the radius is 36 px.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 18);
        setBackground(background);
        setTextColor(Color.WHITE);
    }
}
