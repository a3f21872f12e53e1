/*
 * Wraps a child SeekBar as a 13-step picker whose steps 0 to 12 map, through two parallel lists,
 * to an item id and an offset value. Each progress change reports both to the ItemSelectListener.
 * The first layout configures the SeekBar, a layout listener keeps the view size, and onDraw uses
 * that size to draw a vertical tick at the centre. setSelectedItemID moves the thumb by id and
 * reports the selection.
 */
package ui_Controller.UI_LiveView.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.abilitycorp.SeaLife.R;

import java.util.ArrayList;

public class TickMarkSeekBar extends LinearLayout {
    /**
     * Index is the SeekBar progress: progress 0 is id 13 and progress 12 is id 1.
     */
    private ArrayList<Integer> itemIds=new ArrayList<Integer>();
    /**
     * Parallel to itemIds: progress 6 gives id 7 with offset 0, and progress 12 gives id 1 with
     * offset 2.
     */
    private ArrayList<Double> tickOffsets =new ArrayList<>();
    private SeekBar seekBar;
    private boolean initialized=false;
    private float viewWidth,viewHeight;
    Paint tickPaint=new Paint();
    Path tickPath=new Path();
    private ItemSelectListener valueListener;

    public TickMarkSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        itemIds.add((int)13);
        itemIds.add((int)12);
        itemIds.add((int)11);
        itemIds.add((int)10);
        itemIds.add((int)9);
        itemIds.add((int)8);
        itemIds.add((int)7);
        itemIds.add((int)6);
        itemIds.add((int)5);
        itemIds.add((int)4);
        itemIds.add((int)3);
        itemIds.add((int)2);
        itemIds.add((int)1);
        tickOffsets.add((double) -2);
        tickOffsets.add((double) -1.7);
        tickOffsets.add((double) -1.3);
        tickOffsets.add((double) -1);
        tickOffsets.add((double) -0.7);
        tickOffsets.add((double) -0.3);
        tickOffsets.add((double) 0);
        tickOffsets.add((double) 0.3);
        tickOffsets.add((double) 0.7);
        tickOffsets.add((double) 1);
        tickOffsets.add((double) 1.3);
        tickOffsets.add((double) 1.7);
        tickOffsets.add((double) 2);
        // Stores the size used by onDraw; it is updated on each layout change.
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                viewWidth=right-left;
                viewHeight=bottom-top;
            }
        });
        // A LinearLayout skips onDraw by default, so without this the tick would never be drawn.
        this.setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(!initialized) {
            // The first child must be a SeekBar; the cast fails otherwise.
            seekBar = (SeekBar) this.getChildAt(0);
            seekBar.setMax(12);
            // Set before the listener is attached, so the starting value of 6 notifies nobody.
            seekBar.setProgress(6);
            seekBar.setThumb(this.getContext().getDrawable(R.drawable.ev_thumb));
            seekBar.setOnSeekBarChangeListener(progressListener);
            Log.d("aaa","onLayout");
            initialized=true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the thumb's height, so the tick reaches as far above and below the centre as the
        // thumb does.
        float thumbSize=seekBar.getThumb().getIntrinsicHeight()/2;
        canvas.save();
        // Example: a 600 x 100 view with a 40 px thumb draws from (300, 30) to (300, 70).
        tickPath.moveTo(viewWidth/2,viewHeight/2);
        tickPath.lineTo(viewWidth/2,viewHeight/2+thumbSize);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(4);
        tickPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(tickPath,tickPaint);
        tickPath.moveTo(viewWidth/2,viewHeight/2);
        tickPath.lineTo(viewWidth/2,viewHeight/2-thumbSize);
        canvas.drawPath(tickPath,tickPaint);
        canvas.restore();
    }

    /**
     * Fires for programmatic setProgress as well as user drags, since fromUser is not checked.
     */
    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Log.d("aaa","progress:"+progress);
            if(valueListener!=null) {
                valueListener.onItemSelected(itemIds.get(progress), tickOffsets.get(progress));
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };


    /**
     * Set the Selected tick mark, need to be call after initialization is done
     */
    public void setSelectedItemID(final int itemID){
        // Posting runs the update on the UI thread after current work; seekBar must already have
        // been assigned by the first onLayout.
        this.getChildAt(0).post(new Runnable() {
            @Override
            public void run() {
                // itemID must be 1 to 13; any other gives index -1, which tickOffsets.get rejects
                // with an exception.
                int index=itemIds.indexOf(itemID);
                seekBar.setProgress(index);
                if(valueListener!=null) {
                    // This explicit call reports the selection even when setProgress leaves the
                    // progress unchanged and so fires no change event.
                    valueListener.onItemSelected(itemID,tickOffsets.get(index));
                }
            }
        });
    }


    /**
     * Set item select listener
     */
    public void setOnSeekBarChangeListener(ItemSelectListener listener){
        this.valueListener=listener;
    }


    /**
     * Interface: tick selected event handler
     */
    public interface ItemSelectListener {
        void onItemSelected(int itemId,double offsetValue );
    }
}
