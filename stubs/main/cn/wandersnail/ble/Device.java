// Stands in for the EasyBLE Device: a remote BLE device by address, with the name and RSSI seen in
// a scan and its connection state. Serializable, so it can travel in an Intent.
package cn.wandersnail.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class Device implements Serializable {
    private final String address;
    private String name;
    private int rssi;
    private ConnectionState connectionState = ConnectionState.DISCONNECTED;
    private transient BluetoothDevice originDevice;

    public Device(BluetoothDevice device) {
        originDevice = device;
        address = device.getAddress();
        String n = null;
        try {
            n = device.getName();
        } catch (SecurityException e) {
            // without the connect permission the name stays unknown
        }
        name = n == null ? "" : n;
    }

    /** After the trip through an Intent the BluetoothDevice is looked up again by address. */
    BluetoothDevice getOriginDevice() {
        if (originDevice == null) {
            originDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        }
        return originDevice;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    void setConnectionState(ConnectionState state) {
        connectionState = state;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && ((Device) o).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return "Device{" + name + ", " + address + ", rssi " + rssi + ", " + connectionState + "}";
    }
}
