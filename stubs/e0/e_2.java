// Stand-in for the Bluetooth handwriting-board (pen) SDK: receives connection status changes.
package e0;

public interface e_2 {

    void a(f_2 event);
}
