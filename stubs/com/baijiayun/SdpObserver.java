// Stand-in for the maker's WebRTC fork (com.baijiayun): the result of creating or setting a session
// description (a create failed, b set failed, c set succeeded, d created).
package com.baijiayun;

public interface SdpObserver {

    void a(String error);

    void b(String error);

    void c();

    void d(SessionDescription sdp);
}
