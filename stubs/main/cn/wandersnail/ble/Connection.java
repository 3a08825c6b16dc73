// Stands in for the EasyBLE Connection: one GATT link opened with BluetoothDevice.connectGatt. It
// discovers services once connected, runs queued requests one at a time (each with a timeout) and
// reports state changes and results to the request callbacks and the registered observers. All
// state is kept on the main thread.
package cn.wandersnail.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

import cn.wandersnail.ble.callback.MtuChangeCallback;
import cn.wandersnail.ble.callback.NotificationChangeCallback;
import cn.wandersnail.ble.callback.ReadCharacteristicCallback;
import cn.wandersnail.ble.callback.WriteCharacteristicCallback;

/**
 * Here this is a class; in EasyBLE, Connection is an interface with more members, such as
 * reconnect.
 */
public class Connection {
    /** failType codes given to onRequestFailed. */
    public static final int FAIL_REQUEST_REFUSED = 0;
    public static final int FAIL_CHARACTERISTIC_NOT_EXIST = 1;
    public static final int FAIL_GATT_STATUS = 2;
    public static final int FAIL_TIMEOUT = 3;
    public static final int FAIL_DISCONNECTED = 4;

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final EasyBLE ble;
    private final Device device;
    private final ConnectionConfiguration config;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedList<Request> queue = new LinkedList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback userCallback;
    private int mtu = 23;
    private boolean userDisconnected;
    private boolean released;
    private Request current;
    private int writeOffset;

    Connection(EasyBLE ble, Device device, ConnectionConfiguration config) {
        this.ble = ble;
        this.device = device;
        this.config = config;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getMtu() {
        return mtu;
    }

    /** Also receives every raw BluetoothGatt event of this link. */
    public void setBluetoothGattCallback(BluetoothGattCallback callback) {
        userCallback = callback;
    }

    public boolean hasProperty(UUID service, UUID characteristic, int property) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        return c != null && (c.getProperties() & property) != 0;
    }

    public void execute(Request request) {
        onMain(() -> {
            request.device = device;
            ConnectionState s = device.getConnectionState();
            if (released || s == ConnectionState.DISCONNECTED) {
                fail(request, FAIL_DISCONNECTED);
                return;
            }
            int i = 0;
            while (i < queue.size() && queue.get(i).priority >= request.priority) {
                i++;
            }
            queue.add(i, request);
            next();
        });
    }

    public void disconnect() {
        onMain(() -> {
            userDisconnected = true;
            if (gatt != null) {
                gatt.disconnect();
                dropped();
            }
        });
    }

    void connect() {
        onMain(() -> {
            released = false;
            userDisconnected = false;
            ConnectionState s = device.getConnectionState();
            if (s == ConnectionState.CONNECTED || s == ConnectionState.SERVICE_DISCOVERED) {
                gatt.discoverServices();
            } else if (s == ConnectionState.DISCONNECTED) {
                setState(ConnectionState.CONNECTING);
                gatt = device.getOriginDevice().connectGatt(ble.context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                main.postDelayed(connectTimeout, config.connectTimeoutMillis);
            }
        });
    }

    /** Closes the link without telling the observers. */
    void release() {
        onMain(() -> {
            released = true;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            main.removeCallbacksAndMessages(null);
            device.setConnectionState(ConnectionState.DISCONNECTED);
            failAll();
        });
    }

    private final Runnable connectTimeout = () -> {
        if (gatt != null) {
            gatt.disconnect();
        }
        dropped();
    };

    private final Runnable requestTimeout = () -> {
        if (current != null) {
            fail(current, FAIL_TIMEOUT);
            done(0);
        }
    };

    /** The link is gone: fail what is pending, report DISCONNECTED, reopen if configured so. */
    private void dropped() {
        main.removeCallbacks(connectTimeout);
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        failAll();
        setState(ConnectionState.DISCONNECTED);
        // Reconnection is tried at once, every time and without limit, whereas EasyBLE's
        // configuration can cap the tries and scan between them.
        if (config.autoReconnect && !userDisconnected && !released) {
            connect();
        }
    }

    private void failAll() {
        main.removeCallbacks(requestTimeout);
        if (current != null) {
            fail(current, FAIL_DISCONNECTED);
            current = null;
        }
        while (!queue.isEmpty()) {
            fail(queue.removeFirst(), FAIL_DISCONNECTED);
        }
    }

    private void setState(ConnectionState state) {
        device.setConnectionState(state);
        ble.notifyObservers("onConnectionStateChanged", o -> o.onConnectionStateChanged(device));
    }

    private void next() {
        if (current != null || queue.isEmpty() || device.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
            return;
        }
        Request r = current = queue.removeFirst();
        main.postDelayed(requestTimeout, config.requestTimeoutMillis);
        BluetoothGattCharacteristic c = find(r.service, r.characteristic);
        boolean started;
        switch (r.type) {
            case CHANGE_MTU:
                started = gatt.requestMtu(r.mtu);
                break;
            case READ_CHARACTERISTIC:
                started = c != null && gatt.readCharacteristic(c);
                break;
            case WRITE_CHARACTERISTIC:
                writeOffset = 0;
                started = c != null && writePacket(r, c);
                break;
            default:
                started = c != null && gatt.setCharacteristicNotification(c, r.enable) && writeCccd(r, c);
                break;
        }
        if (!started) {
            fail(r, r.type != RequestType.CHANGE_MTU && c == null ? FAIL_CHARACTERISTIC_NOT_EXIST : FAIL_REQUEST_REFUSED);
            done(0);
        }
    }

    /** Ends the current request; the next one starts after delayMillis. */
    private void done(int delayMillis) {
        main.removeCallbacks(requestTimeout);
        current = null;
        main.postDelayed(this::next, delayMillis);
    }

    private void fail(Request r, int failType) {
        if (r.callback != null) {
            EasyBLE.post(r.callback, "onRequestFailed", () -> r.callback.onRequestFailed(r, failType, r.value));
        }
    }

    private boolean writePacket(Request r, BluetoothGattCharacteristic c) {
        WriteOptions o = r.writeOptions;
        int size = o == null || o.packageSize <= 0 ? mtu - 3 : o.packageSize;
        int type = o != null ? o.writeType : (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        byte[] packet = Arrays.copyOfRange(r.value, writeOffset, Math.min(r.value.length, writeOffset + size));
        writeOffset += packet.length;
        boolean ok;
        if (Build.VERSION.SDK_INT >= 33) {
            ok = gatt.writeCharacteristic(c, packet, type) == BluetoothGatt.GATT_SUCCESS;
        } else {
            c.setWriteType(type);
            c.setValue(packet);
            ok = gatt.writeCharacteristic(c);
        }
        if (ok && o != null && !o.waitWriteResult) {
            main.post(() -> packetWritten(r, c));
        }
        return ok;
    }

    private void packetWritten(Request r, BluetoothGattCharacteristic c) {
        if (current != r) {
            return;
        }
        WriteOptions o = r.writeOptions;
        if (writeOffset < r.value.length) {
            main.postDelayed(() -> {
                if (current == r && !writePacket(r, c)) {
                    fail(r, FAIL_REQUEST_REFUSED);
                    done(0);
                }
            }, o == null ? 0 : o.packageWriteDelayMillis);
            return;
        }
        if (r.callback != null) {
            EasyBLE.post(r.callback, "onCharacteristicWrite", () -> ((WriteCharacteristicCallback) r.callback).onCharacteristicWrite(r, r.value));
        }
        ble.notifyObservers("onCharacteristicWrite", ob -> ob.onCharacteristicWrite(r, r.value));
        done(o == null ? 0 : o.requestWriteDelayMillis);
    }

    private boolean writeCccd(Request r, BluetoothGattCharacteristic c) {
        BluetoothGattDescriptor d = c.getDescriptor(CCCD);
        byte[] v = r.enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
        if (d == null) {
            main.post(() -> notificationSet(r));
            return true;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return gatt.writeDescriptor(d, v) == BluetoothGatt.GATT_SUCCESS;
        }
        d.setValue(v);
        return gatt.writeDescriptor(d);
    }

    private void notificationSet(Request r) {
        if (current != r) {
            return;
        }
        if (r.callback != null) {
            EasyBLE.post(r.callback, "onNotificationChanged", () -> ((NotificationChangeCallback) r.callback).onNotificationChanged(r, r.enable));
        }
        ble.notifyObservers("onNotificationChanged", o -> o.onNotificationChanged(r, r.enable));
        done(0);
    }

    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        BluetoothGattService s = gatt == null || service == null ? null : gatt.getService(service);
        return s == null || characteristic == null ? null : s.getCharacteristic(characteristic);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }

    /** Each event is handled on the main thread, and only while it is about the current gatt. */
    private void onGatt(BluetoothGatt g, Runnable r) {
        main.post(() -> {
            if (g == gatt && gatt != null) {
                r.run();
            }
        });
    }

    private void characteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
        onGatt(g, () -> {
            Request r = current;
            if (r == null || r.type != RequestType.READ_CHARACTERISTIC || !c.getUuid().equals(r.characteristic)) {
                return;
            }
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(r, FAIL_GATT_STATUS);
            } else {
                if (r.callback != null) {
                    EasyBLE.post(r.callback, "onCharacteristicRead", () -> ((ReadCharacteristicCallback) r.callback).onCharacteristicRead(r, value));
                }
                ble.notifyObservers("onCharacteristicRead", o -> o.onCharacteristicRead(r, value));
            }
            done(0);
        });
    }

    private void characteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
        onGatt(g, () -> ble.notifyObservers("onCharacteristicChanged",
                o -> o.onCharacteristicChanged(device, c.getService().getUuid(), c.getUuid(), value)));
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (userCallback != null) {
                userCallback.onConnectionStateChange(g, status, newState);
            }
            onGatt(g, () -> {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    setState(ConnectionState.CONNECTED);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    dropped();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (userCallback != null) {
                userCallback.onServicesDiscovered(g, status);
            }
            onGatt(g, () -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    gatt.disconnect();
                    dropped();
                    return;
                }
                main.removeCallbacks(connectTimeout);
                setState(ConnectionState.SERVICE_DISCOVERED);
                next();
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (userCallback != null) {
                userCallback.onMtuChanged(g, newMtu, status);
            }
            onGatt(g, () -> {
                Request r = current;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    mtu = newMtu;
                }
                if (r == null || r.type != RequestType.CHANGE_MTU) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(r, FAIL_GATT_STATUS);
                } else {
                    if (r.callback != null) {
                        EasyBLE.post(r.callback, "onMtuChanged", () -> ((MtuChangeCallback) r.callback).onMtuChanged(r, newMtu));
                    }
                }
                done(0);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            if (userCallback != null) {
                userCallback.onCharacteristicRead(g, c, value, status);
            }
            characteristicRead(g, c, value.clone(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (userCallback != null) {
                userCallback.onCharacteristicRead(g, c, status);
            }
            byte[] v = c.getValue();
            characteristicRead(g, c, v == null ? new byte[0] : v.clone(), status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (userCallback != null) {
                userCallback.onCharacteristicWrite(g, c, status);
            }
            onGatt(g, () -> {
                Request r = current;
                if (r == null || r.type != RequestType.WRITE_CHARACTERISTIC || !c.getUuid().equals(r.characteristic)
                        || (r.writeOptions != null && !r.writeOptions.waitWriteResult)) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(r, FAIL_GATT_STATUS);
                    done(0);
                } else {
                    packetWritten(r, c);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            if (userCallback != null) {
                userCallback.onCharacteristicChanged(g, c, value);
            }
            characteristicChanged(g, c, value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            if (userCallback != null) {
                userCallback.onCharacteristicChanged(g, c);
            }
            byte[] v = c.getValue();
            characteristicChanged(g, c, v == null ? new byte[0] : v.clone());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (userCallback != null) {
                userCallback.onDescriptorWrite(g, d, status);
            }
            onGatt(g, () -> {
                Request r = current;
                if (r == null || r.type != RequestType.SET_NOTIFICATION || !d.getCharacteristic().getUuid().equals(r.characteristic)) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(r, FAIL_GATT_STATUS);
                    done(0);
                } else {
                    notificationSet(r);
                }
            });
        }
    };
}
