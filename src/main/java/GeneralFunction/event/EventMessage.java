/*
 * Base event payload with an int code fixed at construction, an optional object and a Bundle
 * created eagerly, so getData never returns null.
 */
package GeneralFunction.event;

import android.os.Bundle;

public class EventMessage{
	private int what;
	private Object obj;
	private Bundle data = new Bundle();
	
	public EventMessage(int what){
		this.what = what;
	}
	
	public int getWhat(){
		return what;
	}
	public Object getObj(){
		return obj;
	}
	public void setObj(Object objParams){
		obj = objParams;
	}
	public Bundle getData(){
		return data;
	}
}
