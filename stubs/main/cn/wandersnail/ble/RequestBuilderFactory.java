// Stands in for the EasyBLE RequestBuilderFactory.
package cn.wandersnail.ble;

import java.util.UUID;

import cn.wandersnail.ble.callback.MtuChangeCallback;
import cn.wandersnail.ble.callback.NotificationChangeCallback;
import cn.wandersnail.ble.callback.ReadCharacteristicCallback;

public class RequestBuilderFactory {
    public RequestBuilder<MtuChangeCallback> getChangeMtuBuilder(int mtu) {
        RequestBuilder<MtuChangeCallback> b = new RequestBuilder<>(RequestType.CHANGE_MTU);
        b.mtu = mtu;
        return b;
    }

    public RequestBuilder<ReadCharacteristicCallback> getReadCharacteristicBuilder(UUID service, UUID characteristic) {
        RequestBuilder<ReadCharacteristicCallback> b = new RequestBuilder<>(RequestType.READ_CHARACTERISTIC);
        b.service = service;
        b.characteristic = characteristic;
        return b;
    }

    public WriteCharacteristicBuilder getWriteCharacteristicBuilder(UUID service, UUID characteristic, byte[] value) {
        WriteCharacteristicBuilder b = new WriteCharacteristicBuilder();
        b.service = service;
        b.characteristic = characteristic;
        b.value = value.clone();
        return b;
    }

    public RequestBuilder<NotificationChangeCallback> getSetNotificationBuilder(UUID service, UUID characteristic, boolean enable) {
        RequestBuilder<NotificationChangeCallback> b = new RequestBuilder<>(RequestType.SET_NOTIFICATION);
        b.service = service;
        b.characteristic = characteristic;
        b.enable = enable;
        return b;
    }
}
