package edge;

/**
 * Two sides of the crop window in the order they are adjusted; either may be null.
 */
public class SidePair {
    public Side first;
    public Side second;

    public SidePair(Side first, Side second) {
        this.first = first;
        this.second = second;
    }
}
