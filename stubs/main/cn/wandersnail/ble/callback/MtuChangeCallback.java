// Stands in for the EasyBLE callback of the same name.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

public interface MtuChangeCallback extends RequestCallback {
    void onMtuChanged(Request request, int mtu);
}
