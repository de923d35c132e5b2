/*
 * Plain holder for one raw audio or video frame.
 */
package app.live;

public class MediaFrame {
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;
	
	public int type;
	public long timestamp;
	public byte[] data;
	public int size;
}
