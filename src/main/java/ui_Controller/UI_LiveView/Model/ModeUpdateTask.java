/*
 * Sends one request and waits off the UI thread for the matching event reply, reporting the start
 * and the reply to an UpdateCallback. The Builder insists on a callback, a request and a response
 * id, and the private constructor registers the task with the event bus. onPreExecute dispatches
 * the request, to AbilityInterface or the event bus depending on its type, and takes the
 * semaphore's only permit. The background acquire in waitForResponse then blocks until onEvent
 * releases the permit for a matching message. finish unregisters the task once onPostExecute runs.
 */
package ui_Controller.UI_LiveView.Model;

import android.os.AsyncTask;

import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.AbilityInterface;
import app.protocol.MessageIds;
import GeneralFunction.event.EventBusHelper;
import GeneralFunction.event.EventMessage;

public class ModeUpdateTask extends AsyncTask {
    /**
     * Marker values sent through publishProgress; updateProgress only compares against them to
     * tell the start step from the finish step.
     */
    private int startProgress=0x0AB;
    private int finishProgress=0x0CD;

    private UpdateCallback callback;
    private Semaphore semaphore;
    private Object request;
    private EventMessage response;
    /**
     * -1 means unset, and build rejects it, so a real response id must differ from -1.
     */
    private int responseMessageId = -1;


    public static class Builder {
        private ModeUpdateTask task;

        public Builder(){
            task=new ModeUpdateTask();
        }

        public Builder setCallback(UpdateCallback callback) {
            task.callback=callback;
            return this;
        }
        public Builder setRequest(MessageIds.Request msg){
            task.request=msg;
            return this;
        }
        public Builder setRequest(EventMessage msg){
            task.request=msg;
            return this;
        }
        public Builder setResponseMessageId(int id){
            task.responseMessageId = id;
            return this;
        }
        /**
         * Each missing piece fails with a RuntimeException here, so a task that builds always has
         * a callback, a request and a response id.
         */
        public ModeUpdateTask build(){
            if (task.callback==null){
                throw new RuntimeException("Update UI Callback is not set");
            }
            if(task.responseMessageId ==-1){
                throw new RuntimeException("Response Message ID is not set");
            }
            if (task.request==null){
                throw new RuntimeException("Request Message is not set");
            }
            return task;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return waitForResponse(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finish((Integer)result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

    private ModeUpdateTask(){
        semaphore=new Semaphore(1);
        // Registration happens before execute, so a matching reply that arrives early still
        // releases a permit, and the background wait later passes straight through.
        EventBusHelper.register2(this);
    }

    /**
     * Runs on the background thread. It announces the start, blocks on the semaphore until onEvent
     * releases it, then announces the finish. If interrupted it prints the trace and still
     * announces the finish, with response possibly still null.
     */
    protected Integer waitForResponse(Object[] data){
        publishProgress(new Integer[]{startProgress});
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        publishProgress(new Integer[]{finishProgress});
        return 0;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the builder's two setRequest overloads
        // decide which of these branches sends the request.
        if(request instanceof MessageIds.Request){
            AbilityInterface.getInstance().dispatchRequest((MessageIds.Request)request);
        }
        else if (request instanceof EventMessage){
            EventBusHelper.post2(request);
        }
        // Takes the single permit here, so the later acquire in waitForResponse must wait for a
        // release from onEvent.
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    protected void updateProgress(Integer ... progress){
        if(callback==null){
            return;
        }
        // progress[0] is unboxed for the comparison. The start marker calls onStart, and the
        // finish marker hands the stored response to onResponse.
        if(progress[0]==startProgress){
            callback.onStart();
        }
        else if(progress[0]==finishProgress) {
            callback.onResponse(this.response);
        }
        else{
            // Only the two markers are ever published by waitForResponse, so this branch is
            // reached only if another value is passed in.
            throw new RuntimeException("Unknown progress define");
        }
    }

    /**
     * ASYNC delivery runs this on an event-bus worker thread, so a reply posted from the UI thread
     * can still wake the blocked background wait.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(EventMessage msg){
        // Either the configured response id or the fixed id 12838 counts as the reply; the message
        // is stored before the release, so onResponse sees it.
        if(msg.getWhat()==responseMessageId ||
                msg.getWhat()==12838) {
            response=msg;
            semaphore.release();
        }
    }

    protected void finish(Integer result){
        // Called from onPostExecute; after this the task no longer receives events.
        EventBusHelper.unregister2(this);
    }
}
