// Stands in for the EasyBLE WriteOptions: how a characteristic write is cut into packets and paced.
package cn.wandersnail.ble;

import android.bluetooth.BluetoothGattCharacteristic;

public class WriteOptions {
    final int packageSize;
    final int packageWriteDelayMillis;
    final int requestWriteDelayMillis;
    final boolean waitWriteResult;
    final int writeType;

    private WriteOptions(Builder b) {
        packageSize = b.packageSize;
        packageWriteDelayMillis = b.packageWriteDelayMillis;
        requestWriteDelayMillis = b.requestWriteDelayMillis;
        waitWriteResult = b.waitWriteResult;
        writeType = b.writeType;
    }

    public static class Builder {
        private int packageSize = 20;
        private int packageWriteDelayMillis;
        private int requestWriteDelayMillis;
        private boolean waitWriteResult = true;
        private int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;

        public Builder setPackageSize(int size) {
            packageSize = size;
            return this;
        }

        public Builder setPackageWriteDelayMillis(int millis) {
            packageWriteDelayMillis = millis;
            return this;
        }

        public Builder setRequestWriteDelayMillis(int millis) {
            requestWriteDelayMillis = millis;
            return this;
        }

        public Builder setWaitWriteResult(boolean wait) {
            waitWriteResult = wait;
            return this;
        }

        public Builder setWriteType(int type) {
            writeType = type;
            return this;
        }

        public WriteOptions build() {
            return new WriteOptions(this);
        }
    }
}
