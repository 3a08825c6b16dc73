package cn.wandersnail.ble;

public final class R {

    private R() {
    }
}
