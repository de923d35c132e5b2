package app.publish;

/**
 * Both start at -1, so an unset index differs from 0.
 */
public class Dimensions {
    public int tcpIndex = -1;
    public int udpIndex = -1;
}
