// Stand-in for the Bluetooth handwriting-board (pen) SDK: the Bluetooth scan callback (a scan
// finished, b scan started, c a board found).
package au;

public interface a_2 {

    void a();

    void b();

    void c(zt.a_2 device);
}
