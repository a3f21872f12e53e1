/*
 * Counts down each value of a list in turn, one timer tick per second, calling onStep with the
 * remaining count and onFinished when a value runs out. It then moves on to the next value and
 * cancels itself after the last one. Listener calls run on the activity's UI thread.
 */
package ui_Controller.UI_LiveView.Model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RepeatingSequenceTask extends TimerTask{
    private RepeatingSequenceListener listener;
    private int progress=0;
    private ArrayList<Integer>values;
    private int currentValue;
    private int index=0;
    private Activity activity;

    public interface RepeatingSequenceListener {
        void onStep(int actual);
        void onFinished();
    }

    public RepeatingSequenceTask(ArrayList<Integer>values, Activity activity){
        this.values=values;
        this.activity=activity;
    }


    @Override
    public void run() {
        // An empty list fails here on the first tick. A value of 0 finishes on its first tick
        // without any onStep.
        currentValue=values.get(index);
        if(progress==currentValue){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
            // Example with values [2]: the ticks give onStep(2), onStep(1), then onFinished; index
            // becomes 1, which equals the size, so the task cancels.
            index++;
            progress=0;
            if(index==values.size()){
                cancel();
            }
        }
        else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStep(currentValue-progress);
                    // progress advances on the UI thread, not the timer thread, so the next tick's
                    // comparison relies on this runnable having run during the one-second gap.
                    progress++;
                }
            });
        }
    }

    /**
     * Must be set before start, since run calls the listener with no null check.
     */
    public void setListener(RepeatingSequenceListener listener){
        this.listener=listener;
    }


    /**
     * Each call starts a new Timer. A TimerTask can only be scheduled once, so a second start on
     * the same task throws IllegalStateException.
     */
    public void start(){
        new Timer().scheduleAtFixedRate(this,0,1000);
    }

}
