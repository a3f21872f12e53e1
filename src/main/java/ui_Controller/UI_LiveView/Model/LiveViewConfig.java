/*
 * Holds an index range of 0 to 7 and a default index of 1 in one eagerly created instance; reset
 * restores these values and also runs at construction.
 */
package ui_Controller.UI_LiveView.Model;

public class LiveViewConfig {
    private static final LiveViewConfig instance=new LiveViewConfig();
    private int maxIndex;
    private int minIndex;
    private int defaultIndex;

    public static LiveViewConfig getInstance(){
        return instance;
    }

    private LiveViewConfig(){
        reset();
    }
    public void reset(){
        this.maxIndex=7;
        this.minIndex=0;
        this.defaultIndex=1;
    }
}
