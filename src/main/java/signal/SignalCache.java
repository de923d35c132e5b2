package signal;

import java.util.List;
import source.SignalSource;

/**
 * Base for all caches: tail() returns null here, and seedPlaceholder does nothing.
 */
public abstract class SignalCache implements SignalSource {

    /**
     * @param offset 指定的 offset
     * return null 代表不支持此方法
     */
    @Override
    public List<? extends Signal> tail(int offset, int count) {
        return null;
    }

    @Override
    public void seedPlaceholder() {

    }
}
