/*
 * Drives one or both ear aids over BLE from a single screen. It opens an EasyBLE connection to
 * each side chosen in the stored whichear value (0 left, 1 right, 2 both), sends short command
 * frames to one write characteristic for volume, listening mode and noise reduction, and redraws
 * those controls from the aid's notification replies. onCreate reads whichear, binds views and
 * listeners, connects, registers the fitting observer and then picks the single- or both-ear
 * header, which sets earSelected. Once a device's services are discovered, notifications are
 * switched on and query frames go out; replies flow through onCharacteristicChanged to
 * parseReceivedData and the refresh methods, and a mode reply triggers a further noise-reduction
 * query. earSelected decides which connection write_hadata uses, selectedModeValue carries the
 * last reported mode into noise-reduction frames, and a remote-fitting request fetches patient
 * history whose EQ data is written to each side.
 */
package com.obvevex.hearingaid.RIC;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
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
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import org.jetbrains.annotations.NotNull;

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
import cn.wandersnail.ble.callback.NotificationChangeCallback;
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
import com.obvevex.hearingaid.BaseActivity;
import com.obvevex.hearingaid.Constants;
import com.obvevex.hearingaid.GraphActivity;
import com.obvevex.hearingaid.ListBLEDevices;
import com.obvevex.hearingaid.PairedScreenActivity;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.remotefitting.GraphViewModel;
import com.obvevex.hearingaid.utils.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CustomizeRICBleActivity extends BaseActivity {
    LinearLayout hearing_aid_layout, bothBleConnectedLayout;
    RelativeLayout singleBleConnectedLayout;
    ConstraintLayout leftBleLayout, rightBleLayout, bleLeftConnected, bleBothConnected, bleRightConnected;
    ImageView leftPlus, rightPlus, backBtn;
    private static final String TAG = "CustomizeBleActivity";
    ImageView leftCircleImg, rightCircleImg, bothLeftImage, bothRightImage, bothMiddleImage, bothLeftCircle, bothRightCircle;
    ImageButton btnSync;
    AppCompatButton btnRemoteFitting;
    ImageView bleHaL, bleHaR;
    TextView bothTextView, txtShowGraph, volumePer;
    ProgressBar progressBar;
    /**
     * Set to true only by whichBleConnect when whichear is 2; it selects the both-ears header in
     * setVisibilityLayout.
     */
    boolean bothConnected = false;
    SeekBar volumeSeekbar;
    TextView commonMode, windNoiseMode, meetingMode;
    ImageView noneLevel, mediumLevel, powerfulLevel;
    /**
     * Which aids this screen connects: 0 left only, 1 right only, 2 both. It is read from the
     * "BleSelected" preferences in onCreate with 0 as default; any other value connects neither
     * side.
     */
    private int whichear = 0;
    /**
     * Rebuilt on every SERVICE_DISCOVERED event as a flat list of tree nodes, one per GATT service
     * followed by one per characteristic of that service.
     */
    private List<Item> itemList = new ArrayList<>();
    /**
     * Replaced by configureBle on each call; it stays null for a side outside whichear or without
     * a stored address, and every writer checks for null before sending.
     */
    private Connection connectionL;
    private Connection connectionR;
    private Device deviceL;
    private Device deviceR;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetDialog bsModeSwitchDialog;
    BottomSheetDialog bsdExitDialog;
    SharedPreferences bleSelectedDeviceShard;
    BottomSheetDialog bsdWarning;
    /**
     * Reset to false by Sync, by remote fitting and by the ear taps in the both-ears header.
     */
    boolean oneTime = false;
    /**
     * Created directly rather than through a ViewModelProvider; observeFitting watches its
     * patient-history LiveData with this activity as lifecycle owner.
     */
    GraphViewModel graphViewModel = new GraphViewModel();
    /**
     * Target of write_hadata: 0 left, 1 right, 2 both. It starts at -1, for which write_hadata
     * sends nothing, and is set during onCreate by setVisibilityLayout or setSingleBle when
     * whichear is 0, 1 or 2.
     */
    int earSelected = -1;
    boolean isFirstTime = false;
    /**
     * Last listening mode the aid reported in an 84 reply, stored by refreshRICMode. It becomes
     * the mode byte of noise-reduction queries and level commands, and is 0 until a reply arrives.
     */
    private byte selectedModeValue = 0;
    /**
     * Shown by configureBle together with the progress bar and hidden by the first reply that
     * reaches any refresh method.
     */
    View progressTempView;

    /**
     * whichear is read before initial, configureBle and whichBleConnect because all three branch
     * on it. initial must run before configureBle, which shows the progressBar that initial binds.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_ric_ble);
        Window window = this.getWindow();

        // Clearing the translucent flag and letting the window draw system bar backgrounds is what
        // lets setStatusBarColor paint the bar white. The light-status-bar flag then switches its
        // icons to dark so they stay visible on white.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        this.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Private preferences file from which whichear is read just below.
        bleSelectedDeviceShard = getSharedPreferences("BleSelected", MODE_PRIVATE);
        bottomSheetDialog = new BottomSheetDialog(this);
        bsModeSwitchDialog = new BottomSheetDialog(this);
        bsdExitDialog = new BottomSheetDialog(this);
        bsdWarning = new BottomSheetDialog(this);
        progressTempView = findViewById(R.id.progressTempView);
        whichear = bleSelectedDeviceShard.getInt("whichear", 0);
        initial();
        configureBle();
        observeFitting();
        whichBleConnect();

    }


    /**
     * Builds Device objects from the addresses in Constants and opens a fresh connection for each
     * side included in whichear. It runs from onCreate and again from the Sync button, each time
     * replacing connectionL and connectionR. progressTempView stays up until the first reply
     * reaches a refresh method.
     */
    private void configureBle() {
        String ha_l_address = Constants.ha_l_address;
        String ha_r_address = Constants.ha_r_address;
        progressBar.setVisibility(View.VISIBLE);
        progressTempView.setVisibility(View.VISIBLE);
        Log.d(TAG, "configureBle: ha_l_address " + ha_l_address);
        Log.d(TAG, "configureBle: ha_r_address " + ha_r_address);

        ConnectionConfiguration connectionConfig = new ConnectionConfiguration();
        // Ten seconds to connect and one second per request. With auto-reconnect off a dropped
        // link stays down, and onConnectionStateChanged shows the warning dialog for it.
        connectionConfig.setConnectTimeoutMillis(10000);
        connectionConfig.setRequestTimeoutMillis(1000);
        connectionConfig.setAutoReconnect(false);
        // A null address leaves the field unchanged, so on a Sync the previous Device object is
        // kept.
        if (ha_l_address != null) {
            deviceL = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(ha_l_address));
        }
        if (ha_r_address != null) {
            deviceR = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(ha_r_address));
        }

        // Values 0 and 2 include the left aid; 1 and 2 include the right one.
        if (whichear == 0 || whichear == 2) {
            if (deviceL != null) {
                connectionL = EasyBLE.getInstance().connect(deviceL, connectionConfig);
                // The callback overrides nothing; connection, write and notification events are
                // handled by the observer methods of this class.
                connectionL.setBluetoothGattCallback(new BluetoothGattCallback() {

                });
            }
        }

        if (whichear == 1 || whichear == 2) {
            if (deviceR != null) {
                connectionR = EasyBLE.getInstance().connect(deviceR, connectionConfig);
                connectionR.setBluetoothGattCallback(new BluetoothGattCallback() {

                });
            }
        }

    }

    /**
     * Registered once, so that Sync only rebuilds the connections. Each fitting-history result is
     * written as EQ frames, one per non-null mode entry that has EQ values, each side's to that
     * side's connection. The first argument to buildWritableData is true for the left data and
     * false for the right.
     */
    private void observeFitting() {
        // LiveData calls this on the main thread for each fitting-history result while the
        // activity is at least started. Any exception in one side's block, including a null
        // anywhere along the data chain, is caught and reported as "Fitting could not be applied",
        // and the other side's block still runs.
        graphViewModel.ricPatientFittingHistoryLiveData.observe(this, data -> {
            if (connectionL != null) {
                if (whichear == 0 || whichear == 2) {
                    try {
                        Log.d(TAG, "configureBle: " + data);
                        if (!data.getData().getDataLeft().getModeData().isEmpty()) {
                            // forEach needs API level 24; on older devices nothing is written, yet
                            // the progress bar is still hidden below.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                data.getData().getDataLeft().getModeData().forEach(modeData -> {
                                    if (modeData != null) {
                                        Log.d(TAG, "configureBle:  modeData" + modeData);
                                        if (modeData.getEqValues() != null) {
                                            // Each mode's EQ values are copied, turned into hex
                                            // text, wrapped by buildWritableData with the side
                                            // flag and mode type, and parsed back into bytes.
                                            // hexStringToByteArray splits on single spaces, so the
                                            // built string has to be space-separated hex bytes.
                                            byte[] bytes = hexStringToByteArray(Converter.buildWritableData(true, Converter.bytesToHexString(modeData.getEqValues().clone()), modeData.getModeType()));
                                            // Written straight to the left connection rather than
                                            // through write_hadata, so earSelected has no effect
                                            // on fitting writes.
                                            writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytes);
                                        }

                                    }
                                });

                            }
                        } else {
                            Toast.makeText(this, "No Mode Data found", Toast.LENGTH_SHORT).show();
                        }
                        // Hidden as soon as the writes are submitted; their results come back
                        // later in the write callback set up by writeCharacteristic.
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    } catch (Exception e) {
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                        ToastUtils.showLong("Fitting could not be applied");
                    }
                }

            }

            if (connectionR != null) {
                if (whichear == 1 || whichear == 2) {
                    try {
                        // Mirrors the left block, with the side flag false and the right
                        // connection.
                        if (!data.getData().getDataRight().getModeData().isEmpty()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                data.getData().getDataRight().getModeData().forEach(modeData -> {
                                    if (modeData != null) {
                                        Log.d(TAG, "configureBle:  modeData" + modeData);
                                        if (modeData.getEqValues() != null) {
                                            byte[] bytes = hexStringToByteArray(Converter.buildWritableData(false, Converter.bytesToHexString(modeData.getEqValues().clone()), modeData.getModeType()));
                                            writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytes);
                                        }

                                    }
                                });

                            }
                        } else {
                            Toast.makeText(this, "No Mode Data found", Toast.LENGTH_SHORT).show();
                        }
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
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
     * Formats each byte as its absolute value, joined by ", ". For example {-5, 3, -128} gives "5,
     * 3, 128", because the bytes are widened to int before negation or Math.abs. Null or empty
     * input gives an empty string.
     */
    public static String byteArrayToString(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The first value is written without a separator; negating a negative byte gives the same
        // result that Math.abs gives for the rest.
        if (byteArray[0] < 0)
            stringBuilder.append(-byteArray[0]);
        else
            stringBuilder.append(byteArray[0]);


        for (int i = 1; i < byteArray.length; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(Math.abs(byteArray[i]));
        }

        return stringBuilder.toString();
    }

    /**
     * Each tap on the hearing-aid profile row fills bottomSheetDialog with the remote fitting
     * layout and shows it. The show-graph and remote-fitting handlers bound in initial dismiss
     * this same sheet.
     */
    private void Hearingaidlayout() {
        hearing_aid_layout.setOnClickListener((click) -> {
            bottomSheetDialog.setContentView(R.layout.remote_fitting_layout);
            bottomSheetDialog.show();

        });

    }


    /**
     * Reads "patient_id" from the "your_pref_name" preferences. When the key is absent, the empty
     * default is passed on to requestRICPatientHistory unchanged.
     */
    private String getPatientIdFromSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", MODE_PRIVATE);
        return sharedPreferences.getString("patient_id", "");
    }


    /**
     * Asks before sending the given frame. Allow sends it through write_hadata, so it goes to the
     * ear in earSelected, and Deny just closes. bsModeSwitchDialog is shared with the exit dialog,
     * so setting the content view on each call replaces whichever buttons were there and the
     * listeners are bound to the new ones.
     */
    private void showModeSwitchDialog(byte[] arr_bytes) {
        bsModeSwitchDialog.setContentView(R.layout.conform_to_switch_mode_layout);
        AppCompatButton btnDeny = bsModeSwitchDialog.findViewById(R.id.btnDeny);
        AppCompatButton btnAllow = bsModeSwitchDialog.findViewById(R.id.btnAllow);

        btnDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsModeSwitchDialog.cancel();
            }
        });
        btnAllow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write_hadata(arr_bytes);
                bsModeSwitchDialog.cancel();

            }
        });

        bsModeSwitchDialog.show();
    }

    /**
     * Binds views and click handlers. It runs before configureBle and whichBleConnect, which need
     * the progress bar and header views bound here.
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
        // The 0 to 20 range matches the inversion done in onVolumeChange and refreshRICVolumeBar.
        volumeSeekbar.setMax(20);
        volumeSeekbar.setMin(0);
        commonMode = findViewById(R.id.common_mode);
        windNoiseMode = findViewById(R.id.wind_mode);
        meetingMode = findViewById(R.id.meeting_mode);
        noneLevel = findViewById(R.id.none_noise_img);
        mediumLevel = findViewById(R.id.normal_noise_img);
        powerfulLevel = findViewById(R.id.powerful_noise_img);
        backBtn = findViewById(R.id.backBtn);
        hearing_aid_layout = findViewById(R.id.Hearing_aid_profile_layout);
        btnRemoteFitting = findViewById(R.id.request_fitting_button);
        txtShowGraph = findViewById(R.id.btnShowGraph);

        // whichear is passed to GraphActivity as an extra of the same name.
        txtShowGraph.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            startActivity(new Intent(this, GraphActivity.class).putExtra("whichear", whichear));
        });

        // showSnackbar hides the progress bar, so making it visible must come after the snackbar.
        // The fitting result arrives later in the observer registered by observeFitting, which
        // hides the bar again.
        btnRemoteFitting.setOnClickListener(mView -> {
            oneTime = false;
            showSnackbar(mView.getRootView(), "Configure successfully", 2000);
            bottomSheetDialog.dismiss();
            progressBar.setVisibility(View.VISIBLE);
            if (whichear == 0 || whichear == 2) {
                graphViewModel.requestRICPatientHistory(getPatientIdFromSharedPreferences());
            }
            if (whichear == 1 || whichear == 2) {
                graphViewModel.requestRICPatientHistory(getPatientIdFromSharedPreferences());
            }
        });


        backBtn.setOnClickListener((v) -> showDialogToAskExit());
        changeVolume();
        changeMode();
        changeNoiseReductionLevel();

        // Sync only reconnects. The observer registered in onCreate keeps working because it reads
        // connectionL and connectionR each time a result arrives.
        btnSync.setOnClickListener((View view) -> {
            configureBle();
            oneTime = false;

        });
    }

    /**
     * Each level button sends two 0x87 frames through write_hadata: one with mode byte 0, then one
     * with selectedModeValue and the level 1, 2 or 3. With earSelected 0, mode 2 and the powerful
     * level, the frames are 87 03 01 00 01 and 87 03 01 02 03. For None the first frame's data
     * byte is 0 instead of 1.
     */
    private void changeNoiseReductionLevel() {
        noneLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackbar(v.getRootView(), "Noise reduction disabled", 2000);
                // Only None highlights its button at once; medium and powerful wait for the aid's
                // 87 reply, which parseReceivedData passes to processNoiseReductionResponse.
                // setBackgroundColor(0) on all three removes the previous highlight first.
                noneLevel.setBackgroundColor(0);
                mediumLevel.setBackgroundColor(0);
                powerfulLevel.setBackgroundColor(0);
                noneLevel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_noise_mode));
                sendNoiseReductionCommand(earSelected, 0, 0);
                sendNoiseReductionCommand(earSelected, selectedModeValue, 1);
            }
        });
        mediumLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackbar(v.getRootView(), "Mid-Level Noise Reduction Enabled", 2000);
                sendNoiseReductionCommand(earSelected, 0, 1);
                sendNoiseReductionCommand(earSelected, selectedModeValue, 2);
            }
        });
        powerfulLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackbar(v.getRootView(), "High-Level Noise Reduction Enabled", 2000);
                sendNoiseReductionCommand(earSelected, 0, 1);
                sendNoiseReductionCommand(earSelected, selectedModeValue, 3);
            }
        });


    }

    /**
     * Builds the five-byte frame 87 03 channel mode data. Channel 0 maps to 1, and every other
     * value, including 2 and -1, maps to 2; when earSelected is 2, write_hadata rewrites byte 2
     * for each ear anyway.
     */
    private void sendNoiseReductionCommand(int channel, int mode, int data) {
        channel = channel == 0 ? 1 : 2;
        byte[] bytes = new byte[]{(byte) 0x87, 0x03, (byte) channel, (byte) mode, (byte) data};
        Log.d(TAG, "1234: generateCommand 11  " + StringUtils.toHex(bytes, " "));
        write_hadata(bytes);
    }

    /**
     * All three buttons hand the tapped view to onClickChangeMode, which picks the mode byte from
     * its id.
     */
    private void changeMode() {
        commonMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showSnackbar(v.getRootView(), "General mode enabled", 2000);
                onClickChangeMode(v, earSelected);
            }
        });
        windNoiseMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackbar(v.getRootView(), "Outdoor mode enabled", 2000);
                onClickChangeMode(v, earSelected);
            }
        });
        meetingMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSnackbar(v.getRootView(), "Meeting mode enabled", 2000);
                onClickChangeMode(v, earSelected);
            }
        });
    }

    /**
     * With whichear 2 it builds one frame per ear and writes each directly to its connection, so
     * both aids switch mode whatever earSelected holds. Otherwise it builds one frame for
     * selectedEar and sends it through write_hadata. Wind mode on the right ear gives 85 03 02 00
     * 02.
     */
    private void onClickChangeMode(View v, int selectedEar) {
        if (whichear == 2) {
            // If whichear is 2, handle both left (0x01) and right (0x02) ears
            byte[] bytes_left = new byte[]{(byte) 0x85, 0x03, 0x01, 0x00, 0x00}; // For left ear
            byte[] bytes_right = new byte[]{(byte) 0x85, 0x03, 0x02, 0x00, 0x00}; // For right ear
            // A view id other than the three mode buttons leaves byte 4 at 0.
            switch (v.getId()) {
                case R.id.common_mode:
                    bytes_left[4] = 0x01; // Set the mode for left ear
                    bytes_right[4] = 0x01; // Set the mode for right ear
                    break;
                case R.id.wind_mode:
                    bytes_left[4] = 0x02; // Set the mode for left ear
                    bytes_right[4] = 0x02; // Set the mode for right ear
                    break;
                case R.id.meeting_mode:
                    bytes_left[4] = 0x03; // Set the mode for left ear
                    bytes_right[4] = 0x03; // Set the mode for right ear
                    break;
            }

            if (connectionL != null) {
                if (whichear == 0 || whichear == 2) {
                    writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytes_left);
                }
            }
            if (connectionR != null) {
                if (whichear == 1 || whichear == 2) {
                    writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytes_right);
                }
            }

        } else {
            // selectedEar 0 gives channel 1, and any other value gives channel 2.
            byte[] bytes = new byte[]{(byte) 0x85, 0x03, (byte) (selectedEar == 0 ? 0x01 : 0x02), 0x00, 0x00};
            switch (v.getId()) {
                case R.id.common_mode:
                    bytes[4] = 0x01;
                    break;
                case R.id.wind_mode:
                    bytes[4] = 0x02;
                    break;
                case R.id.meeting_mode:
                    bytes[4] = 0x03;
                    break;
            }

            write_hadata(bytes);
        }
    }

    /**
     * Only releasing the thumb sends a frame, so one drag produces one write rather than one per
     * step.
     */
    private void changeVolume() {
        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onVolumeChange(seekBar, earSelected);
            }
        });
    }

    /**
     * The frame carries 20 minus the bar position, while the label shows the position itself.
     * Position 5 on the left ear sends 83 03 01 00 0F. refreshRICVolumeBar applies the same
     * inversion to the aid's reply, so a reported 15 puts the bar back at 5.
     */
    @SuppressLint("SetTextI18n")
    private void onVolumeChange(SeekBar seekBar, int earSelected) {
        int progress = seekBar.getProgress();
        volumePer.setText(String.valueOf(progress));
        int mappedProgress = 20 - progress;

        // Values outside 0 to 20 are only logged, and nothing is sent.
        if (mappedProgress < 0 || mappedProgress > 20) {
            Log.d(TAG, "Invalid volume level, refreshing UI...");
        } else {
            byte[] arr_bytes = new byte[]{(byte) 0x83, 0x03, (byte) (earSelected == 0 ? 0x01 : 0x02), 0x00, (byte) mappedProgress};
            // Write the volume data
            write_hadata(arr_bytes);

            // Provide user feedback
            showSnackbar(seekBar.getRootView(), "Volume adjusted to level " + progress, 1000);
        }
    }




    /**
     * bothConnected is only ever switched on here, never off; the header is then drawn from it.
     */
    private void whichBleConnect() {
        if (whichear == 2) {
            bothConnected = true;
        }

        setVisibilityLayout();

    }


    /**
     * For both ears, the left aid starts selected (earSelected 0) with its circle highlighted.
     * Tapping an ear selects it and sends three four-byte queries for its channel, 82, 84 and 86,
     * whose replies refresh volume, mode and noise level. Tapping the middle image selects both
     * ears (earSelected 2) without sending anything.
     */
    private void setVisibilityLayout() {
        if (bothConnected) {
            singleBleConnectedLayout.setVisibility(View.GONE);
            bothBleConnectedLayout.setVisibility(View.VISIBLE);
            bothRightCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
            bothLeftCircle.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), android.graphics.PorterDuff.Mode.SRC_IN);
            bothTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));
            bothLeftImage.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            earSelected = 0;

            bothLeftImage.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                public void onClick(View v) {
                    onLayoutClicked(v);
                    earSelected = 0;
                    oneTime = false;
                    onLayoutChanged(bothLeftCircle);
                    // Query frames carry the channel in byte 2. The 84 reply calls refreshRICMode,
                    // which stores the mode and sends a further 86 query for that mode.
                    write_hadata(hexStringToByteArray("82 02 01 00"));
                    write_hadata(hexStringToByteArray("84 02 01 00"));
                    write_hadata(hexStringToByteArray("86 02 01 00"));
                }
            });

            bothRightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLayoutClicked(v);
                    oneTime = false;
                    earSelected = 1;
                    onLayoutChanged(bothRightCircle);
                    write_hadata(hexStringToByteArray("82 02 02 00"));
                    write_hadata(hexStringToByteArray("84 02 02 00"));
                    write_hadata(hexStringToByteArray("86 02 02 00"));

                }
            });

            bothMiddleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    earSelected = 2;
                    oneTime = false;
                    onLayoutClicked(v);
                    onLayoutChanged(null);
                }
            });
        } else {
            singleBleConnectedLayout.setVisibility(View.VISIBLE);
            bothBleConnectedLayout.setVisibility(View.GONE);
            setSingleBle();

        }


    }


    /**
     * In the single-ear header the connected side is highlighted and disabled and earSelected is
     * set to it, while the other side shows a plus button. Tapping that side resets the volume bar
     * and opens ListBLEDevices with isCustom true, whichEar 2 and the tapped side as earSide, then
     * finishes this activity.
     */
    private void setSingleBle() {
        if (whichear == 0) {
            earSelected = 0;
            leftBleLayout.setEnabled(false);
            leftPlus.setVisibility(View.GONE);
            bleHaL.setAlpha(1f);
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
                public void onClick(View v) {
                    volumeSeekbar.setProgress(0);
                    Intent intent = new Intent(CustomizeRICBleActivity.this, ListBLEDevices.class);
                    intent.putExtra("isCustom", true);
                    intent.putExtra("whichEar", 2);
                    intent.putExtra("earSide", 0);

                    startActivity(intent);
                    finish();
                }
            });
        }

        if (whichear == 1) {
            earSelected = 1;
            rightBleLayout.setEnabled(false);
            rightPlus.setVisibility(View.GONE);
            bleHaR.setAlpha(1f);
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
                public void onClick(View v) {
                    volumeSeekbar.setProgress(0);
                    Intent intent = new Intent(CustomizeRICBleActivity.this, ListBLEDevices.class);
                    intent.putExtra("isCustom", true);
                    intent.putExtra("whichEar", 2);
                    intent.putExtra("earSide", 1);


                    startActivity(intent);
                    finish();
                }
            });
        }


    }


    /**
     * All three images are reset before the tapped one is highlighted, so the reset cannot undo
     * the new highlight.
     */
    private void onLayoutClicked(View v) {
        bothRightImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        bothLeftImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        bothMiddleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        v.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
    }

    /**
     * A null circle stands for the both-ears choice, which highlights the middle text instead of a
     * side circle.
     */
    private void onLayoutChanged(ImageView circle) {
        bothRightCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
        bothLeftCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), android.graphics.PorterDuff.Mode.SRC_IN);
        bothTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));

        if (circle == null) {
            bothTextView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        } else {
            circle.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), android.graphics.PorterDuff.Mode.SRC_IN);
        }

    }


    /**
     * Back opens the exit dialog instead of finishing at once, so the connections are closed
     * through its Quit button.
     */
    @Override
    public void onBackPressed() {
        showDialogToAskExit();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sends a frame only to the ear in earSelected, and only when that side is part of whichear
     * and its connection exists. With earSelected 2 (the both-ears choice) each connected aid gets
     * the frame with its own channel in byte 2. onClickChangeMode writes to each connection itself.
     */
    public void write_hadata(byte[] bytes) {
        // Shown for every send; it is hidden again by showSnackbar, or when a parsed reply reaches
        // a refresh method.
        progressBar.setVisibility(View.VISIBLE);
        if (earSelected == 0) {
            if (connectionL != null) {
                if (whichear == 0 || whichear == 2) {
                    writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytes);
                }
            }
        }
        if (earSelected == 1) {
            if (connectionR != null) {
                if (whichear == 1 || whichear == 2) {
                    writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytes);
                }
            }
        }
        // Cloning keeps the caller's array intact and gives each ear its own copy. For example, 83
        // 03 01 00 0F sent with earSelected 2 becomes 83 03 01 00 0F for the left aid and 83 03 02
        // 00 0F for the right. Frames need at least three bytes, which every frame built in this
        // class has. This branch checks only for null connections, not whichear.
        if (earSelected == 2) {
            byte[] bytesL = bytes.clone(), bytesR = bytes.clone();
            bytesL[2] = 0x01;
            bytesR[2] = 0x02;
            if (connectionL != null) {
                writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytesL);
            }
            if (connectionR != null) {
                writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), bytesR);
            }
        }
    }

    /**
     * Writes one frame to the given connection and, after a successful write, reads the same
     * characteristic back; both results are only logged. A null connection sends nothing.
     */
    private void writeCharacteristic(Connection connection, UUID ric_service_uuid_eq, UUID ric_write_char_uuid_eq, byte[] bytes) {
        WriteCharacteristicBuilder builder = new RequestBuilderFactory().getWriteCharacteristicBuilder(
                ric_service_uuid_eq,
                ric_write_char_uuid_eq,
                bytes);
        if (connection != null) {
            // Uses write without response when the characteristic offers it, and the acknowledged
            // default type otherwise.
            int writeType = connection.hasProperty(ric_service_uuid_eq, ric_write_char_uuid_eq, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) ?
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE :
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            // Packages are MTU minus 3 bytes, the room left after the ATT header, so the default
            // MTU of 23 gives 20-byte packages and every frame here fits in one. There are 5 ms
            // between packages and 10 ms between requests, and the request waits for the write
            // result.
            builder.setWriteOptions(new WriteOptions.Builder()
                    .setPackageSize(connection.getMtu() - 3)
                    .setPackageWriteDelayMillis(5)
                    .setRequestWriteDelayMillis(10)
                    .setWaitWriteResult(true)
                    .setWriteType(writeType)
                    .build());

            builder.setCallback(new WriteCharacteristicCallback() {
                @RunOn(ThreadMode.BACKGROUND)
                @Override
                public void onCharacteristicWrite(Request request, byte[] value) {
                    Log.d(TAG, "main thread ："
                            + (Looper.getMainLooper() == Looper.myLooper())
                            + ", Successfully written："
                            + StringUtils.toHex(value, " "));
                    // Read-back of the characteristic just written.
                    readCharacteristic(connection, ric_service_uuid_eq, ric_write_char_uuid_eq);

                }

                @Override
                public void onRequestFailed(Request request, int failType, Object value) {
                    Log.d(TAG, "onRequestFailed: " + failType);
                }
            });
            builder.build().execute(connection);
        }
    }


    /**
     * Reads the characteristic once; the value and any failure are only logged. The random tag
     * makes each read its own request, and the priority is the largest int value.
     */
    private void readCharacteristic(Connection connection, UUID ric_service_uuid_eq, UUID ric_write_char_uuid_eq) {
        RequestBuilder<ReadCharacteristicCallback> builder = new RequestBuilderFactory().getReadCharacteristicBuilder(
                ric_service_uuid_eq,
                ric_write_char_uuid_eq);
        builder.setTag(UUID.randomUUID().toString());
        builder.setPriority(Integer.MAX_VALUE);
        builder.setCallback(new ReadCharacteristicCallback() {
            @RunOn(ThreadMode.BACKGROUND)
            @Override
            public void onCharacteristicRead(Request request, byte[] value) {
                Log.d(TAG, "main thread："
                        + (Looper.getMainLooper() == Looper.myLooper())
                        + ", Read the characteristic value："
                        + StringUtils.toHex(value, " "));


            }

            @Override
            public void onRequestFailed(Request request, int failType, Object value) {
                Log.d(TAG, "onRequestFailed: ");

            }
        });
        if (connection != null) {
            builder.build().execute(connection);
        }
    }

    /**
     * Runs for state changes of either aid. DISCONNECTED on either side opens the warning dialog.
     * SERVICE_DISCOVERED rebuilds itemList, turns on notifications for the notify characteristic
     * and sends the three queries for earSelected. invalidateOptionsMenu runs after every state
     * change.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    @Override
    public void onConnectionStateChanged(@NotNull Device device) {
        Log.d(TAG, "main thread 123："
                + (Looper.getMainLooper() == Looper.myLooper())
                + ", Connection Status ："
                + device.getConnectionState());
        switch (device.getConnectionState()) {
            case DISCONNECTED:
                // The warning cannot be cancelled, so the only way on is OK, which leaves for
                // PairedScreenActivity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogToWarn();
                    }
                });

                break;

            case SERVICE_DISCOVERED:
                Connection connection = EasyBLE.getInstance().getConnection(device);
                BluetoothGatt gatt = connection.getGatt();
                itemList.clear();
                List<BluetoothGattService> serviceList = gatt.getServices();
                // Ids count up across services and characteristics. Service A with two
                // characteristics and service B with one give A id 0, its characteristics ids 1
                // and 2 with parent 0, B id 3, and B's characteristic id 4 with parent 3. The
                // third argument is 0 for services and 1 for characteristics, and services use
                // parent 0.
                int nodeId = 0;
                for (BluetoothGattService service : serviceList) {
                    Item serviceItem = new Item(nodeId, 0, 0);
                    serviceItem.isService = true;
                    serviceItem.service = service;
                    itemList.add(serviceItem);
                    int parentId = nodeId++;

                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        Item item = new Item(nodeId++, parentId, 1);
                        item.service = service;
                        item.characteristic = characteristic;
                        itemList.add(item);
                    }
                }
                // Notifications on the notify characteristic must be on for the aid's replies to
                // reach onCharacteristicChanged and parseReceivedData.
                connection.execute(new RequestBuilderFactory().getSetNotificationBuilder(
                        UUID.fromString(Constants.ric_service_uuid_eq),
                        UUID.fromString(Constants.ric_notify_char_uuid_eq),
                        true)
                        .setCallback(new NotificationChangeCallback() {
                            @Override
                            public void onNotificationChanged(Request request, boolean isIndication) {
                                Log.d(TAG, "onNotificationChanged: " + request);

                            }

                            @Override
                            public void onRequestFailed(Request request, int failType, Object value) {
                                Log.d(TAG, "onRequestFailed: " + failType);
                            }
                        }).build());

                // The queries go to the ear in earSelected, whichever device raised this event;
                // earSelected 2 sends none from here.
                if (earSelected == 0) {
                    write_hadata(hexStringToByteArray("82 02 01 00"));
                    write_hadata(hexStringToByteArray("84 02 01 00"));
                    write_hadata(hexStringToByteArray("86 02 01 00"));
                }

                if (earSelected == 1) {
                    write_hadata(hexStringToByteArray("82 02 02 00"));
                    write_hadata(hexStringToByteArray("84 02 02 00"));
                    write_hadata(hexStringToByteArray("86 02 02 00"));

                }

                break;

            default:
                break;
        }
        invalidateOptionsMenu();

    }

    /**
     * Splits on single spaces and parses each token as base 16, keeping the low 8 bits. "84 02 01
     * 00" gives 0x84, 0x02, 0x01, 0x00, with 0x84 stored as the byte -124. A token that is not
     * hex, including the empty one a double space produces, throws NumberFormatException.
     */
    public static byte[] hexStringToByteArray(String s) {
        String[] hexNumbers = s.split(" ");
        byte[] byteArray = new byte[hexNumbers.length];
        for (int i = 0; i < hexNumbers.length; i++) {
            int decimal = Integer.parseInt(hexNumbers[i], 16);
            byteArray[i] = (byte) decimal;
        }
        return byteArray;
    }

    /**
     * Only shows a toast: the request type chooses between notification and indication wording,
     * and isIndication chooses on or off.
     */
    @Observe
    @Override
    public void onNotificationChanged(@NotNull Request request, boolean isIndication) {
        Log.d(TAG, "主线程："
                + (Looper.getMainLooper() == Looper.myLooper())
                + ", 通知/Indication："
                + (isIndication ? "开启" : "关闭"));

        if (request.getType() == RequestType.SET_NOTIFICATION) {
            if (isIndication) {
                ToastUtils.showShort("Notifications are on");
            } else {
                ToastUtils.showShort("Notifications are off");
            }
        } else {
            if (isIndication) {
                ToastUtils.showShort("Indication turned on");
            } else {
                ToastUtils.showShort("Indication is off");
            }
        }
    }

    /**
     * Every notification, from either aid and any characteristic, goes to parseReceivedData.
     */
    @Observe
    @Override
    public void onCharacteristicChanged(@NotNull Device device,
                                        @NotNull UUID service,
                                        @NotNull UUID characteristic,
                                        @NotNull byte[] value) {
        parseReceivedData(value);
    }

    /**
     * Reads back the written characteristic on the connection of the device the request belongs
     * to; readCharacteristic only logs the value.
     */
    @Override
    public void onCharacteristicWrite(@NotNull Request request, @NotNull byte[] value) {
        Log.d("EasyBLE", "Main thred ："
                + (Looper.getMainLooper() == Looper.myLooper())
                + ", 成功写入："
                + StringUtils.toHex(value, " "));

        Device device = request.getDevice();
        UUID service = request.getService();
        UUID characteristic = request.getCharacteristic();
        Connection connection = EasyBLE.getInstance().getConnection(device);
        readCharacteristic(connection, service, characteristic);
    }


    /**
     * Hides the progress bar, makes the stock snackbar view transparent and puts the inflated
     * snackbar_layout at index 0 of it, so the message shows in the custom text view.
     */
    public void showSnackbar(View view, String message, int duration) {
        progressBar.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(view, "", duration);

        LayoutInflater inflater = getLayoutInflater();
        View customSnackView = inflater.inflate(R.layout.snackbar_layout, null);

        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);

        TextView textview = customSnackView.findViewById(R.id.textView1);
        textview.setText(message);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(customSnackView, 0);
        snackbar.show();

    }


    /**
     * The same bsdWarning dialog gets its content reset on each call. It cannot be cancelled, and
     * OK opens PairedScreenActivity and finishes this activity.
     */
    private void showDialogToWarn() {
        bsdWarning.setContentView(R.layout.dialog_warning);
        AppCompatButton btnOk = bsdWarning.findViewById(R.id.btnOk);
        bsdWarning.setCancelable(false);
        btnOk.setOnClickListener((View v) -> {
            Intent intent = new Intent(CustomizeRICBleActivity.this, PairedScreenActivity.class);
            startActivity(intent);
            finish();
        });
        bsdWarning.show();
    }

    /**
     * Reuses bsModeSwitchDialog, replacing any mode-switch content; Cancel only closes the sheet.
     */
    private void showDialogToAskExit() {
        bsModeSwitchDialog.setContentView(R.layout.bsd_exit);
        AppCompatButton btnCancel = bsModeSwitchDialog.findViewById(R.id.btnCancel);
        AppCompatButton btnQuit = bsModeSwitchDialog.findViewById(R.id.btnQuit);

        btnCancel.setOnClickListener((v) -> {
            bsModeSwitchDialog.cancel();

        });
        // Each link that exists is closed before returning to the paired screen, which is started
        // in a new task.
        btnQuit.setOnClickListener((v) -> {
            bsModeSwitchDialog.cancel();
            if (deviceL != null) {
                Connection connection = EasyBLE.getInstance().getConnection(deviceL);
                if (connection != null) connection.disconnect();
            }
            if (deviceR != null) {
                Connection connection = EasyBLE.getInstance().getConnection(deviceR);
                if (connection != null) connection.disconnect();
            }

            Intent intent = new Intent(CustomizeRICBleActivity.this, PairedScreenActivity.class);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();

        });

        bsModeSwitchDialog.show();
    }

    /**
     * The first byte, as hex text, picks the handler, and byte 4 carries the value, so replies of
     * the 82, 83, 84, 86 and 87 kinds must be at least five bytes long. The case labels use only
     * digits, so upper- or lower-case output from toHex makes no difference.
     */
    public void parseReceivedData(byte[] value) {

        String input = StringUtils.toHex(value, " ");
        String[] byteStrings = input.split(" ");

        switch (byteStrings[0]) {
            // Replies to the 82 query and to the 83 volume command both carry the volume.
            case "82":
            case "83":
                refreshRICVolumeBar(value[4]);
                break;
            case "84":
                refreshRICMode(value[4]);
                break;
            // An 85 reply answers a mode command, so the mode is queried again with 84; that reply
            // updates the mode buttons and then queries the noise level. earSelected 0 uses
            // channel 1, and any other value uses channel 2.
            case "85":
                if (earSelected == 0) {
                    write_hadata(hexStringToByteArray("84 02 01 00"));
                } else {
                    write_hadata(hexStringToByteArray("84 02 02 00"));
                }
                break;
            // A level command's reply also triggers a fresh 86 query for the current mode.
            case "87":
                Log.d(TAG, "1234: generateCommand 00  " + StringUtils.toHex(value, " "));
                readNoiseReductionStatus();
                // falls through to show the reported noise reduction level
            case "86":
                processNoiseReductionResponse(value[4]);
                break;
            default:
                break;
        }
    }

    /**
     * Only values 0 to 20 update the bar; negative bytes (raw values 0x80 and up) and anything
     * above 20 are ignored. A reported 15 sets both the bar and the label to 5.
     */
    public void refreshRICVolumeBar(byte value) {
        Log.d(TAG, "refreshVolumeBar:volume " + value);
        if (value >= 0 && value <= 20) {
            int mappedProgress = 20 - value;  // Map value 0-20 to 20-0
            runOnUiThread(

                    new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);
                            if (progressTempView.getVisibility() == View.VISIBLE) {
                                progressTempView.setVisibility(View.GONE);
                            }
                            volumeSeekbar.setProgress(mappedProgress);
                            Log.d(TAG, "run: " + mappedProgress);
                            volumePer.setText(mappedProgress + "");
                        }
                    }

            );
        }
    }

    /**
     * Stores the reported mode and highlights the matching button for 1, 2 or 3, or none for any
     * other value. It then queries the noise level for that mode, so each 84 reply is followed by
     * an 86 query whose reply reaches processNoiseReductionResponse.
     */
    public void refreshRICMode(byte value) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (progressTempView.getVisibility() == View.VISIBLE) {
                            progressTempView.setVisibility(View.GONE);
                        }
                    }
                }
        );
        commonMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
        windNoiseMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
        meetingMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
        selectedModeValue = value;
        if (value == 0x01) {
            commonMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
        }
        if (value == 0x02) {
            windNoiseMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
        }
        if (value == 0x03) {
            meetingMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
        }

        readNoiseReductionStatus();
    }

    /**
     * The query frame is 86, 02, channel, mode. The aid's 86 reply is handled in
     * parseReceivedData and highlights the level for that mode.
     */
    private void readNoiseReductionStatus() {

        // earSelected 0 gives channel 1, and anything else gives channel 2; earSelected 1 with
        // mode 3 gives 86 02 02 03.
        byte[] data = {(byte) 0x86, 0x02, (earSelected == 0 ? (byte) 0x01 : (byte) 0x02), selectedModeValue};
        Log.d(TAG, "sendNoiseReductionCommand: generateCommand write data for read " + StringUtils.toHex(data, " "));
        write_hadata(data);
    }

    /**
     * Levels 1, 2 and 3 highlight None, Medium and Powerful, the same values the level buttons
     * send as their data byte; any other level leaves all three cleared.
     */
    private void processNoiseReductionResponse(byte level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (progressTempView.getVisibility() == View.VISIBLE) {
                    progressTempView.setVisibility(View.GONE);
                }

                // A zero color replaces each background with a transparent one, removing the
                // previous highlight.
                noneLevel.setBackgroundColor(0);
                mediumLevel.setBackgroundColor(0);
                powerfulLevel.setBackgroundColor(0);
                if (level == 0x01) {
                    noneLevel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_noise_mode));
                } else if (level == 0x02) {
                    mediumLevel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_noise_mode));
                } else if (level == 0x03) {
                    powerfulLevel.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_noise_mode));
                }
            }
        });
    }


    /**
     * Tree node for one GATT service or characteristic in itemList; its id, parent id and type go
     * to Node's constructor.
     */
    private class Item extends Node<Item> {

        BluetoothGattService service;
        BluetoothGattCharacteristic characteristic;
        boolean hasNotifyProperty;
        boolean hasReadProperty;
        boolean hasWriteProperty;
        boolean isService;

        Item(int id, int parentId, int type) {
            super(id, parentId, type);
        }
    }


}
