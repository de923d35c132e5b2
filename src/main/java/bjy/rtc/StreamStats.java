/*
 * Carries one snapshot of connection, traffic and playback statistics and turns it into a nested
 * map. create fills a fresh instance from twenty-six arguments, and toMap copies the fields into a
 * top-level map of connection and traffic values, with the performance values in a nested map
 * under the key stream. The fields have no setters or getters, so create and toMap are the only
 * ways in and out.
 */
package bjy.rtc;

import java.util.HashMap;
import java.util.Map;

public class StreamStats {
    private int connectStatus;  // 连接状态
    private String connectIp;   // 推流ip
    
    // 流量统计
    private int totalBytes;  // 总流量
    private int dropBytes;   //丢失流量
    private int upKbits;     // 上行流量
    
    private int audioTotalBytes;   // 音频总流量
    private int audioDropBytes;    // 音频丢失流量
    private int audioUpKbits;      // 音频上行流量
    private int videoTotalBytes;   // 视频总流量
    private int videoDropBytes;    // 视频丢失流量
    private int videoUpKbits;      // 视频上行流量
    
    // 性能统计
    private int currentBytesPerSecond;   // 当前每秒接受字节数
    private int droppedFrames;           // 丢帧
    private int maxBytesPerSecond;       // 最大每秒接收字节数
    private int bufferTimeMax;           // 最大缓冲时长
    private int liveDelay;               // 实时性
    
    private int videoBufferLength;      // 视频缓冲时长
    private int videoBufferByteLength;  // 视频缓冲字节大小
    private int videoBytesPerSecond;    // 视频每秒接收字节数
    private int videoLossRate;          // 视频丢包率
    private int videoCodec;             // 视频编码格式
    
    private int audioBufferLength;      // 音频缓冲时长
    private int audioBufferByteLength;  // 音频缓冲字节大小
    private int audioBytesPerSecond;    // 音频每秒接收字节数
    private int audioLossRate;          // 音频丢包率
    private int audioCodec;             // 音频编码格式

    /**
     * Leaves every numeric field at 0 and connectIp null, so toMap on such an instance yields
     * zeros, 0.0 for the three scaled values, and a null connectIp.
     */
    public StreamStats() {

    }

    /**
     * Although an instance method, it never reads or changes the receiver; it builds and returns a
     * separate instance typed as Object, so callers must cast the result to StreamStats.
     */
    public Object create(
            int connectStatus, 
            String connectIp,
            int totalBytes,
            int dropBytes,
            int upKbits,
            int audioTotalBytes,
            int audioDropBytes,
            int audioUpKbits,
            int videoTotalBytes,
            int videoDropBytes,
            int videoUpKbits,
            int currentBytesPerSecond,
            int droppedFrames,
            int maxBytesPerSecond,
            int bufferTimeMax,
            int liveDelay,
            int videoBufferLength,
            int videoBufferByteLength,
            int videoBytesPerSecond,
            int videoLossRate,
            int videoCodec,
            int audioBufferLength,
            int audioBufferByteLength,
            int audioBytesPerSecond,
            int audioLossRate,
            int audioCodec
            ) {

        StreamStats stats = new StreamStats();

        // Each argument goes to the field of the same name, so argument order must match the
        // parameter list exactly; swapping two int arguments still compiles.
        stats.connectStatus = connectStatus;
        stats.connectIp = connectIp;
        stats.totalBytes = totalBytes;
        stats.dropBytes = dropBytes;
        stats.upKbits = upKbits;
        stats.audioTotalBytes = audioTotalBytes;
        stats.audioDropBytes = audioDropBytes;
        stats.audioUpKbits = audioUpKbits;
        stats.videoTotalBytes = videoTotalBytes;
        stats.videoDropBytes = videoDropBytes;
        stats.videoUpKbits = videoUpKbits;
        stats.currentBytesPerSecond = currentBytesPerSecond;
        stats.droppedFrames = droppedFrames;
        stats.maxBytesPerSecond = maxBytesPerSecond;
        stats.bufferTimeMax = bufferTimeMax;
        stats.liveDelay = liveDelay;
        stats.videoBufferLength = videoBufferLength;
        stats.videoBufferByteLength = videoBufferByteLength;
        stats.videoBytesPerSecond = videoBytesPerSecond;
        stats.videoLossRate = videoLossRate;
        stats.videoCodec = videoCodec;
        stats.audioBufferLength = audioBufferLength;
        stats.audioBufferByteLength = audioBufferByteLength;
        stats.audioBytesPerSecond = audioBytesPerSecond;
        stats.audioLossRate = audioLossRate;
        stats.audioCodec = audioCodec;

        return stats;
    }

    public Map<Object, Object> toMap() {
        // Keys are Strings; values are boxed Integers except connectIp, a String that HashMap
        // stores even when null, and the nested stream map.
        Map<Object, Object> _map = new HashMap();

        _map.put("connectStatus", connectStatus);
        _map.put("connectIp", connectIp);
        _map.put("totalBytes", totalBytes);
        _map.put("dropBytes", dropBytes);
        _map.put("upKbits", upKbits);
        _map.put("audioTotalBytes", audioTotalBytes);
        _map.put("audioDropBytes", audioDropBytes);
        _map.put("audioUpKbits", audioUpKbits);
        _map.put("videoTotalBytes", videoTotalBytes);
        _map.put("videoDropBytes", videoDropBytes);
        _map.put("videoUpKbits", videoUpKbits);

        // Performance values go in this separate map, which ends up as the value of the stream key
        // rather than at the top level.
        Map _stream = new HashMap();
        _stream.put("currentBytesPerSecond", currentBytesPerSecond);
        _stream.put("droppedFrames", droppedFrames);
        _stream.put("maxBytesPerSecond", maxBytesPerSecond);
        // The three buffer values are divided by 1000 as doubles, so 2500 becomes 2.5 and 750
        // becomes 0.75, while every other entry stays an Integer.
        _stream.put("bufferTimeMax", (double) bufferTimeMax / 1000);
        _stream.put("liveDelay", liveDelay);

        _stream.put("videoBufferLength", (double) videoBufferLength / 1000);
        _stream.put("videoBufferByteLength", videoBufferByteLength);
        _stream.put("videoBytesPerSecond", videoBytesPerSecond);
        _stream.put("videoLossRate", videoLossRate);
        _stream.put("videoCodec", videoCodec);
        _stream.put("audioBufferLength", (double) audioBufferLength / 1000);
        _stream.put("audioBufferByteLength", audioBufferByteLength);
        _stream.put("audioBytesPerSecond", audioBytesPerSecond);
        _stream.put("audioLossRate", audioLossRate);
        _stream.put("audioCodec", audioCodec);

        _map.put("stream", _stream);

        return _map;
    }
}
