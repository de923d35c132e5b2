// Stand-in for the Tencent TRTC SDK's TRTCStatistics (native SDK, cannot run on a JVM): the fields of
// one statistics callback, under their public names.
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCStatistics {

    public int appCpu;
    public int systemCpu;
    public int upLoss;
    public int downLoss;
    public int rtt;
    public long sendBytes;
    public long receiveBytes;
    public ArrayList<TRTCLocalStatistics> localArray = new ArrayList<>();
    public ArrayList<TRTCRemoteStatistics> remoteArray = new ArrayList<>();

    /** Statistics of one local stream. */
    public static class TRTCLocalStatistics {
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int streamType;
        public int audioCaptureState;
    }

    /** Statistics of one remote stream. */
    public static class TRTCRemoteStatistics {
        public String userId;
        public int finalLoss;
        public int width;
        public int height;
        public int frameRate;
        public int videoBitrate;
        public int audioSampleRate;
        public int audioBitrate;
        public int jitterBufferDelay;
        public int point2PointDelay;
        public int audioTotalBlockTime;
        public int audioBlockRate;
        public int videoTotalBlockTime;
        public int videoBlockRate;
        public int streamType;
    }
}
