// Stand-in for the Bluetooth handwriting-board (pen) SDK: a connection status change. a is the status
// (0 disconnected, 1 connected, 2 failed, 3 connecting), b tells that the board went to sleep.
package e0;

public class f_2 {

    public int a;
    public boolean b;

    public f_2(int status, boolean sleep) {
        this.a = status;
        this.b = sleep;
    }
}
