/*
 * Mutable per-frame record of dimensions, a presentation timestamp and four public timing fields,
 * which toString prints on two lines.
 */
package GeneralFunction.media;

public class FrameInfo{
	private int orientation = 0;
	private int width = 0;
	private int height = 0;
	/**
	 * Stays -1 until setPts is called.
	 */
	private long pts = -1;
	public long recordStart; 
	public long recordEnd; 
	public long decodeStart;
	public long decodeEnd;
	public FrameInfo(){
	}
	
	public void setWidth(int w){
		width = w;
	}
	public void setHeight(int h){
		height = h;
	}
	
	public void setPts(long lPts){
		pts = lPts;
	}
	
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	
	public long getPts(){
		return pts;
	}
	/**
	 * Output looks like "Ori:0 1920x1080 Pts:-1", then a line with the RS, RE, DS and DE times.
	 */
	public String toString(){
		String sToString = "";
		sToString += "Ori:" + orientation + " " + width + "x" + height +" Pts:" + pts + "\n";
		sToString += "Time RS:" + recordStart 
					+ " RE:" + recordEnd
					+ " DS:" + decodeStart
					+ " DE:" + decodeEnd;
		return sToString;
	}
}
