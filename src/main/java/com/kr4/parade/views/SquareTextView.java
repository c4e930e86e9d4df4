/*
 * Measures and sizes the text view using only its width for both sides.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that is square regardless of width or height
 */
public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec size for exact or at-most specs and the minimum width when
        // unspecified, so an exact 120 gives 120 by 120; the height spec is ignored.
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports the width as the new height too, so super.onSizeChanged sees a square even if
        // layout assigned a different height.
        h = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
