/*
 * Event message describing a video job whose fields can only be set through VideoTaskBuilder. The
 * builder writes straight into one VideoTask that it creates up front. build() then checks the
 * fields that the message code requires: 14081 needs an input path and a listener, 14082 needs an
 * action, and 14083 needs nothing.
 */
package GeneralFunction.event.command.mode.video;

import GeneralFunction.event.EventMessage;

import app.protocol.Frames;

public class VideoTask extends EventMessage {
	    	
	private String inputFilePath;
	private Frames.FrameCallback listener;
	private boolean useTimeOffset = false;
	/**
	 * -99 marks the offset as unset; build() rejects it only for code 14082 with useTimeOffset
	 * true.
	 */
	private long timeOffset = -99L;
	/**
	 * -99 marks no action, which code 14082 refuses to build with.
	 */
	private int action = -99;
    
    public VideoTask(int what) {
		super(what);
	}
    
	public String getInputFilePath() {
		return this.inputFilePath;
	}

	public Frames.FrameCallback getListener() {
		return this.listener;
	}

	public boolean isUseTimeOffset() {
		return this.useTimeOffset;
	}

	public long getTimeOffset() {
		return this.timeOffset;
	}

	public int getAction() {
		return this.action;
	}
	
	// Setters are set to VideoTaskBuilder, according to the 'Builder' Design Pattern.
    public static class VideoTaskBuilder {
    	/**
    	 * Every setter and build() share this one instance, so repeated build() calls return the
    	 * same object.
    	 */
    	private VideoTask task;
    	
    	public VideoTaskBuilder(int what) {
			this.task = new VideoTask(what);
		}
    	
    	public VideoTaskBuilder setInputFilePath(String inputFilePath) {
    		this.task.inputFilePath = inputFilePath;
    		return this;
    	}
    	
    	public VideoTaskBuilder setListener(Frames.FrameCallback listener) {
    		this.task.listener = listener;
    		return this;
    	}
    	
    	public VideoTaskBuilder setUseTimeOffset(boolean useTimeOffset) {
    		this.task.useTimeOffset = useTimeOffset;
    		return this;
    	}
    	
    	public VideoTaskBuilder setTimeOffset(long timeOffset) {
    		this.task.timeOffset = timeOffset;
    		return this;
    	}
    	
    	public VideoTaskBuilder setAction(int action) {
    		this.task.action = action;
    		return this;
    	}
    	
    	/**
    	 * 'Strict Builder' Pattern
    	 * Builder will check param error immediately
    	 * @return the final VideoTask object, or null for an unknown task type
    	 */
    	public VideoTask build() {
    		// Check legality
    		switch (this.task.getWhat()) {
    		case 14081:
                if (this.task.inputFilePath == null) {
                    throw new RuntimeException("InputFileFullPath null.");
                }
                if (this.task.listener == null) {
                    throw new RuntimeException("InputOnlineVideoListener null.");
                }
                return task;
            case 14082:
                if (task.action == -99) {
                    throw new RuntimeException("inputAction null.");
                }
                // Example: useTimeOffset false with timeOffset still -99 passes, because the
                // offset is checked only when enabled.
                if (task.useTimeOffset) {
                    if (task.timeOffset == -99) {
                        throw new RuntimeException("inputTimeOffset not set.");
                    }
                }
                return task;
            case 14083:
                return task;
            // Any other code returns null rather than throwing, so callers must null-check the
            // result.
            default:
                return null;
    		}
    	}
    }
    
}
