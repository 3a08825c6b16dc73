// Stands in for the EasyBLE ConnectionConfiguration: timeouts and whether a dropped link is reopened.
package cn.wandersnail.ble;

public class ConnectionConfiguration {
    int connectTimeoutMillis = 10000;
    int requestTimeoutMillis = 3000;
    boolean autoReconnect = true;

    public ConnectionConfiguration setConnectTimeoutMillis(int millis) {
        connectTimeoutMillis = millis;
        return this;
    }

    public ConnectionConfiguration setRequestTimeoutMillis(int millis) {
        requestTimeoutMillis = millis;
        return this;
    }

    public ConnectionConfiguration setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        return this;
    }
}
