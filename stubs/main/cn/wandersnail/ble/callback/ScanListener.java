// Stands in for the EasyBLE ScanListener: scan events, delivered on the main thread.
package cn.wandersnail.ble.callback;

import cn.wandersnail.ble.Device;

public interface ScanListener {
    int ERROR_SCAN_FAILED = 2;

    void onScanStart();

    void onScanStop();

    void onScanResult(Device device, boolean isConnectedBySys);

    void onScanError(int errorCode, String message);
}
