/*
 * Lays out the mode picker horizontally, enlarges and tints the item nearest the centre, and
 * reports which item settles there. After each layout and horizontal scroll, updateItemAppearance
 * measures every child's distance from the centre and marks only the near ones focusable. When
 * scrolling goes idle, onScrollStateChanged reports the focusable child's adapter position through
 * ScrollListener, and focusedIndex records it. smoothScrollToPosition compares its target with
 * that same focusedIndex before calling onScrollDone.
 */
package ui_Controller.UI_LiveView.View.ShootingModePicker;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.AbilityInterface;
import ui_Controller.UI_LiveView.Model.ShootingMode;

public class PickerLayoutManager extends LinearLayoutManager {

    public interface ScrollListener{
        void onItemFocused(int index);
        void onScrollDone();
    }


    private float falloff = 1f;
    private float focusRatio = 1f;
    private boolean dimUnfocused = false;
    private boolean animateScale = false;
    private boolean scrollEnabled = true;
    private ScrollListener scrollListener;
    /**
     * -1 before anything settles, so the first item to settle is always reported.
     */
    private int focusedIndex=-1;


    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public boolean canScrollHorizontally() {
        // setScrollEnabled(false) makes the picker refuse horizontal scrolling.
        return scrollEnabled && super.canScrollHorizontally();
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The animated scroll only starts here; its idle report arrives later through
        // onScrollStateChanged, so focusedIndex still holds the previously settled item.
        super.smoothScrollToPosition(recyclerView, state, position);
        Log.e("PickerLayoutManager","smoothScrollToPosition: "+position);
        // Throws if no ScrollListener has been set. A tap on the item already focused scrolls
        // nowhere and settles on nothing, and a scroll to the mode already on (the picker's first
        // one) sets no mode, so neither reports a scroll.
        if (position != focusedIndex && position != ShootingMode.getInstance().getCurrentIndex()) scrollListener.onScrollDone();
    }



    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Refreshes focus and tint after every layout, so the centred item looks focused before
        // any scroll.
        updateItemAppearance();
    }




    @Override
    public void scrollToPosition(int position) {
        // An instant jump needs no hook here, because LinearLayoutManager requests a layout and
        // onLayoutChildren then refreshes the appearance.
        super.scrollToPosition(position);
        Log.e("PickerLayoutManager","scrollToPosition: "+position);
    }



    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // only scroll and update item appearance if orientation is horizontal
        if (getOrientation() == 0) {
            // 0 is the horizontal orientation; returning 0 in the vertical case tells RecyclerView
            // no distance was consumed.
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            updateItemAppearance();
            return scrolled;
        } else {
            return 0;
        }
    }



    /**
     * Example: width 1000 gives centre 500 and range 500. A child centred at 510 is 10 away,
     * giving shrinkDiff -0.02 and 0.98 > 0.95, so it is focused. At 600 it gives 0.8 and is not.
     * With falloff 1 the cut-off is within 25 px. Before the view has width, 0/0 gives NaN, which
     * fails the test, so nothing is focused.
     */
    private void updateItemAppearance() {
        // center of recycler view
        float parentCenter = getWidth() / 2f;
        // scroll range for view to be affected
        float scrollRange = focusRatio * parentCenter;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            float chCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            float distFromCenter = Math.abs(parentCenter - chCenter);
            // Clamping caps the shrink at -falloff for children beyond the range.
            distFromCenter = Math.min(scrollRange, distFromCenter);

            // shrink diff is larger with a smaller falloff factor
            float shrinkDiff = -1f * falloff * distFromCenter / scrollRange;

            float scale = 1f;
            // calculate
            if((shrinkDiff + 1f)>0.95f) { //Focused
                // Every child is cast to ImageView, so the item layout's root view must be an
                // ImageView.
                int colorFilter;
                if(AbilityInterface.getInstance().isWifiOrWfdConnected()){
                    colorFilter= Color.parseColor("#ffffff");
                }
                else{
                    colorFilter=Color.TRANSPARENT;
                }
                ((ImageView)child).setColorFilter(colorFilter);
                // The 1.3 scale only takes effect when animateScale is set.
                scale = 1.3f;
                // Focusability is the flag that onScrollStateChanged later reads to find the
                // settled item.
                child.setFocusable(true);
            }
            else{
                ((ImageView)child).setColorFilter(Color.TRANSPARENT);
                child.setFocusable(false);
            }


            if (animateScale) {
                child.animate().scaleX(scale).scaleY(scale)
                        .setDuration(50).start();
            }

            if (dimUnfocused) {
                child.setAlpha(0.5f);
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 0 is SCROLL_STATE_IDLE; without a ScrollListener nothing is reported.
        Log.e("PickerLayoutManager","state: "+state);
        // idle scroll state
        if(state==0 && scrollListener!=null ) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Picks up only children marked by updateItemAppearance, which uses the latest
                // positions.
                if(child.isFocusable()){
                    // The adapter position, not the child's place among the attached views.
                    int position = getPosition(child);
                    // Skips repeat notices when the same item settles again.
                    if(focusedIndex==position){
                        break;
                    }
                    // Reported before focusedIndex is stored, so during the callback focusedIndex
                    // still holds the previous position.
                    scrollListener.onItemFocused(position);
                    focusedIndex=position;
                }
            }
        }
    }

    public void setFalloff(float falloff) {
        this.falloff = falloff;
    }

    public void setFocusRatio(float focusRatio) {
        this.focusRatio = focusRatio;
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }
}
