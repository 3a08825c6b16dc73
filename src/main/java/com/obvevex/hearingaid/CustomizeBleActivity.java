/*
 * Lets the user view and change settings held in one characteristic of left and right Bluetooth LE
 * devices, using the EasyBLE library. onCreate reads from shared preferences which ears to use,
 * wires the controls in initial, connects in configureBle, registers the fitting observer and
 * picks the single-ear or both-ears header. Once services are discovered, a read of the block
 * arrives in readCharacteristic, which keeps per-ear copies and hands the bytes to refresh_ui to
 * draw the mode (byte 0), the volume (byte 1) and the stored noise level. Controls edit
 * arr_hadata_displaying in place and send it through write_hadata and writeCharacteristic, and
 * each successful write is followed by a read back. The fields whichear, earSelected and oneTime
 * are shared by all these paths and decide where writes go and when the controls are redrawn.
 */
package com.obvevex.hearingaid;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import cn.wandersnail.adapter.tree.Node;
import cn.wandersnail.ble.Connection;
import cn.wandersnail.ble.ConnectionConfiguration;
import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.EasyBLE;
import cn.wandersnail.ble.Request;
import cn.wandersnail.ble.RequestBuilder;
import cn.wandersnail.ble.RequestBuilderFactory;
import cn.wandersnail.ble.RequestType;
import cn.wandersnail.ble.WriteCharacteristicBuilder;
import cn.wandersnail.ble.WriteOptions;
import cn.wandersnail.ble.callback.MtuChangeCallback;
import cn.wandersnail.ble.callback.ReadCharacteristicCallback;
import cn.wandersnail.ble.callback.WriteCharacteristicCallback;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.RunOn;
import cn.wandersnail.commons.poster.Tag;
import cn.wandersnail.commons.poster.ThreadMode;
import cn.wandersnail.commons.util.StringUtils;
import cn.wandersnail.commons.util.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.obvevex.hearingaid.remotefitting.GraphViewModel;
import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class CustomizeBleActivity extends BaseActivity {
    /**
     * Last block read from, or fitted to, the left connection. configureBle clears it to null, and
     * the left ear button in the both-ears header writes it back unchanged.
     */
    public byte[] arr_hadataL;
    /**
     * Right-ear counterpart of arr_hadataL, filled by the same two paths and sent by the right ear
     * button and the both-ears button.
     */
    public byte[] arr_hadataR;
    /**
     * Block that the on-screen controls edit. refresh_ui points it at the bytes of a read, the
     * fitting observer at a copy of the fitted data, and the mode, volume and noise handlers
     * change it in place before writing it. It is a separate array from arr_hadataL and
     * arr_hadataR, so those edits leave the per-ear copies alone. The handlers index it directly,
     * so they depend on a read or fitting having set it first.
     */
    public byte[] arr_hadata_displaying;
    ImageView backBtn;
    TextView balancedMode;
    BottomSheetDialog bsdWarning;
    ConstraintLayout bleBothConnected;
    SharedPreferences bleDeviceNoiseLvl;
    LinearLayout bothBleConnectedLayout;
    ImageView bothLeftCircle;
    ImageView bothLeftImage;
    ImageView bothMiddleImage;
    ImageView bothRightCircle;
    ImageView bothRightImage;
    ImageView bleHaL;
    ImageView bleHaR;
    ConstraintLayout bleLeftConnected;
    ConstraintLayout bleRightConnected;
    ImageButton btnSync;
    TextView commonMode;
    ImageView leftCircleImg;
    ConstraintLayout leftBleLayout;
    ImageView mediumLevel;
    TextView meetingMode;
    ImageView noneLevel;
    ImageView powerfulLevel;
    ProgressBar progressBar;
    ImageView rightCircleImg;
    ConstraintLayout rightBleLayout;
    RelativeLayout singleBleConnectedLayout;
    SeekBar volumeSeekbar;
    TextView volumePer;
    TextView windNoiseMode;
    TextView bothTextView;

    private Connection connectionL;
    private Connection connectionR;
    private Device deviceL;
    private Device deviceR;

    private static final String TAG = "CustomizeBleActivity";
    SharedPreferences bleSelectedDeviceShard;
    SharedPreferences.Editor bleDeviceNoiseLvlEditor;
    /**
     * Ears in use, read from the "BleSelected" preferences. Connections and writes for the left
     * side need 0 or 2, those for the right side need 1 or 2, and 2 also switches to the both-ears
     * header.
     */
    private int whichear = 0;
    /**
     * Flat list of discovered services and characteristics, rebuilt on each SERVICE_DISCOVERED
     * event.
     */
    private List<Item> itemList = new ArrayList<>();
    private byte noiselevel = (byte) 0xff;
    /**
     * When false, the next non-null block given to refresh_ui redraws the mode, noise and volume
     * controls and sets this back to true. Sync, a fitting request and the ear buttons reset it,
     * so their next read shows on screen.
     */
    boolean oneTime = false;
    int noiseLvlStateL = 0;
    int noiseLvlStateR = 0;
    /**
     * Created directly; its patient-history LiveData feeds the observer set up in observeFitting.
     */
    GraphViewModel graphViewModel = new GraphViewModel();
    /**
     * Ear that control changes go to: -1 before the header is set up, 0 left, 1 right, and 2 after
     * the both-ears button. write_hadata sends only for 0 or 1, and noise levels are read and
     * stored per ear only for those two values.
     */
    int earSelected = -1;
    BottomSheetDialog bsModeSwitchDialog, bsdExitDialog;
    LinearLayout hearing_aid_layout;
    BottomSheetDialog bottomSheetDialog;
    AppCompatButton mBtnRequestFitting;
    TextView txtShowGraph;
    View progressTempView;

    /**
     * The order matters. whichear must be loaded before initial and configureBle read it, initial
     * must find the progress bar before configureBle shows it, and whichBleConnect runs last to
     * set earSelected and the header. progressTempView is looked up here, not in initial, and
     * configureBle relies on it being set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_ble);

        //Customize the status bar color
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // "BleSelected" supplies mode and whichear. "BleNoise" keeps the per-ear noise levels and
        // the mode written by the mode buttons, and the editor created here is reused by every
        // handler that stores them.
        bleSelectedDeviceShard = getSharedPreferences("BleSelected", MODE_PRIVATE);
        bleDeviceNoiseLvl = this.getSharedPreferences("BleNoise", MODE_PRIVATE);
        bleDeviceNoiseLvlEditor = bleDeviceNoiseLvl.edit();
        bottomSheetDialog = new BottomSheetDialog(this);
        bsModeSwitchDialog = new BottomSheetDialog(this);
        bsdExitDialog = new BottomSheetDialog(this);
        bsdWarning = new BottomSheetDialog(this);
        progressTempView = findViewById(R.id.progressTempView);
        // The stored mode is only logged; the highlighted mode is taken from byte 0 of the block
        // instead.
        int mode = bleSelectedDeviceShard.getInt("mode", 0);
        whichear = bleSelectedDeviceShard.getInt("whichear", 0);
        noiseLvlStateL = bleDeviceNoiseLvl.getInt("NoiseLevelL", 0);
        noiseLvlStateR = bleDeviceNoiseLvl.getInt("NoiseLevelR", 0);
        Log.d(TAG, "onCreate: which ear " + whichear);
        Log.d(TAG, "onCreate: noiseLvlStateL " + noiseLvlStateL + " noiseLvlStateR" + noiseLvlStateR);
        Log.d(TAG, "onCreate: mode " + mode);
        initial();
        configureBle();
        observeFitting();
        whichBleConnect();
    }

    /**
     * Starts new connections for the ears that whichear names and clears both per-ear blocks, so
     * no earlier data is kept until a fresh read arrives. The progress views shown here are hidden
     * by refresh_ui when that read comes back. Sync calls this again, which connects again with a
     * new configuration. deviceL and deviceR keep their earlier values when an address is now
     * null.
     */
    private void configureBle() {
        String ha_l_address = Constants.ha_l_address;
        String ha_r_address = Constants.ha_r_address;
        progressBar.setVisibility(View.VISIBLE);
        progressTempView.setVisibility(View.VISIBLE);
        Log.d(TAG, "configureBle: ha_l_address " + ha_l_address);
        Log.d(TAG, "configureBle: ha_r_address " + ha_r_address);
        arr_hadataL = null;
        arr_hadataR = null;
        // Ten seconds to connect, one second for each request, and automatic reconnect turned off.
        ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
        connectionConfiguration.setConnectTimeoutMillis(10000); // Parameters for creating a connection (timeout, etc.)
        connectionConfiguration.setRequestTimeoutMillis(1000);
        connectionConfiguration.setAutoReconnect(false);
        // getRemoteDevice throws IllegalArgumentException for a string that is not a valid
        // Bluetooth address, so the addresses in Constants must be well formed when present.
        if (null != ha_l_address) {
            deviceL = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(ha_l_address));
        }
        if (null != ha_r_address) {
            deviceR = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(ha_r_address));
        }

        // whichear 0 or 2 connects the left device and 1 or 2 the right. With 2, both connections
        // are made with the same configuration object.
        if (whichear == 0 || whichear == 2) {
            if (deviceL != null) {
                connectionL = EasyBLE.getInstance().connect(deviceL, connectionConfiguration);
                connectionL.setBluetoothGattCallback(new BluetoothGattCallback() {
                });
            }
        }
        if (whichear == 1 || whichear == 2) {
            if (deviceR != null) {
                connectionR = EasyBLE.getInstance().connect(deviceR, connectionConfiguration);
                connectionR.setBluetoothGattCallback(new BluetoothGattCallback() {
                });
            }
        }
    }

    /**
     * Registered once, so that Sync only rebuilds the connections. Each side's fitting goes to that
     * side's connection when whichear includes it: the fitting array first, then each non-null
     * mode entry in list order.
     */
    private void observeFitting() {
        // Because the activity is passed as LifecycleOwner, results are delivered on the main
        // thread only while it is started, and the observer is removed when it is destroyed.
        graphViewModel.patientFittingHistoryLiveData.observe(this, new Observer<PatientFittingHistory>() {
            @Override
            public void onChanged(PatientFittingHistory patientFittingHistory) {
                if (connectionL != null && (whichear == 0 || whichear == 2)) {
                    try {
                        // The first clone keeps later in-place edits from changing the history
                        // object. The second clone keeps noise and mode edits on screen from
                        // changing arr_hadataL.
                        arr_hadataL = patientFittingHistory.getData().getDataLeft().getFitting_data().clone();
                        arr_hadata_displaying = arr_hadataL.clone();
                        // Each write here is a separate queued request. Every one that succeeds
                        // triggers a read back, whose answer replaces arr_hadataL and may redraw
                        // the controls.
                        writeCharacteristic(connectionL, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq), arr_hadata_displaying);
                        if (!patientFittingHistory.getData().getDataLeft().getMode_data().isEmpty()) {
                            // Iterable.forEach needs API 24. Below that the fitting array is still
                            // written, but the mode entries are skipped.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                patientFittingHistory.getData().getDataLeft().getMode_data().forEach(e -> {

                                    if (e != null) {
                                        Log.d(TAG, "configureBle:  modeData" + e);
                                        if (e.getModeData() != null) {
                                            writeCharacteristic(connectionL, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq), e.getModeData().clone());
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while reading the response hides the progress bar and says
                        // so. Writes made before the failing step have already been sent.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.showLong("Fitting could not be applied");
                            }
                        });
                    }
                }
                if (connectionR != null && (whichear == 1 || whichear == 2)) {
                    try {
                        arr_hadataR = patientFittingHistory.getData().getDataRight().getFitting_data().clone();
                        // With both ears in use this branch runs second, so arr_hadata_displaying
                        // ends up as the right ear's copy.
                        arr_hadata_displaying = arr_hadataR.clone();
                        writeCharacteristic(connectionR, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq), arr_hadata_displaying);
                        if (!patientFittingHistory.getData().getDataRight().getMode_data().isEmpty()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                patientFittingHistory.getData().getDataRight().getMode_data().forEach(e -> {

                                    if (e != null) {
                                        Log.d(TAG, "configureBle:  modeData" + e);
                                        if (e.getModeData() != null) {
                                            writeCharacteristic(connectionR, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq), e.getModeData().clone());
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                ToastUtils.showLong("Fitting could not be applied");
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Clicking the profile layout fills the shared bottom sheet with the remote-fitting layout and
     * shows it.
     */
    private void Hearingaidlayout() {
        hearing_aid_layout.setOnClickListener(v -> {
            bottomSheetDialog.setContentView(R.layout.remote_fitting_layout);
            bottomSheetDialog.show();

        });
    }
    private String getPatientIdFromSharedPreferences() {
        // Reads patient_id from the "your_pref_name" file. When it is absent, the empty string is
        // passed on to requestPatientHistory unchanged.
        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", MODE_PRIVATE);
        return sharedPreferences.getString("patient_id", ""); // Return empty string as default value if patient_id is not found.
    }

    /**
     * Sets the sheet's layout again on every call, so the two buttons looked up are the fresh
     * ones. Allow sends the given block to the ear in earSelected and then closes the sheet; Deny
     * only closes it.
     */
    private void showModeSwitchDialog(byte[] arr_hadata_displaying) {
        bsModeSwitchDialog.setContentView(R.layout.conform_to_switch_mode_layout);
        AppCompatButton btnDeny = bsModeSwitchDialog.findViewById(R.id.btnDeny);
        AppCompatButton btnAllow = bsModeSwitchDialog.findViewById(R.id.btnAllow);
        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsModeSwitchDialog.cancel();
            }
        });
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                write_hadata(arr_hadata_displaying);
                bsModeSwitchDialog.cancel();
            }


        });
        bsModeSwitchDialog.show();
    }

    /**
     * Looks up every view and then attaches the click handlers. It must run after setContentView
     * and before any handler or refresh method touches a view.
     */
    private void initial() {
        singleBleConnectedLayout = findViewById(R.id.header_layout_single_connect1);
        bothBleConnectedLayout = findViewById(R.id.header_layout_both_connect);
        leftBleLayout = findViewById(R.id.left_layout);
        rightBleLayout = findViewById(R.id.right_layout);
        bleLeftConnected = findViewById(R.id.small_left_layout);
        bleBothConnected = findViewById(R.id.small_middle_layout);
        bleRightConnected = findViewById(R.id.small_right_layout);
        btnSync = findViewById(R.id.btnSync);
        bleHaR = findViewById(R.id.ble_ha_r);
        bleHaL = findViewById(R.id.ble_ha_l);
        leftPlus = findViewById(R.id.add_ble_device);
        rightPlus = findViewById(R.id.add_ble_device1);
        leftCircleImg = findViewById(R.id.l_circle_custom);
        rightCircleImg = findViewById(R.id.r_circle_custom);
        bothLeftImage = findViewById(R.id.ble_connect_ha_l);
        bothRightImage = findViewById(R.id.ble_connect_ha_r);
        bothMiddleImage = findViewById(R.id.ble_both_connect);
        bothLeftCircle = findViewById(R.id.small_left_circle);
        bothRightCircle = findViewById(R.id.small_right_circle);
        bothTextView = findViewById(R.id.small_middle_text);
        progressBar = findViewById(R.id.progress);

        volumePer = findViewById(R.id.volume_per);
        volumeSeekbar = findViewById(R.id.volume_seekbar);

        // The bar runs from 0 to 20, matching the range that changeVolume and refreshVolumeBar
        // accept for byte 1.
        volumeSeekbar.setMax(20);
        volumeSeekbar.setMin(0);
        commonMode = findViewById(R.id.common_mode);
        windNoiseMode = findViewById(R.id.wind_mode);
        balancedMode = findViewById(R.id.balanced_mode);
        meetingMode = findViewById(R.id.meeting_mode);
        noneLevel = findViewById(R.id.none_noise_img);
        mediumLevel = findViewById(R.id.normal_noise_img);
        powerfulLevel = findViewById(R.id.powerful_noise_img);
        backBtn = findViewById(R.id.backBtn);
        hearing_aid_layout = findViewById(R.id.Hearing_aid_profile_layout);
        mBtnRequestFitting = findViewById(R.id.request_fitting_button);
        txtShowGraph = findViewById(R.id.btnShowGraph);

        // Dismisses the sheet first, so it is not left open behind the graph screen.
        txtShowGraph.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            startActivity(new Intent(this, GraphActivity.class).putExtra("whichear", whichear));
        });

        // 发送信息
        mBtnRequestFitting.setOnClickListener(view -> {
            // Resetting oneTime lets the read that follows the fitting writes redraw the controls.
            // showSnackbar hides the progress bar, so it is shown again afterwards. With whichear
            // 2 both conditions hold, and the same patient id is requested twice.
            oneTime = false; // 只获取一次
            showSnackbar(view.getRootView(), "Configure successfully", 2000);
            bottomSheetDialog.dismiss();
            progressBar.setVisibility(View.VISIBLE);
            if (whichear == 0 || whichear == 2) {
                graphViewModel.requestPatientHistory(getPatientIdFromSharedPreferences());
            }
            if (whichear == 1 || whichear == 2) {
                graphViewModel.requestPatientHistory(getPatientIdFromSharedPreferences());
            }
        });

        backBtn.setOnClickListener(view -> {
            showDialogToAskExit();
        });
        changeVolume();
        changeMode();
        changeNoiseReductionLevel();
        // Resetting oneTime after configureBle still comes in time: the read callbacks run on the
        // main thread, so none can run before this handler returns.
        btnSync.setOnClickListener(view -> {
            configureBle();
            oneTime = false;
        });
    }

    /**
     * Maps the three buttons to levels 0, 1 and 2. showSnackbar hides the progress bar and a write
     * shows it, so the order of the two calls decides what is left on screen. For the powerful
     * level the snackbar comes last and the bar ends hidden. For the other two levels, when a
     * write is made, the bar stays visible until the read back.
     */
    private void changeNoiseReductionLevel() {

        noneLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showSnackbar(view.getRootView(), "Noise reduction mode disabled", 2000);
                clickToChangeNoiseReductionLevel(view, 0);

            }
        });

        mediumLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSnackbar(view.getRootView(), "Normal noise reduction enabled", 2000);
                clickToChangeNoiseReductionLevel(view, 1);

            }
        });

        powerfulLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickToChangeNoiseReductionLevel(view, 2);
                showSnackbar(view.getRootView(), "Powerful noise reduction enabled", 2000);

            }
        });

    }

    /**
     * The old level comes from "NoiseLevelL" or "NoiseLevelR" for the ear in earSelected. It is -1
     * when nothing is stored or when neither single ear is selected. Bytes 28 to 35 move by 5 per
     * step between levels: going from 0 to 2 adds 10 to each of the eight, and going from 2 to 1
     * subtracts 5. Picking the level already stored does nothing beyond the highlight. An unknown
     * old level writes the block without shifting it, then stores the new level for a single
     * selected ear.
     */
    private void clickToChangeNoiseReductionLevel(View view, int selectedLevel) {

        // The shifts change arr_hadata_displaying itself, not a copy. Compound assignment on a
        // byte wraps: 125 plus 5 becomes -126.

        noneLevel.setBackgroundColor(0x00000000); // make transparent
        mediumLevel.setBackgroundColor(0x00000000);
        powerfulLevel.setBackgroundColor(0x00000000);

        // The clicked button is highlighted before the level check, so it shows as selected even
        // when nothing is written.
        view.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_noise_mode));
        int oldLevel = -1;
        if (earSelected == 0) {
            oldLevel = bleDeviceNoiseLvl.getInt("NoiseLevelL", -1);
        } else if (earSelected == 1) {
            oldLevel = bleDeviceNoiseLvl.getInt("NoiseLevelR", -1);
        }
        switch (view.getId()) {
            case R.id.none_noise_img:
                if (oldLevel != 0) {
                    if (oldLevel == 2) {
                        for (int i = 0; i < 8; i++) {
                            arr_hadata_displaying[28 + i] -= 10;
                        }
                    } else if (oldLevel == 1) {
                        for (int i = 0; i < 8; i++) {
                            arr_hadata_displaying[28 + i] -= 5;
                        }
                    }
                    write_hadata(arr_hadata_displaying);
                    if (earSelected == 0) {
                        // commit writes the preference synchronously before returning. The level
                        // is stored only for earSelected 0 or 1.
                        bleDeviceNoiseLvlEditor.putInt("NoiseLevelL", 0);
                        bleDeviceNoiseLvlEditor.commit();
                        bleDeviceNoiseLvlEditor.apply();
                    } else if (earSelected == 1) {
                        bleDeviceNoiseLvlEditor.putInt("NoiseLevelR", 0);
                        bleDeviceNoiseLvlEditor.commit();
                        bleDeviceNoiseLvlEditor.apply();
                    }
                }
                break;
            case R.id.normal_noise_img:
                if (oldLevel != 1) {
                    if (oldLevel == 2) {
                        for (int i = 0; i < 8; i++) {
                            arr_hadata_displaying[28 + i] -= 5;
                        }
                    } else if (oldLevel == 0) {
                        for (int i = 0; i < 8; i++) {
                            arr_hadata_displaying[28 + i] += 5;
                        }
                    }
                    write_hadata(arr_hadata_displaying);
                    if (earSelected == 0) {
                        bleDeviceNoiseLvlEditor.putInt("NoiseLevelL", 1);
                        bleDeviceNoiseLvlEditor.commit();
                        bleDeviceNoiseLvlEditor.apply();
                    } else if (earSelected == 1) {
                        bleDeviceNoiseLvlEditor.putInt("NoiseLevelR", 1);
                        bleDeviceNoiseLvlEditor.commit();
                        bleDeviceNoiseLvlEditor.apply();
                    }
                }
                break;
            case R.id.powerful_noise_img:
                if (oldLevel != 2) {
                    if (oldLevel == 0) {
                        for (int i = 0; i < 8; i++) {
                            arr_hadata_displaying[28 + i] += 10;
                        }
                    } else if (oldLevel == 1) {
                        for (int i = 0; i < 8; i++) {
                            arr_hadata_displaying[28 + i] += 5;
                        }
                    }
                    write_hadata(arr_hadata_displaying);
                    if (earSelected == 0) {
                        bleDeviceNoiseLvlEditor.putInt("NoiseLevelL", 2);
                        bleDeviceNoiseLvlEditor.commit();
                        bleDeviceNoiseLvlEditor.apply();
                    } else if (earSelected == 1) {
                        bleDeviceNoiseLvlEditor.putInt("NoiseLevelR", 2);
                        bleDeviceNoiseLvlEditor.commit();
                        bleDeviceNoiseLvlEditor.apply();
                    }
                }
                break;

        }

    }

    /**
     * Each of the four buttons changes byte 0 through onClickChangeMode, then stores the same
     * number, 0 to 3, under "mode" in the "BleNoise" preferences.
     */
    private void changeMode() {

        commonMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSnackbar(view.getRootView(), "General mode enabled", 2000);
                onClickChangeMode(view);
                bleDeviceNoiseLvlEditor.putInt("mode", 0);
                bleDeviceNoiseLvlEditor.commit();
                bleDeviceNoiseLvlEditor.apply();
            }
        });

        windNoiseMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSnackbar(view.getRootView(), "Outdoor mode enabled", 2000);

                onClickChangeMode(view);
                bleDeviceNoiseLvlEditor.putInt("mode", 1);
                bleDeviceNoiseLvlEditor.commit();
                bleDeviceNoiseLvlEditor.apply();
            }
        });

        meetingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSnackbar(view.getRootView(), "Meeting mode enabled", 2000);

                onClickChangeMode(view);
                bleDeviceNoiseLvlEditor.putInt("mode", 2);
                bleDeviceNoiseLvlEditor.commit();
                bleDeviceNoiseLvlEditor.apply();
            }
        });

        balancedMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSnackbar(view.getRootView(), "Balanced mode enabled", 2000);

                onClickChangeMode(view);
                bleDeviceNoiseLvlEditor.putInt("mode", 3);
                bleDeviceNoiseLvlEditor.commit();
                bleDeviceNoiseLvlEditor.apply();
            }
        });

    }

    /**
     * Byte 0 holds the mode: 0 common, 1 wind, 2 meeting, 3 balanced. The block is written before
     * the buttons are redrawn. An id outside these four leaves byte 0 as it was but still writes
     * the block.
     */
    private void onClickChangeMode(View view) {
        int mode = 0;
        int id = view.getId();
        if (id == R.id.common_mode) {
            arr_hadata_displaying[0] = 0;
            mode = 0;

        } else if (id == R.id.wind_mode) {
            arr_hadata_displaying[0] = 1;
            mode = 1;

        } else if (id == R.id.meeting_mode) {
            arr_hadata_displaying[0] = 2;
            mode = 2;

        } else if (id == R.id.balanced_mode) {
            arr_hadata_displaying[0] = 3;
            mode = 3;

        }
        write_hadata(arr_hadata_displaying);
        refreshMode(arr_hadata_displaying, mode);

    }

    /**
     * Reacts only when the user lets go of the thumb, so a drag sends a single write rather than
     * one per step.
     */
    private void changeVolume() {
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The label is updated before the range check, so it shows the new position even
                // if the value is rejected.
                int per = seekBar.getProgress();
                volumePer.setText(per + "");

                // Byte 1 holds the inverse of the bar: stored value = 20 minus progress. d_vol is
                // the step from the current stored value, and adding it back gives that same
                // figure. With byte 1 at 8 and the bar at 15, d_vol is 5 - 8 = -3 and changed_vol
                // becomes 5.
                int changed_vol = arr_hadata_displaying[1];
                int d_vol = (20 - per) - changed_vol;
                changed_vol = d_vol + changed_vol;
                // A result outside 0 to 20 restores the bar and label from the block instead of
                // writing.
                if (changed_vol >= 0 && changed_vol <= 20) {

                } else {
                    Log.d(TAG, "onStopTrackingTouch: refresh_ui " + Arrays.toString(arr_hadata_displaying));
                    refreshVolumeBar(arr_hadata_displaying);
                    return;
                }
                // Values from 0 to 20 fit in a byte unchanged. The block then goes to the selected
                // ear, and a snackbar reports the bar's level.
                arr_hadata_displaying[1] = (byte) changed_vol;
                write_hadata(arr_hadata_displaying);
                showSnackbar(seekBar.getRootView(), "Volume adjusted to level " + per, 2000);

            }
        });

    }

    /**
     * whichear 2 switches to the both-ears header. 0 and 1 keep bothConnected false and show the
     * single-ear header.
     */
    private void whichBleConnect() {
        // 0:左耳 1:右耳 2:双耳
        if (whichear == 2) {
            bothConnected = true;
        }
        setVisibilityLayout();
    }

    /**
     * In the both-ears header the left ear starts selected, with its image, its circle and
     * earSelected set to match. Each ear button highlights itself, resets oneTime and sends that
     * ear's stored block, so the read after the write redraws the controls for that ear.
     */
    private void setVisibilityLayout() {
        if (bothConnected) {
            singleBleConnectedLayout.setVisibility(View.GONE);
            bothBleConnectedLayout.setVisibility(View.VISIBLE);
            bothRightCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
            bothLeftCircle.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), android.graphics.PorterDuff.Mode.SRC_IN);
            bothTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));
            bothLeftImage.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            earSelected = 0; // default is 0 left

            bothLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLayoutClicked(view);
                    earSelected = 0;
                    oneTime = false;
                    onLayoutChanged(bothLeftCircle);
                    // arr_hadataL must already hold a block from a read or a fitting, since
                    // writeCharacteristic reads its length.
                    write_hadata(arr_hadataL);
                }
            });

            bothRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLayoutClicked(view);
                    oneTime = false;
                    earSelected = 1;
                    onLayoutChanged(bothRightCircle);
                    write_hadata(arr_hadataR);
                }
            });

            bothMiddleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    oneTime = false;
                    onLayoutClicked(view);
                    onLayoutChanged(null);
                    // Each ear gets its own block back before both are selected.
                    earSelected = 1;
                    write_hadata(arr_hadataR);
                    earSelected = 0;
                    write_hadata(arr_hadataL);
                    // After this, earSelected is 2, and write_hadata sends only for 0 or 1.
                    earSelected = 2;
                }
            });

        } else {
            singleBleConnectedLayout.setVisibility(View.VISIBLE);
            bothBleConnectedLayout.setVisibility(View.GONE);
            setSingleBle();
        }
    }

    /**
     * Handles each side separately. The side named by whichear is highlighted and disabled, its
     * plus icon is hidden, and earSelected is set to it. The other side is dimmed with its plus
     * icon shown. Tapping it resets the bar, opens ListBLEDevices for that side with whichEar 2,
     * and finishes this screen.
     */
    private void setSingleBle() {

        if (whichear == 0) {
            earSelected = 0;
            leftBleLayout.setEnabled(false);
            leftPlus.setVisibility(View.GONE);
            bleHaL.setAlpha(1.0f);
            bleHaL.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            leftCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), android.graphics.PorterDuff.Mode.SRC_IN);

        } else {
            leftBleLayout.setEnabled(true);
            leftPlus.setVisibility(View.VISIBLE);
            bleHaL.setAlpha(0.4f);
            bleHaL.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
            leftCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
            leftBleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    volumeSeekbar.setProgress(0);
                    Intent in = new Intent(CustomizeBleActivity.this, ListBLEDevices.class);
                    in.putExtra("isCustom", true);
                    in.putExtra("whichEar", 2);
                    in.putExtra("earSide", 0);
                    startActivity(in);
                    finish();
                }
            });
        }
        if (whichear == 1) {
            earSelected = 1;
            rightBleLayout.setEnabled(false);
            rightPlus.setVisibility(View.GONE);
            bleHaR.setAlpha(1.0f);
            bleHaR.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            rightCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            rightBleLayout.setEnabled(true);
            rightPlus.setVisibility(View.VISIBLE);
            bleHaR.setAlpha(0.4f);
            bleHaR.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
            rightCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
            rightBleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    volumeSeekbar.setProgress(0);
                    Intent in = new Intent(CustomizeBleActivity.this, ListBLEDevices.class);
                    in.putExtra("isCustom", true);
                    in.putExtra("whichEar", 2);
                    in.putExtra("earSide", 1);
                    startActivity(in);
                    finish();
                }
            });

        }
    }

    /**
     * Clears the selection background from all three header images, then gives it to the tapped
     * one, so exactly one looks selected.
     */
    private void onLayoutClicked(View view) {
        bothRightImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        bothLeftImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        bothMiddleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        view.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
    }

    /**
     * Greys both circles and the middle label, then marks the given circle dark blue. When the
     * argument is null it marks the label instead, which stands for both ears.
     */
    private void onLayoutChanged(ImageView layoutImage) {
        bothRightCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
        bothLeftCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
        bothTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));
        if (layoutImage == null) {
            bothTextView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        } else {
            layoutImage.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Back asks for confirmation through the exit dialog instead of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        showDialogToAskExit();
    }

    /**
     * Redraws the controls from the current block when there is one, for example on returning from
     * another screen. Before the first read or fitting there is nothing to draw, and only a log
     * line is written.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (arr_hadata_displaying != null) {
            refreshMode(arr_hadata_displaying, 0);
            refreshVolumeBar(arr_hadata_displaying);
            refreshNoiseLevel(arr_hadata_displaying);
        } else {
            Log.d(TAG, "onResume: refresh");

        }
    }

    /**
     * Sends a block only to the ear in earSelected, and only when that ear is connected and named
     * by whichear. The progress bar shown here is hidden by refresh_ui once the read that follows
     * a successful write comes back. With earSelected 2 or -1 nothing is sent, and the bar stays
     * visible until something else hides it.
     */
    public void write_hadata(byte[] arr_hadata) {
        progressBar.setVisibility(View.VISIBLE);
        if (earSelected == 0) {
            if (connectionL != null && (whichear == 0 || whichear == 2)) {
                writeCharacteristic(connectionL, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq), arr_hadata);

            }
        }
        if (earSelected == 1) {
            if (connectionR != null && (whichear == 1 || whichear == 2)) {
                writeCharacteristic(connectionR, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq), arr_hadata);

            }
        }

    }


    /**
     * Logging the length means arr_data must not be null. The write is skipped when there is no
     * connection. A failed write is only logged, so no read follows and the progress bar is left
     * as it is.
     */
    private void writeCharacteristic(Connection connection, UUID serviceUUID, UUID charUUID, byte[] arr_data) {
        Log.d(TAG, "start writing");
        Log.d(TAG, "OnCrete" + arr_data.length);
        Log.d(TAG, "OnCrete " + " " + "\n " + Arrays.toString(arr_data));
        WriteCharacteristicBuilder writeCharacteristicBuilder = new RequestBuilderFactory().getWriteCharacteristicBuilder(
                serviceUUID,
                charUUID,
                arr_data
        );

        if (connection != null) {
            int writeType;
            // Uses write-without-response when the characteristic supports it, and the default
            // acknowledged write otherwise.
            if (connection.hasProperty(serviceUUID, charUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            } else {
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            }

            // Each packet is the MTU minus the 3-byte ATT header. With the 503 MTU requested on
            // discovery that is 500 bytes; with the default MTU of 23 it is 20. Packets are 5 ms
            // apart and requests 10 ms apart, and the request waits for the write result before it
            // completes.
            WriteOptions options = new WriteOptions.Builder()
                    .setPackageSize(connection.getMtu() - 3)
                    .setPackageWriteDelayMillis(5)
                    .setRequestWriteDelayMillis(10)
                    .setWaitWriteResult(true)
                    .setWriteType(writeType)
                    .build();

            writeCharacteristicBuilder.setWriteOptions(options);
            writeCharacteristicBuilder.setCallback(new WriteCharacteristicCallback() {
                // Runs on a background thread. readCharacteristic only queues a request, so
                // nothing here touches the views.
                @RunOn(ThreadMode.BACKGROUND)
                @Override
                public void onCharacteristicWrite(Request request, byte[] bytes) {
                    String s = StringUtils.toHex(bytes, " ");
                    Log.d(TAG, "main thread \uff1a" + (Looper.getMainLooper() == Looper.myLooper()) + ", Successfully written\uff1a" + s);

                    // The read back after every successful write hides the progress bar and, when
                    // oneTime is false, redraws the controls from the device's stored values.
                    readCharacteristic(connection, serviceUUID, charUUID);

                }

                @Override
                public void onRequestFailed(Request request, int failType, Object value) {
                    Log.d(TAG, "onRequestFailed: " + failType);

                }
            });
            writeCharacteristicBuilder.build().execute(connection);
        }
    }


    /**
     * Reads the block from the given connection. The answer updates the per-ear copy and,
     * depending on earSelected, the screen.
     */
    private void readCharacteristic(Connection connection, UUID serviceUUID, UUID charUUID) {
        RequestBuilder<ReadCharacteristicCallback> readCharacteristicBuilder = new RequestBuilderFactory().getReadCharacteristicBuilder(serviceUUID, charUUID);
        readCharacteristicBuilder.setTag(UUID.randomUUID().toString());
        // Integer.MAX_VALUE is the largest priority that can be given, so no other request can be
        // ranked above this read.
        readCharacteristicBuilder.setPriority(Integer.MAX_VALUE);

        readCharacteristicBuilder.setCallback(new ReadCharacteristicCallback() {
            // Runs on the main thread. refreshMode relies on this, because it sets view
            // backgrounds without posting to the UI thread.
            @RunOn(ThreadMode.MAIN)
            @Override
            public void onCharacteristicRead(Request request, byte[] bytes) {
                Log.d(TAG, "main thread\uff1a" + (Looper.getMainLooper() == Looper.myLooper()) + ", Read the characteristic value\uff1a" + StringUtils.toHex(bytes, " "));

                // Stores the read bytes under the ear whose connection answered. Only the selected
                // ear's answer goes on screen; with both ears selected, either ear's does.
                if (connection == connectionL) {
                    arr_hadataL = bytes.clone();
                }
                if (connection == connectionR) {
                    arr_hadataR = bytes.clone();
                }
                if ((earSelected == 0 && connection != connectionL) || (earSelected == 1 && connection != connectionR)) {
                    return;
                }

                Log.d(TAG, "onCharacteristicRead: refresh_ui " + Arrays.toString(bytes));
                refresh_ui(bytes);
            }

            @Override
            public void onRequestFailed(Request request, int failType, Object value) {
                Log.d(TAG, "onRequestFailed: ");
            }
        });

        if (connection != null) {
            readCharacteristicBuilder.build().execute(connection);
        }
    }


    /**
     * True only when whichear is 2; it chooses the both-ears header in setVisibilityLayout.
     */
    boolean bothConnected = false;
    /**
     * Plus icons shown on the side that is not connected in the single-ear header.
     */
    ImageView leftPlus;
    ImageView rightPlus;

    /**
     * Runs on the main thread for state changes of any device. A disconnect shows the warning that
     * leads back to the paired screen. Service discovery rebuilds the service list, asks for a
     * 503-byte MTU and reads the block, which fills the controls. The options menu is invalidated
     * after every change.
     */
    @Override
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    public void onConnectionStateChanged(Device device) {
        Log.d(TAG, "main thread 123\uff1a" + (Looper.getMainLooper() == Looper.myLooper()) + ", Connection Status \uff1a" + device.getConnectionState());

        switch (device.getConnectionState()) {
            case DISCONNECTED:
                // Because this method already runs on the main thread, runOnUiThread shows the
                // dialog immediately.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogToWarn();
                    }
                });
                break;
            case SERVICE_DISCOVERED:
                // The connection is looked up from the device that changed, so the same path
                // serves either ear.
                Connection conn = EasyBLE.getInstance().getConnection(device);
                // Services and characteristics share one id counter. A service has parent 0 and
                // type 0; a characteristic has its service's id as parent and type 1. Two services
                // with two and one characteristics get ids 0, 1, 2 and 3, 4.
                itemList.clear();
                int start = 0;
                for (BluetoothGattService service : conn.getGatt().getServices()) {
                    int serviceId = start++;
                    Item serviceItem = new Item(
                            serviceId,
                            0,
                            0
                    );
                    serviceItem.isService = true;
                    serviceItem.service = service;
                    itemList.add(serviceItem);
                    // 然后是特征值
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Item charItem = new Item(
                                start++,
                                serviceId,
                                1
                        );
                        charItem.service = service;
                        charItem.characteristic = characteristic;
                        itemList.add(charItem);
                    }
                }
                // set MTU
                conn.execute(new RequestBuilderFactory().getChangeMtuBuilder(503).setCallback(new MtuChangeCallback() {
                    @Override
                    public void onMtuChanged(Request request, int newMtu) {
                        Log.d("EasyBLE", "MTUModified successfully, new value\uff1a" + newMtu);
                    }

                    // A failed MTU change is ignored, and later writes size their packets from
                    // whatever MTU the connection reports.
                    @Override
                    public void onRequestFailed(Request request, int failType, Object value) {

                    }
                }).build());
                // The read is queued after the MTU request on the same connection.
                readCharacteristic(conn, UUID.fromString(Constants.service_uuid_eq), UUID.fromString(Constants.char_uuid_eq));

                break;
            default:
                break;
        }

        invalidateOptionsMenu();
    }

    @Override
    @Observe
    public void onNotificationChanged(Request request, boolean success) {

        Log.d(TAG, "主线程：" + (Looper.getMainLooper() == Looper.myLooper()) + ", 通知/Indication：" + (success ? "开启" : "关闭"));
        // SET_NOTIFICATION requests are reported as notifications; any other request type is
        // reported as an indication.
        if (request.getType() == RequestType.SET_NOTIFICATION) {
            if (success) {
                ToastUtils.showShort("Notifications are on");
            } else {
                ToastUtils.showShort("Notifications are off");
            }
        } else {
            if (success) {
                ToastUtils.showShort("Indication turned on");
            } else {
                ToastUtils.showShort("Indication is off");
            }
        }
    }

    @Override
    @Observe
    public void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
        // Shows each changed value from any device as hex.
        ToastUtils.showShort("onCharacteristicChanged：" + StringUtils.toHex(value, " "));
    }

    /**
     * Given a completed write request, reads the same service and characteristic back through the
     * current connection of the request's device.
     */
    @Override
    public void onCharacteristicWrite(Request request, byte[] value) {

        Log.d("EasyBLE", "Main thred ：" + (Looper.getMainLooper() == Looper.myLooper()) + ", 成功写入：" + StringUtils.toHex(value, " "));
        Device device = request.getDevice();
        UUID service = request.getService();
        UUID characteristic = request.getCharacteristic();
        readCharacteristic(EasyBLE.getInstance().getConnection(device), service, characteristic);
    }


    /**
     * Tree node for one discovered service or characteristic. Its type is 0 for a service and 1
     * for a characteristic, as set in onConnectionStateChanged.
     */
    private class Item extends Node<Item> {
        boolean isService;
        boolean hasReadProperty;
        boolean hasWriteProperty;
        boolean hasNotifyProperty;
        BluetoothGattService service;
        BluetoothGattCharacteristic characteristic;

        Item(int id, int parentId, int type) {
            super(id, parentId, type);
        }

    }

    /**
     * Keeps the given array itself, not a copy, as the displayed block. readCharacteristic passes
     * the read bytes, which are separate from the clones kept per ear. The progress views are
     * hidden on every call. The controls are redrawn only for the first non-null block after
     * oneTime was reset, so reads that follow later writes leave them where they are.
     */
    public void refresh_ui(byte[] arr_hadata_displaying) {

        this.arr_hadata_displaying = arr_hadata_displaying;
        Log.d(TAG, "refresh_ui:123 " + this.arr_hadata_displaying);
        Log.d(TAG, "refresh_ui:1 " + Arrays.toString(this.arr_hadata_displaying));

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so refresh_ui can be called from any thread.
                progressBar.setVisibility(View.GONE);
                if (progressTempView.getVisibility() == View.VISIBLE) {
                    progressTempView.setVisibility(View.GONE);
                }
            }
        });
        if (!oneTime) {
            if (arr_hadata_displaying != null) {
                oneTime = true;
                refreshMode(arr_hadata_displaying, 0);
                refreshNoiseLevel(arr_hadata_displaying);
                refreshVolumeBar(arr_hadata_displaying);
            }
        }
    }

    public void refreshVolumeBar(byte[] arr_hadata) {

        // Byte 1 is signed, so a raw 0xC8 reads as -56. That value, like any outside 0 to 20,
        // leaves the bar as it is.
        int volume = arr_hadata[1];
        Log.d(TAG, "refreshVolumeBar:volume " + volume);
        if (volume < 0 || volume > 20) {
            return;
        }

        // Converts the stored value back to the bar position: byte 1 at 5 puts the bar and the
        // label at 15.
        int progress = 20 - volume;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                volumeSeekbar.setProgress(progress);
                Log.d(TAG, "run: " + progress);
                volumePer.setText("" + progress);
            }
        });


    }

    /**
     * Clears all four mode buttons, then highlights the one matching byte 0. Any value other than
     * 0 to 3 leaves none highlighted. It changes views directly, so callers must be on the main
     * thread.
     */
    public void refreshMode(byte[] arr_hadata, int env_index) {
        Log.d(TAG, "refreshMode: env Idx" + env_index);

        commonMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
        windNoiseMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
        meetingMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
        balancedMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));

        int mode = arr_hadata[0];
        if (mode == 0) {
            commonMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));

        }

        if (mode == 1) {
            windNoiseMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));

        }

        if (mode == 2) {
            meetingMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));

        }

        if (mode == 3) {
            balancedMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));

        }

    }

    /**
     * The highlighted level comes from the preferences of the ear in earSelected, not from the
     * block. With no stored value, or with both ears selected, no button is highlighted. The work
     * runs through runOnUiThread, so this can be called from any thread.
     */
    public void refreshNoiseLevel(byte[] arr_hadata) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                noneLevel.setBackgroundColor(0x00000000); // make transparent
                mediumLevel.setBackgroundColor(0x00000000);
                powerfulLevel.setBackgroundColor(0x00000000);
                int level = -1;
                if (earSelected == 0) {
                    level = bleDeviceNoiseLvl.getInt("NoiseLevelL", -1);
                } else if (earSelected == 1) {
                    level = bleDeviceNoiseLvl.getInt("NoiseLevelR", -1);
                }
                Log.d(TAG, "run: Noise Level earSelected " + earSelected);
                Log.d(TAG, "run: Noise Level currentNoiseLevel " + level);

                if (level == 0) {
                    noiseLvlStateR = 0;
                    noneLevel.setBackground(ContextCompat.getDrawable(CustomizeBleActivity.this, R.drawable.selected_noise_mode));
                } else if (level == 1) {
                    noiseLvlStateR = 1;
                    mediumLevel.setBackground(ContextCompat.getDrawable(CustomizeBleActivity.this, R.drawable.selected_noise_mode));
                } else if (level == 2) {
                    noiseLvlStateR = 2;
                    powerfulLevel.setBackground(ContextCompat.getDrawable(CustomizeBleActivity.this, R.drawable.selected_noise_mode));
                }

            }
        });
    }

    /**
     * Every call hides the progress bar. The Snackbar is made with empty text and a transparent,
     * unpadded view, and the custom layout is inserted first so its message is what shows. The
     * duration is in milliseconds, 2000 here.
     */
    public void showSnackbar(View cLayout, String message, int duration) {
        progressBar.setVisibility(View.GONE);
        Snackbar sb = Snackbar.make(cLayout, "", duration);
        LayoutInflater inflater = getLayoutInflater();
        View myLayout = inflater.inflate(R.layout.snackbar_layout, null);
        sb.getView().setBackgroundColor(Color.TRANSPARENT);

        TextView txt = myLayout.findViewById(R.id.textView1);
        txt.setText(message);
        Snackbar.SnackbarLayout snackBarLayout = (Snackbar.SnackbarLayout) sb.getView();
        snackBarLayout.setPadding(0, 0, 0, 0);
        snackBarLayout.addView(myLayout, 0);
        sb.show();

    }

    /**
     * Back and outside taps cannot dismiss the dialog, so OK is the only way out; it opens the
     * paired screen and finishes this one. The layout is set again on each call.
     */
    private void showDialogToWarn() {
        bsdWarning.setContentView(R.layout.dialog_warning);
        AppCompatButton btnOk = bsdWarning.findViewById(R.id.btnOk);
        bsdWarning.setCancelable(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CustomizeBleActivity.this, PairedScreenActivity.class);
                startActivity(i);
                finish();
            }
        });
        bsdWarning.show();

    }

    /**
     * Reuses the mode-switch sheet and replaces its layout, so only one of the two dialogs can be
     * open at a time. Cancel just closes it.
     */
    private void showDialogToAskExit() {
        bsModeSwitchDialog.setContentView(R.layout.bsd_exit);
        AppCompatButton btnCancel = bsModeSwitchDialog.findViewById(R.id.btnCancel);
        AppCompatButton btnQuit = bsModeSwitchDialog.findViewById(R.id.btnQuit);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsModeSwitchDialog.cancel();
            }
        });
        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bsModeSwitchDialog.cancel();
                // Disconnects each connection that exists for the ear devices built in configureBle,
                // then opens the paired screen in a new task and closes this one.
                Connection connection = null;
                if (null != deviceL) {
                    connection = EasyBLE.getInstance().getConnection(deviceL);
                    if (connection != null) connection.disconnect();
                }

                if (null != deviceR) {
                    connection = EasyBLE.getInstance().getConnection(deviceR);
                    if (connection != null) connection.disconnect();
                }
                Intent a = new Intent(CustomizeBleActivity.this, PairedScreenActivity.class);
                // CATEGORY_HOME with FLAG_ACTIVITY_NEW_TASK starts the paired screen in a new task
                // before this activity finishes.
                a.addCategory(Intent.CATEGORY_HOME);
                a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(a);
                finish();

            }
        });
        bsModeSwitchDialog.show();

    }


}
