/*
 * Gives subclasses a PropertyChangeSupport they fire changes through, while outside code attaches
 * and detaches PropertyChangeListeners via addListener and removeListener.
 */
package ui_Controller.UI_LiveView.Model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class ObservableModel {
    /**
     * The model itself is the source of every event, so listeners receive the subclass instance.
     */
    protected final PropertyChangeSupport changeSupport=new PropertyChangeSupport(this);

    public void addListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removeListener(PropertyChangeListener listener){
        changeSupport.removePropertyChangeListener(listener);
    }
}
