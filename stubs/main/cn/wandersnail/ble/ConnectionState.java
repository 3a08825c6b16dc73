// Stands in for the EasyBLE ConnectionState: where a connection is on its way to a usable link.
package cn.wandersnail.ble;

public enum ConnectionState {
    DISCONNECTED, CONNECTING, CONNECTED, SERVICE_DISCOVERED
}
