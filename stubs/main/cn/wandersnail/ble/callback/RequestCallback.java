// Stands in for the EasyBLE callback of the same name.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Request;

/** failType is one of the Connection.FAIL_* codes; value is the request's value, if any. */
public interface RequestCallback {
    void onRequestFailed(Request request, int failType, Object value);
}
