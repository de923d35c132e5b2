package rtc.report;

/**
 * Packet loss of one stream in percent, and the packets lost in total.
 */
public class PacketStats {
    public double audioUpLoss;
    public double videoUpLoss;
    public double audioDownLoss;
    public double videoDownLoss;
    public long lostPackets;
}
