/*
 * Buffers raw frames from producers in a locked list and hands them, one at a time and in arrival
 * order, to the audio or video sink on this thread. push adds frames until stopSend clears
 * running. run polls the list, sleeping 10 ms when it is empty, and exits once running is false.
 * The queue is cleared when it grows past 1000 frames or when one video frame takes over 500 ms.
 */
package app.live;

import com.baijiayun.teamedialive.TeaMediaAudioRecord;
import com.baijiayun.teamedialive.TeaMediaCamera;

import java.util.ArrayList;

import app.render.DebugLog;

public class MediaFrameThread extends Thread {
	private static final String LOG_TAG = "TeaMediaThread";
	public ArrayList<Object> messageQueue = new ArrayList<Object>();
	private final Object queueLock = new Object();
	private int sentCount = 0;
	private int errorCount = 0;
	private int frameCount = 0;
	private long videoStartTime = 0;
	private long videoEndTime = 0;
	private long videoProcessTime = 0;
	private long slowCount = 0;
	private long lastVideoTimestamp = 0;
	private long lastAudioTimestamp = 0;
	
	private boolean running = true;

	/**
	 * Once stopped, discards everything queued and refuses the frame. Above 5 queued frames the
	 * size is logged at each multiple of 10, and past 1000 all pending frames are dropped, the new
	 * one included.
	 */
	private boolean enqueue(MediaFrame frame) {
		if (running == false) {
			synchronized (queueLock) {
				messageQueue.clear();
				DebugLog.error(LOG_TAG, "notRunning msgQuene.size:" + messageQueue.size()); 
			}
			return false;
		}
		synchronized (queueLock) {
			messageQueue.add(frame);
			int size = messageQueue.size();
			if (size > 5) {
		       if(size % 10 == 0)
		       DebugLog.error(LOG_TAG, "msgQuene.size:" + size); 
               if (size > 1000) {
            	   messageQueue.clear();
               }
			}
			return true;
		}
	}
	
	/**
	 * Accepts a video frame only if no video frame has been processed yet or its timestamp is less
	 * than 2000 after the last processed one; with a last of 10000, 11999 is kept and 12000
	 * dropped. Returns true even when the frame is dropped.
	 */
	private boolean enqueueFiltered(MediaFrame frame) {
		if (running == false) {
			synchronized (queueLock) { 
				messageQueue.clear();
			}
			return false;
		}
		synchronized (queueLock) {
			if(frame.type == 2) {
				if(lastVideoTimestamp == 0) {
					messageQueue.add(frame);
				} else if(frame.timestamp - lastVideoTimestamp < 2000) {
					messageQueue.add(frame);
				}
			} else {
				messageQueue.add(frame);
			}
			
			int size = messageQueue.size();
			if (size > 5) {
		       DebugLog.error(LOG_TAG, "msgQuene.size:" + size); 
			}
			return true;
		}
	}
	
	public int getFrameCount() { 
		return frameCount;
	}

	/**
	 * Returns false once stopSend has run.
	 */
	public boolean push(MediaFrame frame) { return enqueue(frame); }
	
	/**
	 * run exits after finishing the frame it is on.
	 */
	public void stopSend(){
		DebugLog.error(LOG_TAG, "stopSend start");
		running = false;
        synchronized (queueLock) { 
        	messageQueue.clear();
        }
        DebugLog.error(LOG_TAG, "stopSend end");
	}

	@Override
	public void run() {
		while (running) {
			MediaFrame msg = null;
	        synchronized (queueLock) {
                if (messageQueue.size() > 0) {
                	msg = (MediaFrame)messageQueue.remove(0);
                }
	        }
	        
			if (msg != null) {
				frameCount++;
				switch (msg.type) {
				case MediaFrame.TYPE_AUDIO: {
					lastAudioTimestamp = msg.timestamp;
					TeaMediaAudioRecord.OnPcmData(msg.data, msg.size, msg.timestamp);
					break;
				}
				case MediaFrame.TYPE_VIDEO: {
					videoStartTime = System.currentTimeMillis();
					lastVideoTimestamp = msg.timestamp;
					TeaMediaCamera.OnYuvData(msg.data, msg.size, msg.timestamp);
					videoEndTime = System.currentTimeMillis();
					videoProcessTime = videoEndTime - videoStartTime;
					// A slow video frame clears the whole backlog, so processing resumes with
					// frames pushed after it.
					if(videoProcessTime > 500) {
						synchronized (queueLock) {
							messageQueue.clear();
							slowCount++;
			            	DebugLog.error(LOG_TAG, "process video use time > 500ms, clean quene times:" + slowCount);
						}
					}
							
					// Drops the reference to the pixel data once the camera sink has returned.
					msg.data = null;
					break;
				}
				}				
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
