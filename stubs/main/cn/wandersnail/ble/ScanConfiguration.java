// Stands in for the EasyBLE ScanConfiguration: the filters handed to BluetoothLeScanner.startScan.
package cn.wandersnail.ble;

import android.bluetooth.le.ScanFilter;

import java.util.List;

public class ScanConfiguration {
    List<ScanFilter> filters;

    public ScanConfiguration setFilters(List<ScanFilter> filters) {
        this.filters = filters;
        return this;
    }
}
