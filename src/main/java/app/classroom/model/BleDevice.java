/*
 * Holds a device's address and name with connection state and two times; equality and hashing use
 * only address and name, so repeated sightings of one device match in sets and maps.
 */
package app.classroom.model;

import zt.a_2;
import app.room.LiveConstants.ConnectStatus;
import java.io.Serializable;
import java.util.Objects;

public class BleDevice implements Serializable {
  public String name;
  public String address;
  public boolean connected;
  public ConnectStatus type;
  public long timestamp;
  /**
   * Only setLastSeen writes this; every constructor leaves it at zero.
   */
  public long lastSeen;

  public BleDevice(String address, String name) {
    this(address, name, false);
  }

  public BleDevice(a_2 device) {
    this(device, false);
  }

  /**
   * Copies the a_2 device's address and name; when timestamp is true it also stamps the current
   * time in milliseconds, otherwise timestamp stays 0.
   */
  public BleDevice(a_2 device, boolean timestamp) {
    this.address = device.address;
    this.name = device.name;
    if (timestamp) {
      this.timestamp = System.currentTimeMillis();
    }
  }

  public BleDevice(String address, String name, boolean timestamp) {
    this.address = address;
    this.name = name;
    if (timestamp) {
      this.timestamp = System.currentTimeMillis();
    }
  }

  public long getLastSeen() {
    return lastSeen;
  }

  /**
   * Zero is the unset marker, so a device built with the flag false reports false until
   * updateTimestamp runs.
   */
  public boolean hasTimestamp() {
    return timestamp != 0L;
  }

  public void setLastSeen(long lastSeen) {
    this.lastSeen = lastSeen;
  }

  public void updateTimestamp() {
    this.timestamp = System.currentTimeMillis();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BleDevice that = (BleDevice) o;

    // Two sightings with the same address and name but different timestamps, lastSeen or connected
    // state compare equal; Objects.equals lets either field be null.
    if (!Objects.equals(address, that.address) || !Objects.equals(name, that.name)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(address, name);
  }

  @Override
  public String toString() {
    return "LPBleDevice{" +
        "address='" + address + '\'' +
        ", name='" + name + '\'' +
        ", timestamp=" + timestamp +
        '}';
  }
}
