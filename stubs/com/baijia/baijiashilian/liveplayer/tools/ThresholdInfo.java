// Stand-in for the maker's native live player SDK (liveplayer): the stall thresholds handed to the
// player. The SDK's own short member names are kept.
package com.baijia.baijiashilian.liveplayer.tools;

public class ThresholdInfo {

    public int a;
    public int b;
    public int c;
    public int d;
    public int e;

    public ThresholdInfo(int a, int b, int c, int d, int e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    public void a(int value) {
        a = value;
    }

    public void b(int value) {
        b = value;
    }

    public void c(int value) {
        c = value;
    }

    public void d(int value) {
        d = value;
    }

    public void e(int value) {
        e = value;
    }
}
