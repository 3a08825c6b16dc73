// Stands in for the EasyBLE Request: one GATT operation, queued on a Connection by execute.
package cn.wandersnail.ble;

import java.util.UUID;

import cn.wandersnail.ble.callback.RequestCallback;

public class Request {
    final RequestType type;
    final UUID service;
    final UUID characteristic;
    final byte[] value;
    final int mtu;
    final boolean enable;
    final String tag;
    final int priority;
    final RequestCallback callback;
    final WriteOptions writeOptions;
    Device device;

    Request(RequestBuilder<?> b) {
        type = b.type;
        service = b.service;
        characteristic = b.characteristic;
        value = b.value;
        mtu = b.mtu;
        enable = b.enable;
        tag = b.tag;
        priority = b.priority;
        callback = b.callback;
        writeOptions = b.writeOptions;
    }

    public void execute(Connection connection) {
        connection.execute(this);
    }

    public RequestType getType() {
        return type;
    }

    public Device getDevice() {
        return device;
    }

    public UUID getService() {
        return service;
    }

    public UUID getCharacteristic() {
        return characteristic;
    }

    @Override
    public String toString() {
        return "Request{" + type + ", " + characteristic + ", tag " + tag + "}";
    }
}
