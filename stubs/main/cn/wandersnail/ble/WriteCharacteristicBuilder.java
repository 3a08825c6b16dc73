// Stands in for the EasyBLE WriteCharacteristicBuilder.
package cn.wandersnail.ble;

import cn.wandersnail.ble.callback.WriteCharacteristicCallback;

public class WriteCharacteristicBuilder extends RequestBuilder<WriteCharacteristicCallback> {
    WriteCharacteristicBuilder() {
        super(RequestType.WRITE_CHARACTERISTIC);
    }

    public WriteCharacteristicBuilder setWriteOptions(WriteOptions options) {
        writeOptions = options;
        return this;
    }
}
