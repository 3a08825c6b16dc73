/*
 * Screen that scans for BLE devices, lists them, and on a tap stores the chosen address as the
 * left or right hearing aid in Constants and in a local address-to-ear map. It then opens either
 * CustomizeRICBleActivity or PairedScreenActivity. Intent extras set the ear mode, the ear side,
 * the device type used to pick a scan filter, and which of those two screens comes next. Scanning
 * starts in onResume and stops in onPause. Results flow through scanListener into
 * BleDevicesAdapter, which drops duplicates and copies each new device into devList. onDestroy
 * either releases EasyBLE or only removes this screen's listener.
 */
package com.obvevex.hearingaid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.EasyBLE;
import cn.wandersnail.ble.callback.ScanListener;
import cn.wandersnail.commons.util.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvevex.hearingaid.RIC.CustomizeRICBleActivity;
import com.obvevex.hearingaid.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListBLEDevices extends BaseActivity {
    private static final String TAG = "ListBLEDevices";
    ImageView backBtn;
    RecyclerView bleDevisesRecyclerView;
    BleDevicesAdapter bleDevicesAdapter;
    /**
     * Copy of the adapter's list: add appends to both, clear empties both. The whole list goes to
     * PairedScreenActivity as the deviceList extra.
     */
    private ArrayList<Device> devList;
    SharedPreferences bleSelectedDeviceShard;
    SharedPreferences.Editor bleSelectEdit;
    ImageView selectedImageView;
    TextView search;
    /**
     * Comes from the whichEar extra: 0 fills only the left slot, 1 only the right, and 2 lets
     * earSide choose the slot.
     */
    int earMode;
    /**
     * Saved ear choice read from BleSelected in onCreate; onBackPressed writes it back unchanged
     * in custom mode.
     */
    int whichear;
    int earSide;
    int deviceType;
    String whichEar;
    boolean isCustomAct = false;
    /**
     * Maps a device address to its ear slot, 0 for left and 1 for right; it is sent to
     * PairedScreenActivity as the selectedEar extra.
     */
    private HashMap<String, Integer> map_addr_ears = new HashMap<>();
    boolean exists_l, exists_r;
    BottomSheetDialog bsdDeviceNotFound;
    boolean isDeviceFound = false;
    boolean isDialogShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_bledevices);
        Window window = getWindow();
        // Clear the translucent status bar flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Let the window draw the status bar background
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Built once here; its retry button is wired in deviceNotFoundDialog.
        bsdDeviceNotFound = new BottomSheetDialog(this) ;
        bsdDeviceNotFound.setContentView(R.layout.device_not_found);

        // Registered before onResume starts the first scan, so early results already reach the
        // adapter.
        EasyBLE.getInstance().addScanListener(scanListener);

        bleSelectedDeviceShard = getSharedPreferences("BleSelected", Context.MODE_PRIVATE);
        bleSelectEdit = bleSelectedDeviceShard.edit();
        whichear = bleSelectedDeviceShard.getInt("whichear",0);

        Intent i = getIntent();
        earMode = i.getIntExtra("whichEar", 0);
        earSide = i.getIntExtra("earSide", 0);
        // When deviceType matches none of the branches in doStartScan, the scan filters are left
        // as they were.
        deviceType = i.getIntExtra("deviceType", -1);
        isCustomAct = i.getBooleanExtra("isCustom", false);
        Log.d(TAG, "onCreate: boolean" + earMode);

        SharedPreferences prefs = getSharedPreferences("your_pref_name", MODE_PRIVATE);
        bleDevisesRecyclerView = findViewById(R.id.ble_deice_recyclerview);
        selectedImageView = findViewById(R.id.selected_img);
        backBtn = findViewById(R.id.back_btn_list_device);
        search = findViewById(R.id.search);

        devList = new ArrayList<>();
        // earSide 0 shows the left image and any other value the right one; the image set comes
        // from device_type in a separate preferences file.
        if (earSide == 0) {
            selectedImageView.setImageResource(DeviceUtils.getDeviceImages(prefs.getInt("device_type", 0)).getLeftImageResId());
        } else if (earSide == 1) {
            selectedImageView.setImageResource(DeviceUtils.getDeviceImages(prefs.getInt("device_type", 0)).getRightImageResId());
        } else {
            selectedImageView.setImageResource(DeviceUtils.getDeviceImages(prefs.getInt("device_type", 0)).getRightImageResId());
        }
        Log.d(TAG, "onCreate:devList " + devList + " \nearMode " + earMode + "\n whichear  " + whichear);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showLong("Device DisConnected");
                onBackPressed();
            }
        });
        bleDevicesAdapter = new BleDevicesAdapter(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        bleDevisesRecyclerView.setLayoutManager(layoutManager);
        bleDevisesRecyclerView.setAdapter(bleDevicesAdapter);
        // First removes the tapped address and both previously stored addresses from the map, and
        // clears a stored slot that held the tapped address. Example: left A, right B, earMode 2,
        // earSide 1, tap C gives map {C:1}, left still A, right C.
        bleDevicesAdapter.setOnItemClickListener(device -> {
            Intent intent = new Intent(this, PairedScreenActivity.class);
            map_addr_ears.remove(device.getAddress());
            if (device.getAddress().equals(Constants.ha_l_address)){
                Constants.ha_l_address = null;
            }
            if (device.getAddress().equals(Constants.ha_r_address)){
                Constants.ha_r_address = null;
            }
            if (Constants.ha_l_address!=null){
                map_addr_ears.remove(Constants.ha_l_address);
            }
            if (Constants.ha_r_address!=null){
                map_addr_ears.remove(Constants.ha_r_address);
            }
            // Single-ear modes also clear the opposite slot, so only one address stays stored.
            if (earMode == 0) {
                Constants.ha_r_address = null;
                map_addr_ears.put(device.getAddress(), 0);
                Constants.ha_l_address = device.getAddress();
            } else if (earMode == 1) {
                Constants.ha_l_address = null;
                map_addr_ears.put(device.getAddress(), 1);
                Constants.ha_r_address = device.getAddress();
            } else if (earMode == 2) {
                // In mode 2, an earSide other than 0 or 1 stores nothing for the tapped device.
                if (earSide==0){
                    map_addr_ears.put(device.getAddress(), 0);
                    Constants.ha_l_address = device.getAddress();
                }else if(earSide==1){
                    map_addr_ears.put(device.getAddress(), 1);
                    Constants.ha_r_address = device.getAddress();
                }
            }

            // The custom route saves mode 0 and whichear 2 in BleSelected; it sends no extras.
            if (isCustomAct) {
                Intent activity = new Intent(this, CustomizeRICBleActivity.class);
                startActivity(activity);
                bleSelectEdit.putInt("mode", 0);
                bleSelectEdit.putInt("whichear", 2);
                bleSelectEdit.commit();
                bleSelectEdit.apply();
            }else {
                // HashMap and ArrayList are passed through the Serializable putExtra overload.
                intent.putExtra("selectedEar", map_addr_ears);
                intent.putExtra("deviceList", devList);
                startActivity(intent);
            }
            // Finishing here keeps this list off the back stack after a choice is made.
            finish();
        });
    }

    private ScanListener scanListener = new ScanListener() {
        @Override
        public void onScanStart() {
                Log.d(TAG, "onScanStart: ");
                // Asks for the options menu to be rebuilt at each scan start and stop.
                invalidateOptionsMenu();
            }

        @Override
        public void onScanStop() {
                Log.d(TAG, "onScanStop: ");
                invalidateOptionsMenu();
            }

        @Override
        public void onScanResult(@NonNull Device device, boolean isConnectedBySys) {
            Log.d(TAG, "onScanResult: " + device.getAddress()+"isConnectedBySys  "+device.getName());
            // Set on the first result and never reset in this class.
            isDeviceFound = true;
            // Every advertisement passes through add, which removes repeats.
            bleDevicesAdapter.add(device);
        }

        @Override
        public void onScanError(int errorCode, String message) {
            // Code 1 is handled as location being off; codes other than 1 and ERROR_SCAN_FAILED
            // are ignored.
            switch (errorCode) {
                // Location service is off
                case 1:
                    ToastUtils.showShort("Turn on location");
                    break;
                // Scan failed
                case ScanListener.ERROR_SCAN_FAILED:
                    ToastUtils.showShort("search error：" + errorCode);
                    Log.d(TAG, "onScanError: " + errorCode);
                    Log.d(TAG, "onScanError: message  "+message);
                    break;
            }
        }
    };

    private void doStartScan() {
        // Each branch stops any running scan before replacing the filters, so the new set applies
        // to the scan started at the end.
        if (deviceType == DeviceUtils.BTE_OPTIMA) {
            // A manufacturer-data filter with empty data matches any advertisement that carries
            // data under that manufacturer ID.
            ScanFilter filter = new ScanFilter.Builder().setManufacturerData(0x0362, new byte[]{}).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);
            EasyBLE.getInstance().stopScanQuietly();
            EasyBLE.getInstance().scanConfiguration.setFilters(filters);
        } else if (deviceType == DeviceUtils.BTE_PRIME) {
            ScanFilter filter = new ScanFilter.Builder().setManufacturerData(0x0362, new byte[]{}).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);
            EasyBLE.getInstance().stopScanQuietly();
            EasyBLE.getInstance().scanConfiguration.setFilters(filters);
        } else if (deviceType == DeviceUtils.RIC_OPTIMA) {
            ScanFilter filter = new ScanFilter.Builder().setManufacturerData(0x6C42, new byte[]{}).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);
            EasyBLE.getInstance().stopScanQuietly();
            EasyBLE.getInstance().scanConfiguration.setFilters(filters);
        } else if (deviceType == DeviceUtils.RIC_OPTIMA_8) {
            ScanFilter filter = new ScanFilter.Builder().setManufacturerData(0x0088, new byte[]{}).build();
            List<ScanFilter> filters = new ArrayList<>();
            filters.add(filter);
            EasyBLE.getInstance().stopScanQuietly();
            EasyBLE.getInstance().scanConfiguration.setFilters(filters);
        }
        // Empties both lists so that devices from an earlier scan do not stay listed.
        bleDevicesAdapter.clear();
        EasyBLE.getInstance().startScan();
    }

    public class BleDevicesAdapter extends RecyclerView.Adapter<BleDevicesAdapter.BleDeviceViewHolder> {
        /**
         * Backs the RecyclerView; positions from the view holders index into this list.
         */
        List<Device> deviceList = new ArrayList<>();
        private Context context;
        private OnItemClickListener listener;
        /**
         * Time in milliseconds of each address's last RSSI refresh, used to throttle updates in
         * add.
         */
        private HashMap<String, Long> updateTimeMap;

        public BleDevicesAdapter(Context context) {
            this.context = context;
            updateTimeMap = new HashMap<>();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public BleDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.item_ble_devices_list, parent, false);
            return new BleDeviceViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(@NonNull BleDeviceViewHolder holder, int position) {
            Device model = deviceList.get(position);
            String name = model.getName();
            // A blank name is shown as N/A.
            if (name.isEmpty()) {
                name = "N/A";

            }
            holder.tvName.setText(name);

                Integer earLocation = -1;
                if (map_addr_ears.containsKey(model.getAddress())) {
                    earLocation = map_addr_ears.get(model.getAddress());
                }
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        public void clear() {
            deviceList.clear();
            devList.clear();
            notifyDataSetChanged();
        }

        /**
         * Finds a match by a linear scan using Device.equals. A new device goes into both lists
         * and refreshes the whole view. A known one gets a new RSSI at most every 2000 ms: stamped
         * at 1000, a repeat at 2500 is skipped and one at 3100 updates.
         */
        public void add(Device device) {

            Device foundDevice = null;
            for (Device existingDevice : deviceList) {
                if (existingDevice.equals(device)) {
                    foundDevice = existingDevice;
                    break;
                }
            }
            if (foundDevice == null) {
                updateTimeMap.put(device.getAddress(), System.currentTimeMillis());
                deviceList.add(device);
                devList.add(device);
                notifyDataSetChanged();
            } else {
                // Refresh the RSSI of a known device at most every two seconds
                Long updateTime = updateTimeMap.get(device.getAddress());
                if (updateTime == null || System.currentTimeMillis() - updateTime > 2000) {
                    updateTimeMap.put(device.getAddress(), System.currentTimeMillis());
                    if (foundDevice.getRssi() != device.getRssi()) {
                        foundDevice.setRssi(device.getRssi());
                        Log.d(TAG, "add: address " + foundDevice.getAddress() + "  Rssi  " + device.getRssi());
                    }
                }
            }
        }

        public class BleDeviceViewHolder extends RecyclerView.ViewHolder {
            TextView tvName;

            public BleDeviceViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);
                tvName = itemView.findViewById(R.id.item_ble_text_view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int position = getAdapterPosition();
                            // NO_POSITION comes back while the item is being removed or the list
                            // relaid, so the click is dropped then.
                            if (position != RecyclerView.NO_POSITION) {
                                listener.onItemClick(deviceList.get(position));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets exists_l and exists_r when the stored left or right address is among the scanned
     * devices.
     */
    private void update_earimage() {
        exists_l = false;
        exists_r = false;
        for (Device device : devList) {
            if (device.getAddress().equals(Constants.ha_l_address)) {
                exists_l = true;
            }
            if (device.getAddress().equals(Constants.ha_r_address)) {
                exists_r = true;
            }
        }
        Log.d(TAG, "update_earimage: exists_l " + exists_l + " exists r" + exists_r);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If EasyBLE is not initialized, no scan starts and no Bluetooth prompt appears.
        if (EasyBLE.getInstance().isInitialized()) {
            if (EasyBLE.getInstance().isBluetoothOn()) {
                doStartScan();
            } else {
                // Shows the system prompt to turn Bluetooth on; when this screen resumes again
                // with Bluetooth on, the scan starts.
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enableBtIntent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EasyBLE.getInstance().isInitialized()) {
            // Stops scanning whenever the screen leaves the foreground.
            EasyBLE.getInstance().stopScan();
        }
    }


    /**
     * Receives the Device behind the tapped row; the activity sets the only listener in onCreate.
     */
    public interface OnItemClickListener {
        void onItemClick(Device device);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The custom route goes back to CustomizeRICBleActivity and stores the whichear read at
        // start. The other route opens PairedScreenActivity with no extras and empties the list.
        if(isCustomAct){
            Intent activity = new Intent(this, CustomizeRICBleActivity.class);
            startActivity(activity);
            bleSelectEdit.putInt("mode", 0);
            bleSelectEdit.putInt("whichear", whichear);
            bleSelectEdit.commit();
            bleSelectEdit.apply();
            finish();
        }else {
            Intent intent = new Intent(this, PairedScreenActivity.class);
            startActivity(intent);
            bleDevicesAdapter.clear();
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In custom mode EasyBLE is not released, so it stays initialized after this screen
        // closes; only this screen's scan listener is removed.
        if (!isCustomAct) {
            EasyBLE.getInstance().release();
        } else {
            EasyBLE.getInstance().removeScanListener(scanListener);
        }
    }

    /**
     * Retry dismisses the sheet and registers scanListener with EasyBLE again.
     */
    private void deviceNotFoundDialog() {

        AppCompatButton retryButton = bsdDeviceNotFound.findViewById(R.id.retry_btn);
        retryButton.setOnClickListener(view -> {
            bsdDeviceNotFound.dismiss();
            EasyBLE.getInstance().addScanListener(scanListener);
        });
        bsdDeviceNotFound.show();
    }
}
