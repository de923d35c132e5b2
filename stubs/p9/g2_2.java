// Stand-in for the maker's WebRTC fork internals (p9): receives native log lines (message, severity,
// tag).
package p9;

import com.baijiayun.Logging;

public interface g2_2 {

    void a(String message, Logging.b_2 severity, String tag);
}
