// Stand-in for the maker's WebRTC fork (com.baijiayun): receives the statistics of a peer connection.
package com.baijiayun;

import rtc.stats.DynamicStats;

public interface StatsObserver {

    void a(DynamicStats[] reports);
}
