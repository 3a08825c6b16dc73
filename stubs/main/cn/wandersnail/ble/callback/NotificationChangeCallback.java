// Stands in for the EasyBLE callback of the same name.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

public interface NotificationChangeCallback extends RequestCallback {
    void onNotificationChanged(Request request, boolean isEnabled);
}
