/*
 * Declares only the nested Callback, which reports an int item together with an attached object.
 */
package ui_Controller.connection;

public interface Loader {
    public interface Callback {

        void onResult(int item, Object msg);
    }
}
