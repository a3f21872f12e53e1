/*
 * ViewPager with two switches, both on by default. swipeEnabled stops paging gestures by refusing
 * to intercept or handle touches, while touchEnabled blocks touch for the pager and all of its
 * children.
 */
package ui_Controller.UI_Gallery.CustomViews.CustomViewPager.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean swipeEnabled = true,
                    touchEnabled = true;

    public CustomViewPager (Context context) {
        super(context);
    }

    public CustomViewPager (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swipe off the pager never takes a drag away from a child, so pages change only
        // through code.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With touch disabled the event is consumed without reaching any child
        return !touchEnabled || super.dispatchTouchEvent(event);
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Without this, a drag that reaches the pager directly could still turn the page while
        // swipe is off.
        return swipeEnabled && super.onTouchEvent(event);
    }
}
