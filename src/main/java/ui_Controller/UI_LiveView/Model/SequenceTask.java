/*
 * Counts down only the first value of a list, one timer tick per second, calling onStep with the
 * remaining count on the UI thread. When the count is used up it calls onFinished and cancels
 * itself; later entries are never read.
 */
package ui_Controller.UI_LiveView.Model;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SequenceTask extends TimerTask{
    private SequenceListener listener;
    private int progress=0;
    private ArrayList<Integer>values;
    private int currentValue;
    private int index=0;
    private Activity activity;

    public interface SequenceListener{
        void onStep(int actual);
        void onFinished();
    }

    public SequenceTask(ArrayList<Integer>values, Activity activity){
        this.values=values;
        this.activity=activity;
    }


    @Override
    public void run() {
        // index never advances, so only element 0 is used; an empty list throws here.
        currentValue=values.get(index);
        if(progress==currentValue){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished();
                }
            });
            // With value 3 the ticks give onStep(3), onStep(2), onStep(1), then onFinished and
            // cancel.
            cancel();
        }
        else{
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onStep(currentValue-progress);
                    // Incremented on the UI thread, so each tick sees the count only after the
                    // previous runnable has run.
                    progress++;
                }
            });
        }
    }

    public void setListener(SequenceListener listener){
        this.listener=listener;
    }


    public void start(){
        // The timer first fires immediately, then every 1000 ms; setListener must come first.
        new Timer().scheduleAtFixedRate(this,0,1000);
    }

}
