// Stand-in for the Bluetooth handwriting-board (pen) SDK: receives the board's button presses, pen
// data packets and soft keys.
package e0;

public interface c_2 {

    void a(int btnIndex);

    void b(d_2 pack);

    void c(int keyId);
}
