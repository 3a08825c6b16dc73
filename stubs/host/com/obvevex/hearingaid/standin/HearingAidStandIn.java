/*
 * Stand-in for the hearing aids: one BLE device, carried by Robolectric's Bluetooth shadows. It
 * advertises its name and manufacturer id to the LE scanner, accepts GATT connections, offers the
 * service and characteristics of Constants, and answers from the state it holds:
 * - BTE Prime (0x0362): one readable, writable EQ block of 64 bytes (byte 0 mode, byte 1 volume,
 *   bytes 28..35 noise band); packets written to it are gathered until 64 bytes replace the block.
 * - RIC Optima 16 (0x6C42): frames {op, len, channel, mode, data} on the write characteristic;
 *   queries 82/84/86 and sets 83/85/87 of volume, mode and per-mode noise are answered on the
 *   notify characteristic with {op, 03, channel, mode, value}; 8B frames store a mode's EQ.
 * - RIC Prime 8 (0x0088): one-byte writes: 02 wakes it, 06 (when awake) is answered with
 *   {06, 05, 00, 00, 00, volume 0x10..0x1F, mode 0x0B..0x0E}, 0x10..0x1F sets the volume,
 *   0x0B..0x0E the mode; a five-byte write stores the EQ.
 * The link can be dropped with dropLink(). Bluetooth must be on (ShadowBluetoothAdapter.setEnabled).
 */
package com.obvevex.hearingaid.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obvevex.hearingaid.Constants;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HearingAidStandIn {
    public static final int BTE_PRIME = 0x0362;
    public static final int RIC_OPTIMA_16 = 0x6C42;
    public static final int RIC_PRIME_8 = 0x0088;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final int kind;
    private final String name;
    private final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic writeChar;
    private BluetoothGattCharacteristic notifyChar;
    private final List<Link> links = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private byte[] eq;
    private int volume;
    private int mode;
    private boolean awake;
    private final Map<Integer, Integer> noise = new HashMap<>();
    private final Map<Integer, byte[]> modeEq = new HashMap<>();

    /** Volume 10 (byte 1), mode 0 (byte 0), noise band bytes 28..35 at 4. */
    public static HearingAidStandIn bte(String address, String name) {
        HearingAidStandIn aid = new HearingAidStandIn(BTE_PRIME, address, name);
        aid.eq = new byte[64];
        aid.eq[1] = 10;
        Arrays.fill(aid.eq, 28, 36, (byte) 4);
        aid.writeChar.setValue(aid.eq.clone());
        return aid;
    }

    /** Volume 10, mode 1, noise 1 (on) for mode 0 and 2 (medium) for modes 1..3. */
    public static HearingAidStandIn ric16(String address, String name) {
        HearingAidStandIn aid = new HearingAidStandIn(RIC_OPTIMA_16, address, name);
        aid.volume = 10;
        aid.mode = 1;
        aid.noise.put(0, 1);
        for (int m = 1; m <= 3; m++) {
            aid.noise.put(m, 2);
        }
        return aid;
    }

    /** Volume 0x18, mode 0x0B, EQ {25, 39, 7F, 50, 67}. */
    public static HearingAidStandIn ric8(String address, String name) {
        HearingAidStandIn aid = new HearingAidStandIn(RIC_PRIME_8, address, name);
        aid.volume = 0x18;
        aid.mode = 0x0B;
        aid.eq = new byte[]{0x25, 0x39, 0x7F, 0x50, 0x67};
        return aid;
    }

    private HearingAidStandIn(int kind, String address, String name) {
        this.kind = kind;
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        int rw = BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE;
        int perms = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        if (kind == BTE_PRIME) {
            service = new BluetoothGattService(UUID.fromString(Constants.service_uuid_eq), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            writeChar = new BluetoothGattCharacteristic(UUID.fromString(Constants.char_uuid_eq), rw, perms);
        } else {
            service = new BluetoothGattService(UUID.fromString(Constants.ric_service_uuid_eq), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            writeChar = new BluetoothGattCharacteristic(UUID.fromString(Constants.ric_write_char_uuid_eq),
                    rw | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, perms);
            writeChar.setValue(new byte[0]);
            notifyChar = new BluetoothGattCharacteristic(UUID.fromString(Constants.ric_notify_char_uuid_eq),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD, perms));
            service.addCharacteristic(notifyChar);
        }
        service.addCharacteristic(writeChar);
    }

    /** Makes the aid seen by LE scans: stored with the scanner shadow and handed to running scans. */
    public HearingAidStandIn advertise() {
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        adv.write(n.length + 1);
        adv.write(0x09);
        adv.write(n, 0, n.length);
        adv.write(new byte[]{3, (byte) 0xFF, (byte) kind, (byte) (kind >> 8)}, 0, 4);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -55, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            List<ScanFilter> filters = scan.scanFilters();
            if (scan.scanCallback() != null && (filters == null || filters.isEmpty() || filters.stream().anyMatch(f -> f.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return this;
    }

    /** The link is lost (out of range, battery): every open connection reports STATE_DISCONNECTED. */
    public void dropLink() {
        for (Link link : new ArrayList<>(links)) {
            links.remove(link);
            shadowOf(link.gatt).notifyDisconnection(device.getAddress());
        }
    }

    public String address() {
        return device.getAddress();
    }

    public BluetoothDevice device() {
        return device;
    }

    public boolean isLinked() {
        return !links.isEmpty();
    }

    /** BTE: the 64-byte EQ block; RIC Prime 8: the five EQ bytes last written. */
    public byte[] eq() {
        return eq.clone();
    }

    /** RIC Optima 16: the EQ bytes last written for a mode, or null. */
    public byte[] eq(int mode) {
        return modeEq.get(mode);
    }

    /** BTE: byte 1; RIC Optima 16: level 0..20; RIC Prime 8: code 0x10..0x1F. */
    public int volume() {
        return kind == BTE_PRIME ? eq[1] : volume;
    }

    /** BTE: byte 0; RIC Optima 16: 1..3; RIC Prime 8: code 0x0B..0x0E. */
    public int mode() {
        return kind == BTE_PRIME ? eq[0] : mode;
    }

    /** RIC Optima 16: the noise reduction value kept for a mode. */
    public int noise(int mode) {
        return noise.getOrDefault(mode, 0);
    }

    /** A new GATT client: offer the service and bring the link up once connectGatt has returned. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        if (notifyChar != null) {
            shadow.allowCharacteristicNotification(notifyChar);
        }
        Link link = new Link(gatt, shadow.getGattCallback());
        shadow.setGattCallback(link);
        links.add(link);
        awake = false;
        main.post(() -> {
            if (links.contains(link)) {
                shadow.notifyConnection(device.getAddress());
            }
        });
    }

    private void written(Link link, BluetoothGattCharacteristic c, byte[] v) {
        if (c != writeChar || v == null) {
            return;
        }
        if (kind == BTE_PRIME) {
            pending.write(v, 0, v.length);
            if (pending.size() >= eq.length) {
                eq = pending.toByteArray();
                pending.reset();
            }
            writeChar.setValue(eq.clone());
        } else if (kind == RIC_OPTIMA_16) {
            ric16Frame(link, v);
        } else if (v.length == 1) {
            int b = v[0] & 0xFF;
            if (b == 0x02) {
                awake = true;
            } else if (b == 0x06 && awake) {
                answer(link, new byte[]{0x06, 0x05, 0, 0, 0, (byte) volume, (byte) mode});
            } else if (b >= 0x10 && b <= 0x1F) {
                volume = b;
            } else if (b >= 0x0B && b <= 0x0E) {
                mode = b;
            }
        } else if (v.length == 5) {
            eq = v.clone();
        }
    }

    private void ric16Frame(Link link, byte[] v) {
        if (v.length < 4) {
            return;
        }
        int op = v[0] & 0xFF;
        byte channel = v[2];
        int m = v[3];
        if (v.length >= 5 && op == 0x83) {
            volume = v[4];
        } else if (v.length >= 5 && op == 0x85) {
            mode = v[4];
        } else if (v.length >= 5 && op == 0x87) {
            noise.put(m, (int) v[4]);
        } else if (op == 0x8B) {
            modeEq.put(m, Arrays.copyOfRange(v, 4, v.length));
            return;
        } else if (op != 0x82 && op != 0x84 && op != 0x86) {
            return;
        }
        int value = op <= 0x83 ? volume : op <= 0x85 ? mode : noise(m);
        answer(link, new byte[]{(byte) op, 0x03, channel, (byte) (op >= 0x86 ? m : 0), (byte) value});
    }

    /** Sends a notification a moment later, if that client turned notifications on. */
    private void answer(Link link, byte[] frame) {
        main.post(() -> {
            if (link.notifying && links.contains(link)) {
                notifyChar.setValue(frame);
                link.app.onCharacteristicChanged(link.gatt, notifyChar, frame.clone());
            }
        });
    }

    /** Sits between the shadow GATT and the app's callback, so the aid sees what the app writes. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                links.remove(this);
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            written(this, c, c.getValue());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCCD)) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }
    }
}
