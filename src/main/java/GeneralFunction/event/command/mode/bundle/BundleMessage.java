/*
 * EventMessage whose code is always 4353, carrying an activity, a request code and an extras
 * Bundle in public fields that the constructor sets.
 */
package GeneralFunction.event.command.mode.bundle;

import GeneralFunction.BaseActivity;
import GeneralFunction.event.EventMessage;

import android.os.Bundle;

public class BundleMessage extends EventMessage{
	
	public BaseActivity context = null;
    public int requestCode = -1;
    public Bundle extras = null;
    
    public BundleMessage(BaseActivity context, int requestCode, Bundle extras){
    	super(4353);
        this.context = context;
        this.requestCode = requestCode;
        this.extras = extras;
    }

}
