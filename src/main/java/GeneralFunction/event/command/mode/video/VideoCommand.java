/*
 * EventMessage fixed to code 13313 that carries a mode, a start and end frame and a
 * Frames.ByteFrameCallback in public fields, which stay mutable after construction.
 */
package GeneralFunction.event.command.mode.video;

import GeneralFunction.event.EventMessage;

import app.protocol.Frames;

public class VideoCommand extends EventMessage{
	
	public int mode = -1;
    public int startFrame;
    public int endFrame;
    public Frames.ByteFrameCallback action;
    public VideoCommand(int mode, int startFrame, int endFrame, Frames.ByteFrameCallback action){
        super(13313);
        this.mode = mode;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.action = action;
    }

}
