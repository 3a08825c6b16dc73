// Stands in for the EasyBLE callback of the same name.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

public interface ReadCharacteristicCallback extends RequestCallback {
    void onCharacteristicRead(Request request, byte[] value);
}
