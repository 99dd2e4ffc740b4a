/*
 * Gates a horizontal scroll container's touch handling behind one flag: while canScroll is false,
 * both the intercept and touch callbacks return false without reaching the superclass, so drags go
 * to the children and the view does not scroll.
 */
package app.dev.watermark.ws_view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView whose scrolling can be switched off, so a child panel slid over it stays put.
 */
public class TPScrollView extends HorizontalScrollView {
    private boolean canScroll = true;

    public TPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so the superclass never sees the event while scrolling is off.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}
