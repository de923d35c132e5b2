// Stand-in for the Bluetooth handwriting-board (pen) SDK: a board found by a Bluetooth scan.
package zt;

public class a_2 {

    public String name;
    public String address;

    public a_2(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }
}
