// Stands in for EasyBLE (cn.wandersnail.ble.EasyBLE): the app-wide entry point for BLE scanning,
// connections and observers, working on Android's BluetoothAdapter and BluetoothLeScanner.
package cn.wandersnail.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import cn.wandersnail.ble.callback.ScanListener;
import cn.wandersnail.commons.poster.RunOn;
import cn.wandersnail.commons.poster.ThreadMode;
import cn.wandersnail.commons.util.ToastUtils;

public class EasyBLE {
    private static final EasyBLE instance = new EasyBLE();
    private static final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EasyBLE-background");
        t.setDaemon(true);
        return t;
    });

    public final ScanConfiguration scanConfiguration = new ScanConfiguration();
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    Context context;
    private BluetoothAdapter adapter;
    private BluetoothLeScanner scanner;
    private boolean scanning;

    public static EasyBLE getInstance() {
        return instance;
    }

    /** Starts afresh: earlier connections, listeners and observers are dropped. */
    public synchronized void initialize(Application application) {
        release();
        observers.clear();
        context = application;
        ToastUtils.setContext(application);
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isInitialized() {
        return context != null && adapter != null;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    public boolean isBluetoothOn() {
        return adapter != null && adapter.isEnabled();
    }

    public void addScanListener(ScanListener listener) {
        if (!scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    /** Scans with scanConfiguration's filters until stopScan; each result goes to the scan listeners. */
    public void startScan() {
        if (scanning || !isInitialized()) {
            return;
        }
        scanner = isBluetoothOn() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            eachListener(l -> l.onScanError(ScanListener.ERROR_SCAN_FAILED, "Bluetooth is off"));
            return;
        }
        scanning = true;
        eachListener(ScanListener::onScanStart);
        List<ScanFilter> filters = scanConfiguration.filters;
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        // An empty filter list would match nothing, so no filters means null.
        scanner.startScan(filters == null || filters.isEmpty() ? null : filters, settings, scanCallback);
    }

    public void stopScan() {
        if (stopScanQuietly()) {
            eachListener(ScanListener::onScanStop);
        }
    }

    /** Stops without telling the listeners; true if a scan was running. */
    public boolean stopScanQuietly() {
        if (!scanning) {
            return false;
        }
        scanning = false;
        try {
            scanner.stopScan(scanCallback);
        } catch (IllegalStateException e) {
            // the adapter was turned off meanwhile, so the scan has already ended
        }
        return true;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Device device = new Device(result.getDevice());
            if (result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null) {
                device.setName(result.getScanRecord().getDeviceName());
            }
            device.setRssi(result.getRssi());
            eachListener(l -> l.onScanResult(device, false));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult r : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            scanning = false;
            eachListener(l -> l.onScanError(ScanListener.ERROR_SCAN_FAILED, "scan failed, code " + errorCode));
            eachListener(ScanListener::onScanStop);
        }
    };

    private void eachListener(Consumer<ScanListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ScanListener l : scanListeners) {
                call.accept(l);
            }
        });
    }

    /**
     * Returns the device's connection, opening it if it is down. On a link that is already up the
     * services are discovered again, so observers get SERVICE_DISCOVERED once more.
     */
    public Connection connect(Device device, ConnectionConfiguration configuration) {
        Connection connection = connections.get(device.getAddress());
        if (connection == null) {
            connection = new Connection(this, device, configuration == null ? new ConnectionConfiguration() : configuration);
            connections.put(device.getAddress(), connection);
        }
        connection.connect();
        return connection;
    }

    public Connection getConnection(Device device) {
        return device == null ? null : connections.get(device.getAddress());
    }

    public void registerObserver(EventObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    /** Stops scanning, forgets the scan listeners and closes every connection without reporting. */
    public synchronized void release() {
        stopScanQuietly();
        scanListeners.clear();
        for (Connection c : connections.values()) {
            c.release();
        }
        connections.clear();
    }

    void notifyObservers(String method, Consumer<EventObserver> call) {
        for (EventObserver o : observers) {
            post(o, method, () -> call.accept(o));
        }
    }

    /**
     * Runs call as target's method would like: posted to the main thread unless that method carries
     * {@code @RunOn(BACKGROUND)} (a worker thread) or {@code @RunOn(POSTING)} (right here).
     */
    static void post(Object target, String method, Runnable call) {
        ThreadMode mode = ThreadMode.MAIN;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getAnnotation(RunOn.class) != null) {
                mode = m.getAnnotation(RunOn.class).value();
            }
        }
        if (mode == ThreadMode.BACKGROUND) {
            background.execute(call);
        } else if (mode == ThreadMode.POSTING) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }
}
