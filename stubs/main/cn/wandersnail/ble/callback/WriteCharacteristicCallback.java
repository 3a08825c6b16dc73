// Stands in for the EasyBLE callback of the same name.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

public interface WriteCharacteristicCallback extends RequestCallback {
    void onCharacteristicWrite(Request request, byte[] value);
}
