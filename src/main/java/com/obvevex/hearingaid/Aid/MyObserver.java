/*
 * Adds a testObserver callback to the BLE library's EventObserver; by default it does nothing.
 */
package com.obvevex.hearingaid.Aid;

import cn.wandersnail.ble.EventObserver;

public interface MyObserver extends EventObserver {
    public default void testObserver(MyEvent event){
        return;
    }
}
