/*
 * Sets up the mode picker: setUpPicker pads the list, installs a horizontal PickerLayoutManager, a
 * ShootingModeAdapter and a LinearSnapHelper so scrolls settle on one item, then scrolls to the
 * current mode. lockSelection disables taps at once and scrolling after a delay. setUpPicker must
 * run before lockSelection, which otherwise finds layoutManager and adapter null.
 */
package ui_Controller.UI_LiveView.View.ShootingModePicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.util.AttributeSet;
import android.view.Display;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import ui_Controller.UI_LiveView.Model.ShootingMode;

public class ShootingModePicker extends RecyclerView {
    private PickerLayoutManager layoutManager=null;
    private ShootingModeAdapter adapter=null;


    public ShootingModePicker(Context context) {
        super(context);
    }

    public ShootingModePicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShootingModePicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpPicker(Activity activity, Context context, ArrayList<Integer> itemIds, PickerLayoutManager.ScrollListener listener){
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Just under half the screen width on each side, for example 1080 px gives 514. Equal
        // padding keeps the content centre on the view centre, which PickerLayoutManager measures
        // as getWidth()/2.
        int k=(int)(size.x/2.1);
        this.setPadding(k,0,k,0);
        // horizontal orientation
        layoutManager=new PickerLayoutManager(context,0,false);
        layoutManager.setFalloff(1f);
        layoutManager.setFocusRatio(1f);
        adapter=new ShootingModeAdapter(context,itemIds,this);
        // The snap helper finishes each fling or drag with the nearest item centred, so a scroll
        // comes to rest on a single item.
        LinearSnapHelper sh = new LinearSnapHelper();
        sh.attachToRecyclerView(this);
        this.setLayoutManager(layoutManager);
        this.setAdapter(adapter);
        this.layoutManager.setScrollListener(listener);
        // Posting defers the first scroll until after this setup has returned on the UI thread.
        this.post(new Runnable() {
            @Override
            public void run() {
                // The target equals ShootingMode's current index, so PickerLayoutManager skips
                // onScrollDone for this initial scroll.
                smoothScrollToPosition(ShootingMode.getInstance().getCurrentIndex());
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
            // Turning to portrait jumps to position 3 without animation; scrollToPosition does not
            // go through the onScrollDone check.
            scrollToPosition(3);
        }
    }


    public void lockSelection(){
        // Scrolling stays enabled for 300 ms after the call; the flag is then set from the Timer's
        // background thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                layoutManager.setScrollEnabled(false);
            }
        },300);
        // Taps stop at once: items redraw dimmed and get no new click listeners.
        adapter.setEnabled(false);
    }

    public void selectPosition(int position){
        // An instant jump that bypasses the smooth-scroll path, so onScrollDone is not called.
        scrollToPosition(position);
    }

}
