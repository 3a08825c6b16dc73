// Stands in for the EasyBLE RequestType.
package cn.wandersnail.ble;

public enum RequestType {
    CHANGE_MTU, READ_CHARACTERISTIC, WRITE_CHARACTERISTIC, SET_NOTIFICATION
}
