// Stands in for the EasyBLE RequestBuilder: collects a request's settings; build() takes a copy, so
// later setters do not change a request already built.
package cn.wandersnail.ble;

import java.util.UUID;

import cn.wandersnail.ble.callback.RequestCallback;

public class RequestBuilder<T extends RequestCallback> {
    final RequestType type;
    UUID service;
    UUID characteristic;
    byte[] value;
    int mtu;
    boolean enable;
    String tag;
    int priority;
    RequestCallback callback;
    WriteOptions writeOptions;

    RequestBuilder(RequestType type) {
        this.type = type;
    }

    public RequestBuilder<T> setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** A higher priority is run before queued requests of lower priority. */
    public RequestBuilder<T> setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder<T> setCallback(T callback) {
        this.callback = callback;
        return this;
    }

    public Request build() {
        return new Request(this);
    }
}
