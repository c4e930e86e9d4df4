/*
 * Passes each scroll-position change to one registered listener, along with this view and the new
 * and previous offsets.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

/**
 * A scroll view that listens for scrolling events
 */
public class ObservableScrollView extends ScrollView {
    public static interface ScrollViewListener {
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Held weakly so that registering a listener doesn't keep it alive; it is null until
     * setScrollViewListener is first called.
     */
    private WeakReference<ScrollViewListener> scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null leaves a reference whose get() is null, which
     * stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = new WeakReference<ScrollViewListener>(scrollViewListener);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Skips the callback both before any registration and after the listener has been
        // garbage-collected.
        if (scrollViewListener != null && scrollViewListener.get() != null) {
            scrollViewListener.get().onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
