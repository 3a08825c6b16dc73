/*
 * Base activity that registers itself as an EasyBLE observer from onCreate until onDestroy and
 * shows each received event's message as a short toast. Subclasses that override these lifecycle
 * methods must call super to keep registering and unregistering paired.
 */
package com.obvevex.hearingaid;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.wandersnail.ble.EasyBLE;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.util.ToastUtils;

import com.obvevex.hearingaid.Aid.MyEvent;
import com.obvevex.hearingaid.Aid.MyObserver;

public class BaseActivity extends AppCompatActivity implements MyObserver {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyBLE.getInstance().registerObserver(this);
    }
    @Override
    @Observe
    public void testObserver(MyEvent event) {
        ToastUtils.showShort(event.msg);
        // Also logs whether the event was delivered on the main thread.
        Log.d("EasyBLE007", event.msg + ", main thread 20230529: " + (Looper.myLooper() == Looper.getMainLooper()));
    }
    @Override
    protected void onDestroy() {
        EasyBLE.getInstance().unregisterObserver(this);
        super.onDestroy();
    }
}
