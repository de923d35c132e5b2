/*
 * Provides a Signal subtype with a protected no-argument constructor, which MediaSignalCache uses
 * as the target type when converting JSON.
 */
package signal;

/**
 * 占位信号
 */
public class PlaceholderSignal extends Signal {
    protected PlaceholderSignal() {
        super(null, 0, null);
    }
}
