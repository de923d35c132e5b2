// Stand-in for the Bluetooth handwriting-board (pen) SDK: a connected board. The SDK's own short
// field names are kept: e is the address, f the name.
package e0;

public class a_2 {

    public String e;
    public String f;

    public a_2(String address, String name) {
        this.e = address;
        this.f = name;
    }
}
