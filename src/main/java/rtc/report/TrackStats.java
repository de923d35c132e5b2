package rtc.report;

/**
 * One transport of a stream and its round-trip time in ms.
 */
public class TrackStats {
    public double rtt;
}
