// Stands in for the EasyBLE EventObserver: connection and request events for registered observers,
// each a no-op unless overridden. Delivered on the main thread unless the override says @RunOn.
package cn.wandersnail.ble;

import java.util.UUID;

public interface EventObserver {
    default void onConnectionStateChanged(Device device) {
    }

    default void onCharacteristicRead(Request request, byte[] value) {
    }

    default void onCharacteristicWrite(Request request, byte[] value) {
    }

    default void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
    }

    default void onNotificationChanged(Request request, boolean isEnabled) {
    }
}
