// Stand-in for the Bluetooth handwriting-board (pen) SDK: one pen data packet (position, pressure and
// pen state: 0 none, 1 down, 2 move, 3 up, 4 long press).
package e0;

public class d_2 {

    public float x;
    public float y;
    public float startX;
    public float startY;
    public float pressure;
    public int state;

    @Override
    public String toString() {
        return "XYPackData{x=" + x + ", y=" + y + ", startX=" + startX + ", startY=" + startY
                + ", pressure=" + pressure + ", state=" + state + "}";
    }
}
