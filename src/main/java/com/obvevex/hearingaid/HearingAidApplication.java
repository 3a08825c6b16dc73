package com.obvevex.hearingaid;

import android.app.Application;

import cn.wandersnail.ble.EasyBLE;

/**
 * Initializes EasyBLE once for the whole app, so the screens can scan and connect.
 */
public class HearingAidApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        EasyBLE.getInstance().initialize(this);
    }
}
