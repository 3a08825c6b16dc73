/*
 * Tunes one or two hearing aids over BLE. It connects the ears named by the stored whichear (0
 * left, 1 right, 2 both). After service discovery it enables notifications and writes the 0x02 and
 * 0x06 bytes to each chosen ear; each 7-byte notification then sets the volume seek bar and the
 * four mode buttons. Volume, ear and mode choices each write one byte back, and a fitting request
 * fetches per-mode EQ values from GraphViewModel, packs each mode into five bytes and writes them
 * 500 ms apart. whichear decides which connections exist, and earSelected decides which of them
 * write_hadata targets.
 */
package com.obvevex.hearingaid.ric8;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.obvevex.hearingaid.ListBLEDevices;
import com.obvevex.hearingaid.PairedScreenActivity;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.remotefitting.GraphViewModel;
import com.obvevex.hearingaid.remotefitting.model.RICPatientData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CustomizeRIC8BleActivity extends BaseActivity {

    private static final String TAG = "CustomizeBleActivity";
    ImageView leftPlus, rightPlus, bleHaR, bleHaL, leftCircleImg, rightCircleImg, bothLeftImage, bothRightImage, bothMiddleImage, bothRightCircle, bothLeftCircle;
    ImageButton btnSync;
    TextView bothTextView, volumePer, txtShowGraph;
    SeekBar volumeSeekbar;
    ConstraintLayout leftBleLayout, rightBleLayout, bleLeftConnected, bleBothConnected, bleRightConnected, constraintLayout;
    RelativeLayout singleBleConnectedLayout;
    LinearLayout bothBleConnectedLayout, hearing_aid_layout;
    /**
     * Set only by whichBleConnect when whichear is 2; setVisibilityLayout uses it to choose
     * between the two-ear header and the single-ear header.
     */
    boolean bothConnected = false;
    SharedPreferences bleSelectedDeviceShard;
    /**
     * Read once from the BleSelected preferences in onCreate, defaulting to 0 when nothing is
     * stored; 0 means only the left aid is used, 1 only the right, 2 both. It gates every connect,
     * write and fitting path.
     */
    private int whichear = 0;
    private Device deviceL;
    private Device deviceR;
    private Connection connectionL;
    private Connection connectionR;
    /**
     * Flat tree of the GATT services and characteristics of a discovered device, cleared and
     * rebuilt on every SERVICE_DISCOVERED event.
     */
    private List<Item> itemList = new ArrayList<>();
    BottomSheetDialog bottomSheetDialog, bsModeSwitchDialog, bsdExitDialog, bsdWarning;
    View  progressTempView;

    ImageView backBtn;

    ProgressBar progressBar;
    TextView commonMode, windNoiseMode, meetingMode, balanced_mode;
    boolean oneTime = false;
    GraphViewModel graphViewModel = new GraphViewModel();
    AppCompatButton mBtnRequestFitting;
    /**
     * Ear the controls write to: 0 left, 1 right, 2 both, and -1 until setVisibilityLayout or
     * setSingleBle assigns it; write_hadata sends nothing while it is -1.
     */
    int earSelected = -1;
    boolean isFirstTime = false;
    private byte selectedModeValue = 0;

    /**
     * Maps the hex text of a notification's volume byte to seek-bar progress: 0x10 gives 0 and
     * each step up adds 2, so 0x1A gives 20 and 0x1F gives 30. Keys use the upper-case form
     * formatHexString produces, and getHexValueFromVolume is the inverse mapping.
     */
    private static final Map<String, Integer> volumeMap = new HashMap<>();

    static {
        volumeMap.put("0x10", 0);
        volumeMap.put("0x11", 2);
        volumeMap.put("0x12", 4);
        volumeMap.put("0x13", 6);
        volumeMap.put("0x14", 8);
        volumeMap.put("0x15", 10);
        volumeMap.put("0x16", 12);
        volumeMap.put("0x17", 14);
        volumeMap.put("0x18", 16);
        volumeMap.put("0x19", 18);
        volumeMap.put("0x1A", 20);
        volumeMap.put("0x1B", 22);
        volumeMap.put("0x1C", 24);
        volumeMap.put("0x1D", 26);
        volumeMap.put("0x1E", 28);
        volumeMap.put("0x1F", 30);
    }

    /**
     * Maps the hex text of a notification's mode byte to the index refreshMode highlights: 0x0B
     * common, 0x0C wind noise, 0x0D meeting, 0x0E balanced. These are the same four bytes
     * onClickChangeMode writes.
     */
    private static final Map<String, Integer> modeMap = new HashMap<>();

    static {
        modeMap.put("0x0B", 1);
        modeMap.put("0x0C", 2);
        modeMap.put("0x0D", 3);
        modeMap.put("0x0E", 4);
    }

    /**
     * Reads whichear before initial, configureBle and whichBleConnect, because all three branch on
     * it. initial must run before the other two: configureBle shows the progressBar that initial
     * looks up, and whichBleConnect styles header views bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_ric_8);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // update the status bar color to white
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        // update the status bar icons color to black
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bleSelectedDeviceShard = getSharedPreferences("BleSelected", Context.MODE_PRIVATE);
        bottomSheetDialog = new BottomSheetDialog(this);
        bsModeSwitchDialog = new BottomSheetDialog(this);
        bsdExitDialog = new BottomSheetDialog(this);
        bsdWarning = new BottomSheetDialog(this);
        progressTempView = findViewById(R.id.progressTempView);
        constraintLayout = findViewById(R.id.constraintLayout);
        constraintLayout.setVisibility(View.GONE);
        whichear = bleSelectedDeviceShard.getInt("whichear", 0);
        initial();
        configureBle();
        whichBleConnect();
    }

    private void configureBle() {


        // The addresses come from static fields in Constants, so this screen connects to whatever
        // aids were stored there before it opened.
        String ha_l_address = Constants.ha_l_address;
        String ha_r_address = Constants.ha_r_address;

        // Both progress views stay up until the first 7-byte notification is parsed in
        // refreshVolumeBar or refreshMode.
        progressBar.setVisibility(View.VISIBLE);
        progressTempView.setVisibility(View.VISIBLE);

        Log.d(TAG, "configureBle: ha_l_address " + ha_l_address);
        Log.d(TAG, "configureBle: ha_r_address " + ha_r_address);

        // Connection parameters for the hearing aids
        ConnectionConfiguration config = new ConnectionConfiguration();
        // Connects time out after 10 s and each request after 1 s; with auto-reconnect off, a
        // dropped link is not re-established by the library and ends in the DISCONNECTED branch.
        config.setConnectTimeoutMillis(10000);
        config.setRequestTimeoutMillis(1000);
        config.setAutoReconnect(false);

        // A null address leaves that device, and so that side's connection, unset; later writes to
        // that side are then skipped by their null checks.
        if (ha_l_address != null) {
            deviceL = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(ha_l_address));
        }

        if (ha_r_address != null) {
            deviceR = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(ha_r_address));
        }


        // Each call, including one from the Sync button, opens fresh connections and overwrites
        // connectionL and connectionR; results then arrive through onConnectionStateChanged.
        if ((whichear == 0 || whichear == 2) && deviceL != null) {
            connectionL = EasyBLE.getInstance().connect(deviceL, config);
            connectionL.setBluetoothGattCallback(new BluetoothGattCallback() {
            });
        }

        if ((whichear == 1 || whichear == 2) && deviceR != null) {
            connectionR = EasyBLE.getInstance().connect(deviceR, config);
            connectionR.setBluetoothGattCallback(new BluetoothGattCallback() {
            });
        }
    }


    /**
     * Binds all views and installs every listener once: seek bar, mode buttons, Sync, back,
     * fitting request and both LiveData observers, with this activity as their lifecycle owner.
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

        // Progress runs 0 to 30, and only even steps are sent, matching the 16 entries of
        // volumeMap and getHexValueFromVolume.
        volumeSeekbar.setMax(30);
        volumeSeekbar.setMin(0);

        commonMode = findViewById(R.id.common_mode);
        windNoiseMode = findViewById(R.id.wind_mode);
        meetingMode = findViewById(R.id.meeting_mode);
        balanced_mode = findViewById(R.id.balanced_mode);

        backBtn = findViewById(R.id.backBtn);
        hearing_aid_layout = findViewById(R.id.Hearing_aid_profile_layout);

        mBtnRequestFitting = findViewById(R.id.request_fitting_button);
        txtShowGraph = findViewById(R.id.btnShowGraph);

        // Shows the progress bar and asks GraphViewModel for the patient's RIC history; the answer
        // arrives in ricPatientFittingHistoryLiveData below, whose observer hides the bar. With
        // whichear 2 both branches run, so two requests are made with the same patient id.
        mBtnRequestFitting.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            if (whichear == 0 || whichear == 2) {
                graphViewModel.requestRICPatientHistory(getPatientIdFromSharedPreferences());
            }

            if (whichear == 1 || whichear == 2) {
                graphViewModel.requestRICPatientHistory(getPatientIdFromSharedPreferences());
            }
        });

        backBtn.setOnClickListener(view -> showDialogToAskExit());


        changeVolume();
        changeMode();

        // Reconnects the ears named by whichear; configureBle shows the progress views again until
        // a 7-byte notification hides them.
        btnSync.setOnClickListener(view -> {
            configureBle();
            oneTime = false;
        });


        // Registered here, once, so that Sync only rebuilds the connections.
        graphViewModel.patientFittingHistoryLiveData.observe(this, patientFittingHistoryResponse -> {
            // A plain fitting-history answer only shows a notice; nothing is written to the aids.
            ToastUtils.showLong("Coming Soon");
        });

        // Each side is written only when its connection exists and whichear includes that side, to
        // that side's connection. A failure on one side does not stop the other side.
        graphViewModel.ricPatientFittingHistoryLiveData.observe(this, allModesResponseData -> {

            if (connectionL != null) {
                if ((whichear == 0 || whichear == 2)) {
                    try {
                        Log.d(TAG, "configureBle: " + allModesResponseData);
                        // A null data or left-side object makes this chain throw into the catch
                        // below; a null or empty mode list instead takes the toast branch.
                        List<RICPatientData.ModeData> modeData = allModesResponseData.getData().getDataLeft().getModeData();
                        if (modeData != null && !modeData.isEmpty()){
                            // Check if the Android version is greater than or equal to Nougat (API level 24)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Writes are posted to the main looper at i*500 ms instead of
                                // being sent at once, spacing consecutive modes apart: four modes
                                // go out at 0, 500, 1000 and 1500 ms.
                                Handler handler = new Handler(Looper.getMainLooper());
                                for (int i = 0; i < modeData.size(); i++) {
                                    RICPatientData.ModeData data = modeData.get(i);
                                    final int delay = i * 500; // Delay in milliseconds
                                    // A null entry or null EQ list is skipped but still uses up
                                    // its time slot, since the delay comes from the index, not
                                    // from a count of sent packets.
                                    if (data != null && data.getEqValues() != null) {
                                        // convert this data.getEqValues() to byte[] then pass it to the writeData methods
                                        byte[] eqBytes = generateEqByteArray(data.getEqValues());
                                        // eqBytes is built before posting, so an EQ list of the
                                        // wrong size throws here inside the try, while entries
                                        // already posted are still written.
                                        handler.postDelayed(() -> {
                                            Log.d(TAG, "EQ Byte Data: " + bytesToHex(eqBytes));
                                            writeCharacteristic(connectionL, UUID.fromString(Constants.ric8_service_uuid_eq), UUID.fromString(Constants.ric8_write_char_uuid_eq), eqBytes);
                                        }, delay);
                                    }
                                }
                            }
                        }
                        else  Toast.makeText(this, "No Mode Data found", Toast.LENGTH_SHORT).show();

                        // Hidden as soon as the writes are scheduled, not when they finish; below
                        // API 24 nothing is scheduled, and this is the only effect.
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    } catch (Exception e) {
                        // Reached for any exception from the response chain or from
                        // generateEqByteArray; the toast reports the whole side as failed.
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                        ToastUtils.showLong("Fitting could not be applied");
                    }
                }
            }


            // Mirrors the left-side block with getDataRight and connectionR. Its delays also start
            // at 0 ms, so left and right packets for the same mode are posted for the same moment.
            if (connectionR != null) {
                if ((whichear == 1 || whichear == 2)) {
                    try {
                        List<RICPatientData.ModeData> modeData = allModesResponseData.getData().getDataRight().getModeData();
                        if (modeData != null && !modeData.isEmpty()){
                            // Check if the Android version is greater than or equal to Nougat (API level 24)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                for (int i = 0; i < modeData.size(); i++) {
                                    RICPatientData.ModeData data = modeData.get(i);
                                    final int delay = i * 500; // Delay in milliseconds
                                    if (data != null && data.getEqValues() != null) {
                                        byte[] eqBytes = generateEqByteArray(data.getEqValues());
                                        handler.postDelayed(() -> {
                                            Log.d(TAG, "configureBle: modeData " + data);
                                            writeCharacteristic(connectionR, UUID.fromString(Constants.ric8_service_uuid_eq), UUID.fromString(Constants.ric8_write_char_uuid_eq), eqBytes);
                                        }, delay);
                                    }
                                }
                            }
                        }
                        else  Toast.makeText(this, "No Mode Data found", Toast.LENGTH_SHORT).show();

                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    } catch (Exception e) {
                        runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                        ToastUtils.showLong("Fitting could not be applied");
                    }
                }
            }
        });
    }

    /**
     * Formats each byte as 0x plus two upper-case hex digits, separated by spaces, for logging;
     * {0x24, (byte) 0xFF} gives "0x24 0xFF", because Formatter prints a negative byte as its
     * unsigned value.
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("0x%02X ", b));
        }
        return sb.toString().trim();
    }

    /**
     * Parses hex tokens that have no 0x prefix and are separated by single spaces, so "1A FF"
     * gives {0x1A, (byte) 0xFF}; values above 7F wrap to negative bytes. Any token that is not
     * plain hex, including one with a 0x prefix, makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        String[] byteStrings = hexString.split(" ");
        byte[] bytes = new byte[byteStrings.length];
        for (int i = 0; i < byteStrings.length; i++) {
            bytes[i] = (byte) Integer.parseInt(byteStrings[i], 16);
        }
        return bytes;
    }

    /**
     * Updates the percentage label while dragging but writes to the aids only when the finger
     * lifts, so one drag sends one volume byte rather than one per step.
     */
    private void changeVolume() {

        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // An odd position is shown rounded up, matching the value sent on release; the
                // label changes only on API 24 and above.
                int roundedProgress = getRoundedProgress(seekBar.getProgress());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) volumePer.setText(roundedProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the released position to its volume byte, for example 13 rounds to 14
                // and sends 0x17, then lets write_hadata pick the ears from earSelected.
                int progress = seekBar.getProgress();
                int roundedProgress = getRoundedProgress(progress);

                byte[] bytes = getHexValueFromVolume(roundedProgress);
                write_hadata(bytes);
            }

        });

    }

    /**
     * Rounds an odd value up to the next even one: 7 becomes 8 and 29 becomes 30. Because the
     * bar's maximum is 30, the result never goes above 30.
     */
    private int getRoundedProgress(int progress) {
        if (progress % 2 != 0) {
            progress += 1;
        }
        return progress;
    }


    /**
     * Marks the two-ear layout when whichear is 2, then draws the header; it must run after
     * initial has bound the header views.
     */
    private void whichBleConnect() {
        if (whichear == 2) {
            bothConnected = true;
        }

        setVisibilityLayout();

    }

    /**
     * In two-ear mode the left aid starts selected, and the three header images switch earSelected
     * between left (0), right (1) and both (2). In single-ear mode, setSingleBle styles the
     * connected side and turns the other side into a link for adding a device.
     */
    private void setVisibilityLayout() {
        if (bothConnected) {
            singleBleConnectedLayout.setVisibility(View.GONE);
            bothBleConnectedLayout.setVisibility(View.VISIBLE);
            bothRightCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);
            bothLeftCircle.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
            bothTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));
            bothLeftImage.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            // Default target, so writes go to the left aid until another image is tapped.
            earSelected = 0;

            // earSelected is set before write_hadata runs, so the byte 6 is sent only to the newly
            // chosen ear.
            bothLeftImage.setOnClickListener(v -> {
                onLayoutClicked(v);
                earSelected = 0;
                oneTime = false;
                onLayoutChanged(bothLeftCircle);
                byte[] bytes = new byte[]{6};
                write_hadata(bytes);
            });

            // Same steps as the left image, for the right ear.
            bothRightImage.setOnClickListener(v -> {
                onLayoutClicked(v);
                oneTime = false;
                earSelected = 1;
                onLayoutChanged(bothRightCircle);
                byte[] bytes = new byte[]{6};
                write_hadata(bytes);
            });

            // Choosing the middle sends nothing. While earSelected is 2, later write_hadata calls
            // send to both ears.
            bothMiddleImage.setOnClickListener(v -> {
                earSelected = 2;
                oneTime = false;
                onLayoutClicked(v);
                onLayoutChanged(null);
            });
        } else {
            singleBleConnectedLayout.setVisibility(View.VISIBLE);
            bothBleConnectedLayout.setVisibility(View.GONE);
            setSingleBle();
        }
    }

    /**
     * Styles each side on its own. The side matching whichear is shown active, disabled and
     * without its plus icon, and becomes earSelected; the other side is dimmed to 40% alpha and
     * opens device selection when tapped. With whichear 0 the left side is active and the right
     * side is offered for pairing; with 1 it is the reverse.
     */
    private void setSingleBle() {

        if (whichear == 0) {
            earSelected = 0;
            leftBleLayout.setEnabled(false);
            leftPlus.setVisibility(View.GONE);
            bleHaL.setAlpha(1f);
            bleHaL.setBackground(ContextCompat.getDrawable(CustomizeRIC8BleActivity.this, R.drawable.selected_ble_background));
            leftCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
        } else {
            leftBleLayout.setEnabled(true);
            leftPlus.setVisibility(View.VISIBLE);
            bleHaL.setAlpha(0.4f);
            bleHaL.setBackground(ContextCompat.getDrawable(CustomizeRIC8BleActivity.this, R.drawable.unselected_ble_background));
            leftCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);
            // Opens ListBLEDevices to add the left aid as the second ear (whichEar 2, earSide 0)
            // and finishes this screen.
            leftBleLayout.setOnClickListener(v -> {
                // Resetting the bar fires onProgressChanged, which sets the label to 0%; no volume
                // is written, because a programmatic change does not call onStopTrackingTouch.
                volumeSeekbar.setProgress(0);

                Intent intent = new Intent(CustomizeRIC8BleActivity.this, ListBLEDevices.class);
                intent.putExtra("isCustom", true);
                intent.putExtra("whichEar", 2);
                intent.putExtra("earSide", 0);
                startActivity(intent);
                finish();
            });

        }

        if (whichear == 1) {
            earSelected = 1;
            rightBleLayout.setEnabled(false);
            rightPlus.setVisibility(View.GONE);
            bleHaR.setAlpha(1f);
            bleHaR.setBackground(ContextCompat.getDrawable(CustomizeRIC8BleActivity.this, R.drawable.selected_ble_background));
            rightCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);

        } else {
            rightBleLayout.setEnabled(true);
            rightPlus.setVisibility(View.VISIBLE);
            bleHaR.setAlpha(0.4f);
            rightCircleImg.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);
            bleHaR.setBackground(ContextCompat.getDrawable(CustomizeRIC8BleActivity.this, R.drawable.unselected_ble_background));
            rightBleLayout.setOnClickListener(v -> {
                volumeSeekbar.setProgress(0);

                Intent intent = new Intent(CustomizeRIC8BleActivity.this, ListBLEDevices.class);
                intent.putExtra("isCustom", true);
                intent.putExtra("whichEar", 2);
                intent.putExtra("earSide", 1);
                startActivity(intent);
                finish();
            });

        }

    }

    /**
     * Gives every header image the unselected background, then gives the tapped view the selected
     * one, so exactly one of the three is highlighted.
     */
    private void onLayoutClicked(View v) {
        bothRightImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        bothLeftImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        bothMiddleImage.setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_ble_background));
        v.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));

    }

    /**
     * Greys both circle icons and the middle label, then colours the chosen circle blue; passing
     * null colours the middle label instead, which marks both ears.
     */
    private void onLayoutChanged(ImageView v) {
        bothRightCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);
        bothLeftCircle.setColorFilter(ContextCompat.getColor(this, R.color.gray), PorterDuff.Mode.SRC_IN);

        bothTextView.setTextColor(ContextCompat.getColor(this, R.color.gray));

        if (v == null) {
            bothTextView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        } else {
            v.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
        }


    }

    /**
     * Back press opens the exit confirmation sheet instead of closing the screen directly.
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
     * Sends to the ear chosen by earSelected using the ric8 EQ characteristic, and to both ears
     * when earSelected is 2 (both). When it is -1 nothing is sent. In that case the progress bar
     * stays visible until a notification hides it.
     */
    public void write_hadata(byte[] bytes) {
        // Shown before the ear checks; besides notifications, showSnackbar and the fitting
        // observer also hide it.
        progressBar.setVisibility(View.VISIBLE);
        if (earSelected == 0 || earSelected == 2) {
            // Proceed with writing to connectionL
            if (connectionL != null) {
                // A side is written only when earSelected names it, its connection exists and
                // whichear includes it; with earSelected 2 and whichear 0, for example, only the
                // left aid is written.
                if ((whichear == 0 || whichear == 2)) {
                    writeCharacteristic(connectionL, UUID.fromString(Constants.ric8_service_uuid_eq), UUID.fromString(Constants.ric8_write_char_uuid_eq), bytes);
                }
            }}

        if (earSelected == 1 || earSelected == 2) {
                if (connectionR != null) {
                    if ((whichear == 1 || whichear == 2)) {
                        writeCharacteristic(connectionR, UUID.fromString(Constants.ric8_service_uuid_eq), UUID.fromString(Constants.ric8_write_char_uuid_eq), bytes);
                    }
            }
        }

    }


    /**
     * Builds and queues one write request. On success the callback reads the same characteristic
     * back through readCharacteristic; a failure is only logged. With a null connection nothing is
     * sent.
     */
    private void writeCharacteristic(Connection connection, UUID serviceUUID, UUID writeUUID, byte[] value) {
        RequestBuilderFactory factory = new RequestBuilderFactory();
        WriteCharacteristicBuilder writeCharacteristicBuilder = factory.getWriteCharacteristicBuilder(serviceUUID, writeUUID, value);

        if (connection != null) {
            int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            // Write-without-response is used whenever the characteristic advertises it; otherwise
            // an acknowledged write is used.
            if (connection.hasProperty(serviceUUID, writeUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            }
            // Splits the value into packets of MTU minus 3 bytes, the ATT header size, with 5 ms
            // between packets and 10 ms between requests; at the default MTU of 23, each packet
            // carries up to 20 bytes.
            writeCharacteristicBuilder.setWriteOptions(new WriteOptions.Builder()
                    .setPackageSize(connection.getMtu() - 3)
                    .setPackageWriteDelayMillis(5)
                    .setRequestWriteDelayMillis(10)
                    .setWaitWriteResult(true)
                    .setWriteType(writeType)
                    .build());

            writeCharacteristicBuilder.setCallback(new WriteCharacteristicCallback() {
                @Override
                @RunOn(ThreadMode.BACKGROUND)
                public void onCharacteristicWrite(Request request, byte[] value) {
                    // the main thread is not the main thread, because the callback method is marked as RunOn(ThreadMode.BACKGROUND)
                    Log.d(TAG, "main thread ：" + (Looper.getMainLooper() == Looper.myLooper()) + ", Successfully written：" + StringUtils.toHex(value, " "));
                    // Proceed with reading the characteristic after successful write
                    readCharacteristic(connection, serviceUUID, writeUUID);
                }

                @Override
                public void onRequestFailed(Request request, int status, Object extra) {
                    // Handle write failure
                    Log.d(TAG, "onRequestFailed: " + status);
                }
            });

            Request writeRequest = writeCharacteristicBuilder.build();
            writeRequest.execute(connection);
        }
    }

    /**
     * Queues a read of the given characteristic, with a fresh random tag and the highest int
     * priority. It is used after each successful write, and the value read is only logged.
     */
    private void readCharacteristic(Connection connection, UUID serviceUUID, UUID readUUID) {
        RequestBuilderFactory factory = new RequestBuilderFactory();
        RequestBuilder<ReadCharacteristicCallback> read = factory.getReadCharacteristicBuilder(serviceUUID, readUUID);
        read.setTag(UUID.randomUUID().toString());
        read.setPriority(Integer.MAX_VALUE);

        read.setCallback(new ReadCharacteristicCallback() {
            @RunOn(ThreadMode.BACKGROUND)
            @Override
            public void onCharacteristicRead(Request request, byte[] value) {
                // the main thred is not the main thred, because the callback method is marked as RunOn(ThreadMode.BACKGROUND)
                Log.d(TAG, "main thread：" + (Looper.getMainLooper() == Looper.myLooper()) + ", Read the characteristic value：" + StringUtils.toHex(value, " "));
            }

            @Override
            public void onRequestFailed(Request request, int status, Object extra) {
                // Handle read failure
                Log.d(TAG, "onRequestFailed: ");
            }
        });

        if (connection != null) {
        Request readRequest = read.build();
            readRequest.execute(connection);
        }
    }


    /**
     * Handles library connection events for either aid. A drop shows the blocking warning sheet.
     * Service discovery records the device's GATT tree, enables notifications on the ric8 notify
     * characteristic and, once that request completes, wakes each ear whichear includes. Every
     * state ends by refreshing the options menu.
     */
    @Observe
    @RunOn(ThreadMode.MAIN)
    @Tag("onConnectionStateChanged")
    @Override
    public void onConnectionStateChanged(Device device) {
        Log.d(TAG, "main thread 123：" + (Looper.getMainLooper() == Looper.myLooper()) + ", Connection Status ：" + device.getConnectionState() + ", Connection Status ：" + device.getName());
        switch (device.getConnectionState()) {
            // A disconnect of either ear leads to the non-cancelable warning, whose only action
            // leaves this screen.
            case DISCONNECTED:
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialogToWarn();
                    }
                });
                break;
            case SERVICE_DISCOVERED:
                // This state indicates that BLE is connected, service discovered and ready to read/write characteristics
                Connection connection = EasyBLE.getInstance().getConnection(device);
                // Rebuilt from scratch so that ids restart at 0 for each discovered device.
                itemList.clear();
                int id = 0;
                for (BluetoothGattService service : connection.getGatt().getServices()) {
                    // Add service node
                    Item serviceItem = new Item(id, 0, 0);
                    serviceItem.isService = true;
                    serviceItem.service = service;
                    itemList.add(serviceItem);
                    int serviceId = id;
                    id++;
                    // Add sub-node, feature
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Item charItem = new Item(id, serviceId, 1);
                        charItem.service = service;
                        charItem.characteristic = characteristic;
                        itemList.add(charItem);
                        id++;
                    }
                }
                RequestBuilderFactory requestBuilderFactory = new RequestBuilderFactory();

                // The connections are refreshed and woken only inside this completion callback, so
                // the wake-up writes follow the notification request on this device.
                connection.execute(requestBuilderFactory.getSetNotificationBuilder(UUID.fromString(Constants.ric8_service_uuid_eq), UUID.fromString(Constants.ric8_notify_char_uuid_eq), true).setCallback(new NotificationChangeCallback() {
                    @Override
                    public void onNotificationChanged(Request request, boolean isEnabled) {
                        Log.d(TAG, "onNotificationChanged: " + request);
                        // Devices are rebuilt from the stored addresses, and their current
                        // connections are fetched from EasyBLE, replacing connectionL and
                        // connectionR.
                        if(Constants.ha_l_address != null) {
                            deviceL = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(Constants.ha_l_address));
                        }

                        if (Constants.ha_r_address != null) {
                            deviceR = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(Constants.ha_r_address));
                        }

                        // Every chosen ear is woken, whichever device raised this event, so with
                        // whichear 2 each ear's discovery wakes both ears.
                        if ((whichear == 0 || whichear == 2) && deviceL != null) {
                            connectionL = EasyBLE.getInstance().getConnection(deviceL);
                            wakeUpBLE(connectionL);
                        }
                        if ((whichear == 1 || whichear == 2) && deviceR != null) {
                            connectionR = EasyBLE.getInstance().getConnection(deviceR);
                            wakeUpBLE(connectionR);
                        }
                    }

                    @Override
                    public void onRequestFailed(Request request, int status, Object extra) {
                        Log.d(TAG, "onRequestFailed: " + status);
                    }
                }).build());
                break;
            default:
                break;
        }
        invalidateOptionsMenu();
    }

    /**
     * Wakes one ear with two ordered writes. First, write_hadata sends 0x02 to the ric8 EQ
     * characteristic of the ears in earSelected, and the same byte goes to the ric write
     * characteristic of this connection. Only after that second write succeeds does requestDSPData
     * send 0x06 on the same connection, so the two bytes arrive in that order.
     */
    private void wakeUpBLE(Connection connection){
        byte[] wakeUpData = new byte[]{0x02};
        write_hadata(wakeUpData);

        RequestBuilderFactory requestBuilderFactory = new RequestBuilderFactory();
        connection.execute(requestBuilderFactory.getWriteCharacteristicBuilder(
                UUID.fromString(Constants.ric_service_uuid_eq),
                UUID.fromString(Constants.ric_write_char_uuid_eq),
                wakeUpData).setCallback(new WriteCharacteristicCallback() {
            @Override
            public void onRequestFailed(Request request, int status, Object extra) {
                Log.d(TAG, "onRequestFailed: "+ status);
            }
            @Override
            public void onCharacteristicWrite(Request request, byte[] value) {
                    requestDSPData(connection);
            }
        }).build());
    }

    /**
     * Writes the single byte 0x06 to the ric write characteristic of the given connection; success
     * only logs the written bytes, and failure only logs its status.
     */
    private void requestDSPData(Connection connection){
        byte[] requestDspData = new byte[]{0x06};

        RequestBuilderFactory requestBuilderFactory = new RequestBuilderFactory();
        connection.execute(requestBuilderFactory.getWriteCharacteristicBuilder(
                UUID.fromString(Constants.ric_service_uuid_eq),
                UUID.fromString(Constants.ric_write_char_uuid_eq),
                requestDspData).setCallback(new WriteCharacteristicCallback() {
            @Override
            public void onRequestFailed(Request request, int status, Object extra) {
                Log.d(TAG, "onRequestFailed: "+ status);
            }
            @Override
            public void onCharacteristicWrite(Request request, byte[] value) {
                    Log.d(TAG, "onCharacteristicWrite: "+ Arrays.toString(value));
            }
        }).build());
    }

    /**
     * Tells the user whether a notification or indication was switched on or off; requests of type
     * SET_NOTIFICATION are reported as notifications, and all others as indications.
     */
    @Observe
    @Override
    public void onNotificationChanged(Request request, boolean isNotify) {
        Log.d(TAG, "主线程：" + (Looper.getMainLooper() == Looper.myLooper()) + ", 通知/Indication：" + (isNotify ? "开启" : "关闭"));
        if (request.getType() == RequestType.SET_NOTIFICATION) {
            if (isNotify) {
                ToastUtils.showShort("Notifications are on");
            } else {
                ToastUtils.showShort("Notifications are off");
            }
        } else {
            if (isNotify) {
                ToastUtils.showShort("Indication turned on");
            } else {
                ToastUtils.showShort("Indication is off");
            }
        }
    }

    /**
     * Every characteristic change, from either ear and any characteristic, goes to
     * parseReceivedData, which ignores packets that are not 7 bytes long.
     */
    @Observe
    @Override
    public void onCharacteristicChanged(Device device, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        parseReceivedData(value);
    }

    /**
     * 500 ms after a reported write, byte 6 is written through write_hadata unless the written
     * value was 7 or 5 bytes long or started with 0x06. A one-byte volume write of 0x15 is
     * therefore followed by 6, while that write of 6 starts with 0x06 and triggers nothing
     * further.
     */
    @Override
    public void onCharacteristicWrite(Request request, byte[] value) {
        Log.d("EasyBLE", "Main thred ：" + StringUtils.toHex(value, " "));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Log.d("EasyBLE", "1 second delay completed after writing 0x06");

            if (!(value.length == 7 || value[0] == 0x06 || value.length == 5)) {
                Log.d("EasyBLE", "Main thred 2：" + StringUtils.toHex(value, " "));
                byte[] packet = new byte[]{6};
                write_hadata(packet);

            }
        }, 500);
    }


    @Override
    public void onCharacteristicRead(Request request, byte[] value) {
        super.onCharacteristicRead(request, value);
    }

    /**
     * Shows a warning sheet that back presses and outside taps cannot dismiss; its OK button opens
     * PairedScreenActivity and finishes this screen. The layout is set again on each call, so
     * repeated disconnects reuse the same sheet.
     */
    private void showDialogToWarn() {
        bsdWarning.setContentView(R.layout.dialog_warning);
        AppCompatButton btnOk = bsdWarning.findViewById(R.id.btnOk);

        bsdWarning.setCancelable(false);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomizeRIC8BleActivity.this,PairedScreenActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bsdWarning.show();
    }


    /**
     * Builds the exit sheet on bsModeSwitchDialog. Cancel only closes it; Quit also ends the
     * connections and opens PairedScreenActivity in a new task before finishing this screen.
     */
    private void showDialogToAskExit() {
        bsModeSwitchDialog.setContentView(R.layout.bsd_exit);
        AppCompatButton btnCancel = bsModeSwitchDialog.findViewById(R.id.btnCancel);
        AppCompatButton btnQuit = bsModeSwitchDialog.findViewById(R.id.btnQuit);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsModeSwitchDialog.cancel();
            }
        });

        btnQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bsModeSwitchDialog.cancel();
                // Quitting disconnects each connection that exists for the known devices.
                if (deviceL != null) {
                    Connection connection = EasyBLE.getInstance().getConnection(deviceL);
                    if (connection != null) connection.disconnect();
                }
                if (deviceR != null) {
                    Connection connection = EasyBLE.getInstance().getConnection(deviceR);
                    if (connection != null) connection.disconnect();
                }
                Intent intent = new Intent(CustomizeRIC8BleActivity.this, PairedScreenActivity.class);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        bsModeSwitchDialog.show();
    }


    /**
     * Tree node for one GATT entry in itemList: a service node has isService set and only service
     * filled, while a characteristic node holds both its service and its characteristic.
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
     * Byte 5 is looked up in volumeMap and byte 6 in modeMap; for example, a packet ending in 0x15
     * 0x0C sets the bar to 10 and selects wind noise. A null packet, or one of any other length,
     * is only logged.
     */
    public void parseReceivedData(byte[] data) {
        Log.d("EasyBLE", "Main thred 3：" + StringUtils.toHex(data, " "));
        if (data == null || data.length != 7) {
            Log.d(TAG, " EQ Byte Data parseReceivedData: data " + Arrays.toString(data));
            // Only 7-byte packets carry the volume and mode values
            return;
        }

        List<String> hexValues = new ArrayList<>();
        for (byte b : data) {
            // Each byte becomes the 0xNN text with upper-case digits, the exact form the map keys
            // use.
            hexValues.add(formatHexString(b));
        }
        Log.d(TAG, "parseReceivedData: hexValues " + hexValues);
        refreshVolumeBar(hexValues.get(5));
        refreshMode(hexValues.get(6));
    }


    /**
     * Applies a volume code on the UI thread. Map.getOrDefault exists only from API 24, so below
     * that the whole update, including hiding the progress views, is skipped.
     */
    public void refreshVolumeBar(String data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int volumeLevel = volumeMap.getOrDefault(data, 0);
            Log.d(TAG, "parseReceivedData: volume " + volumeLevel);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress views are hidden even for an unknown code; only the bar and
                    // label wait for a code found in volumeMap, such as 0x1F, which sets both to
                    // 30.
                    progressBar.setVisibility(View.GONE);
                    if (progressTempView.getVisibility() == View.VISIBLE) {
                        progressTempView.setVisibility(View.GONE);
                    }
                    if (volumeMap.containsKey(data)) {
                        Log.d(TAG, "onProgressChanged:123 " + data);
                        // Get the progress value for the corresponding volume level
                        volumeSeekbar.setProgress(volumeMap.getOrDefault(data, 0));
                        volumePer.setText(volumeMap.getOrDefault(data, 0) + "%");
                    }

                }
            });
        }
    }

    /**
     * Resets all four mode backgrounds, then marks at most one as selected. An unknown code, or
     * any code below API 24, leaves modeValue at 0, so no button stays selected; the progress
     * views are hidden in every case.
     */
    public void refreshMode(String data) {
            runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int modeValue = 0;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    modeValue = modeMap.getOrDefault(data, 0);
                    Log.d(TAG, "parseReceivedData: Mode " + modeValue);
                    if (modeMap.containsKey(data)) {
                        modeValue = modeMap.getOrDefault(data, 0);
                    }
                }

                progressBar.setVisibility(View.GONE);
                if (progressTempView.getVisibility() == View.VISIBLE) {
                    progressTempView.setVisibility(View.GONE);
                }

                commonMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
                windNoiseMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
                meetingMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
                balanced_mode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.mode_background));
                if (modeValue == 1) {
                    commonMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
                }
                if (modeValue == 2) {
                    windNoiseMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
                }
                if (modeValue == 3) {
                    meetingMode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
                }

                if (modeValue == 4) {
                    balanced_mode.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selected_mode));
                }

            }
        });
    }

    /**
     * Formats one byte as 0x plus two upper-case hex digits, the form of the volumeMap and modeMap
     * keys; (byte) 0xAB gives "0xAB".
     */
    private String formatHexString(byte data) {
        return String.format("0x%02X", data);
    }

    /**
     * Each mode button first shows its confirmation snackbar, which also hides the progress bar,
     * and then writes that button's mode byte.
     */
    private void changeMode() {

        commonMode.setOnClickListener(v -> {
            showSnackbar(v.getRootView(), "General mode enabled", 2000);
            onClickChangeMode(v, earSelected);
        });
        windNoiseMode.setOnClickListener(v -> {
            showSnackbar(v.getRootView(), "Outdoor mode enabled", 2000);
            onClickChangeMode(v, earSelected);
        });
        meetingMode.setOnClickListener(v -> {
            showSnackbar(v.getRootView(), "Meeting mode enabled", 2000);
            onClickChangeMode(v, earSelected);
        });
        balanced_mode.setOnClickListener(v -> {
            showSnackbar(v.getRootView(), "Balance mode enabled", 2000);
            onClickChangeMode(v, earSelected);
        });
    }

    /**
     * Picks the mode byte from the tapped view id: common 0x0B, wind 0x0C, meeting 0x0D, balanced
     * 0x0E; any other view leaves modeData null, and nothing is sent. The ears written follow
     * whichear alone, and the target is the ric write characteristic, not the ric8 EQ one used by
     * write_hadata.
     */
    private void onClickChangeMode(View v, int earSelected) {
        byte[] modeData = null;

        int id = v.getId();
        if (id == R.id.common_mode) {
            modeData = getModeData(0x0B);
        } else if (id == R.id.wind_mode) {
            modeData = getModeData(0x0C);
        } else if (id == R.id.meeting_mode) {
            modeData = getModeData(0x0D);
        } else if (id == R.id.balanced_mode) {
            modeData = getModeData(0x0E);
        }

        if (modeData != null) {
            // With both ears, the right copy is posted 500 ms after the left write is queued, so
            // the two mode writes do not go out together.
            if (whichear == 2) {
                if (connectionL != null) {
                    writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), modeData);
                }
                if (connectionR != null) {
                    final byte[] rightModeData = modeData;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), rightModeData), 500);
                }
            } else if (whichear == 0) {
                if (connectionL != null) {
                    writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), modeData);
                }
            } else if (whichear == 1) {
                if (connectionR != null) {
                    writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), modeData);
                }
            }
        }
    }

    /**
     * Builds a snackbar with no text of its own and a transparent, unpadded background, and
     * inserts the inflated snackbar_layout, carrying the message, as its first child. It also
     * hides the progress bar.
     */
    public void showSnackbar(View v, String message, int duration) {
        progressBar.setVisibility(View.GONE);
        Snackbar snackbar = Snackbar.make(v, "", duration);
        LayoutInflater inflater = getLayoutInflater();
        View snackbarView = inflater.inflate(R.layout.snackbar_layout, null);
        snackbar.getView().setBackgroundColor(Color.TRANSPARENT);

        TextView tv_text = snackbarView.findViewById(R.id.textView1);
        tv_text.setText(message);

        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setPadding(0, 0, 0, 0);
        snackbarLayout.addView(snackbarView, 0);

        snackbar.show();
    }

    /**
     * Reads patient_id from its own preference file, separate from BleSelected; the result feeds
     * both history requests.
     */
    private String getPatientIdFromSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("patient_id", "");
    }

    /**
     * Packs eight EQ band values into five bytes, each a fixed base (0x20, 0x30, 0x70, 0x50, 0x60)
     * plus a level from 0 to 15. Bands 0-1, 4-5 and 6-7 are averaged; bands 2 and 3 are used
     * alone. For example, {3,5,20,-2,4,7,10,11} gives 0x24 0x3F 0x70 0x55 0x6A.
     */
    private byte[] generateEqByteArray(int[] eqValues) {

        // Any count other than exactly eight throws IllegalArgumentException, which the fitting
        // observer catches and reports as a failed fitting.
        if (eqValues == null || eqValues.length != 8) {
            throw new IllegalArgumentException("eqValues must contain exactly 8 items.");
        }

        // Integer division truncates toward zero, so (3 + 4) / 2 gives 3, and (-3 + 0) / 2 gives
        // -1, which clamp raises to 0.
        byte firstByte = (byte) (clamp((eqValues[0] + eqValues[1]) / 2) + 0x20);
        byte secondByte = (byte) (clamp(eqValues[2]) + 0x30);
        byte thirdByte = (byte) (clamp(eqValues[3]) + 0x70);
        byte fourthByte = (byte) (clamp((eqValues[4] + eqValues[5]) / 2) + 0x50);
        byte fifthByte = (byte) (clamp((eqValues[6] + eqValues[7]) / 2) + 0x60);

        byte[] result = new byte[5];
        result[0] = firstByte;
        result[1] = secondByte;
        result[2] = thirdByte;
        result[3] = fourthByte;
        result[4] = fifthByte;

        return result;
    }

    /**
     * Limits a level to 0..15, so adding a base never carries into its high digit: 20 becomes 15
     * and -2 becomes 0.
     */
    int clamp(int value) {
        return Math.max(0, Math.min(0x0F, value));
    }

    /**
     * Inverse of volumeMap: 0 gives 0x10 and each step of 2 adds one, so 14 gives 0x17. Any other
     * input, such as an odd or out-of-range value, falls to the default 0x1F, the code for 30.
     */
    private byte[] getHexValueFromVolume(int roundedProgress) {
        switch (roundedProgress) {
            case 0:
                return new byte[]{0x10};
            case 2:
                return new byte[]{0x11};
            case 4:
                return new byte[]{0x12};
            case 6:
                return new byte[]{0x13};
            case 8:
                return new byte[]{0x14};
            case 10:
                return new byte[]{0x15};
            case 12:
                return new byte[]{0x16};
            case 14:
                return new byte[]{0x17};
            case 16:
                return new byte[]{0x18};
            case 18:
                return new byte[]{0x19};
            case 20:
                return new byte[]{0x1A};
            case 22:
                return new byte[]{0x1B};
            case 24:
                return new byte[]{0x1C};
            case 26:
                return new byte[]{0x1D};
            case 28:
                return new byte[]{0x1E};
            case 30:
                return new byte[]{0x1F};
            default:
                return new byte[]{0x1F};
        }
    }
    /**
     * Wraps one mode code in a one-element array; the cast keeps only the low 8 bits of data.
     */
    private byte[] getModeData(int data) {
        return new byte[]{(byte) data};

    }
}
