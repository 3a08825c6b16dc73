/*
 * Shows one ear's seven-band fitting curve as a line chart and keeps a Bluetooth LE link open to
 * the hearing aid or aids picked by the whichear extra. onCreate reads whichear first, opens the
 * matching EasyBLE connections, loads stored band values from the STORE_FITTING preferences and
 * draws them. The request button asks GraphViewModel for patient history; each LiveData result is
 * saved back into the same preferences and redrawn. On the BLE side, service discovery builds a
 * tree of services and characteristics, asks for a larger MTU and reads the characteristic. Every
 * finished write is followed by a read, which stores the bytes in arr_hadataL or arr_hadataR.
 */
package com.obvevex.hearingaid;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import cn.wandersnail.ble.callback.MtuChangeCallback;
import cn.wandersnail.ble.callback.ReadCharacteristicCallback;
import cn.wandersnail.ble.callback.WriteCharacteristicCallback;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.RunOn;
import cn.wandersnail.commons.poster.Tag;
import cn.wandersnail.commons.poster.ThreadMode;
import cn.wandersnail.commons.util.StringUtils;
import cn.wandersnail.commons.util.ToastUtils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.obvevex.hearingaid.remotefitting.GraphViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The screen's state depends on whichear: 0 means left, 1 means right and 2 means both. That value
 * decides which connections exist, which layout is shown and where write_hadata sends data.
 */
public class GraphActivity extends BaseActivity  {
    ImageView back, leftDeviceBack, rightDeviceBack, leftcircle, rightcircle, bothleftDeviceBack, bothrightDeviceBack;
    ConstraintLayout leftDeviceLayout, RightDeviceLayout, bothleftble, bothRightble;
    LinearLayout leftYarightShowLayout;
    RelativeLayout mainBothConnectedlayout;
    CustomizeBleActivity customizeBleActivity;
    SharedPreferences storeFittingDataPref;
    SharedPreferences.Editor editFittingData;
    /**
     * leftCon and rightCon are read from preferences, but only bothCon and whichear steer the
     * layout. bothCon becomes true only when whichear is 2.
     */
    boolean leftCon = false, rightCon = false, bothCon = false;
    SharedPreferences getBleConnectedSharedGraph;
    LineChart lineChart;
    /**
     * Seven frequency labels, one per chart entry; an entry's x index picks its label.
     */
    private List<String> xValues;
    /**
     * Cleared and rebuilt on every SERVICE_DISCOVERED event, so it holds only the last discovered
     * device's tree.
     */
    private List<Item> itemList = new ArrayList<>();
    /**
     * Last bytes read back from each side's characteristic. Both are null until the first read
     * completes, and configureBle clears them.
     */
    public byte[] arr_hadataL;
    public byte[] arr_hadataR;
    /**
     * A connection stays null when its side isn't selected by whichear or when its address
     * constant is null.
     */
    private Connection connectionL, connectionR;
    private Device deviceL, deviceR;
    LinearLayout mBtnRequestFitting;
    /**
     * Copy of the left fitting bytes from the latest history response; the same bytes are stored
     * as Base64.
     */
    byte[] tempArrData;
    GraphViewModel graphViewModel = new GraphViewModel();
    /**
     * Defaults to 0 (left) when the intent carries no whichear extra.
     */
    int whichear;

    /**
     * Band values drawn at chart indexes 0 to 6. There are seven fields and no f7, so f8 is the
     * seventh point.
     */
    int f1 = 0;
    int f2 = 0;
    int f3 = 0;
    int f4 = 0;
    int f5 = 0;
    int f6 = 0;
    int f8 = 0;

    Dialog dialog;

    @SuppressLint({"MissingInflatedId", "SetTextI18n", "ClickableViewAccessibility"})

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        Window win = getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Same preferences file that the history observer writes, so values saved there show up on
        // the next launch.
        storeFittingDataPref = getSharedPreferences("STORE_FITTING", MODE_PRIVATE);
        editFittingData = storeFittingDataPref.edit();
        dialog = new Dialog(this);
        whichear = getIntent().getIntExtra("whichear",0);
        // Must run after whichear is read, because configureBle connects only the sides that
        // whichear selects.
        configureBle();
         // When whichear is 2, neither branch runs, so f1 to f8 stay 0 and the first chart is flat
         // at zero.
         if(whichear == 0) {
             f1 = storeFittingDataPref.getInt("lf1", 0);
             f2 = storeFittingDataPref.getInt("lf2", 0);
             f3 = storeFittingDataPref.getInt("lf3", 0);
             f4 = storeFittingDataPref.getInt("lf4", 0);
             f5 = storeFittingDataPref.getInt("lf5", 0);
             f6 = storeFittingDataPref.getInt("lf6", 0);
             // Key lf7 fills f8, matching how the observer stores the eighth patient value under
             // lf7.
             f8 = storeFittingDataPref.getInt("lf7", 0);
         }else if(whichear == 1) {
             f1 = storeFittingDataPref.getInt("rf1", 0);
             f2 = storeFittingDataPref.getInt("rf2", 0);
             f3 = storeFittingDataPref.getInt("rf3", 0);
             f4 = storeFittingDataPref.getInt("rf4", 0);
             f5 = storeFittingDataPref.getInt("rf5", 0);
             f6 = storeFittingDataPref.getInt("rf6", 0);
             f8 = storeFittingDataPref.getInt("rf7", 0);
         }
         customizeBleActivity = new CustomizeBleActivity();
         // Runs for each history result while this activity is active. It saves the result first
         // and then redraws, so preferences and chart show the same values.
         graphViewModel.patientFittingHistoryLiveData.observe(this,(patientFittingHistory)->{
             Log.d("TAG", "onCreate: "+patientFittingHistory);
             // Only the left fitting bytes are kept, whatever whichear is.
             tempArrData = patientFittingHistory.getData().getDataLeft().getFitting_data().clone();
             String data = Base64.encodeToString(tempArrData, Base64.DEFAULT);
             editFittingData.putString("fittingByte", data);
             editFittingData.putInt("lf1", patientFittingHistory.getData().getPatientDetails().getLf1());
             editFittingData.putInt("lf2", patientFittingHistory.getData().getPatientDetails().getLf2());
             editFittingData.putInt("lf3", patientFittingHistory.getData().getPatientDetails().getLf3());
             editFittingData.putInt("lf4", patientFittingHistory.getData().getPatientDetails().getLf4());
             editFittingData.putInt("lf5", patientFittingHistory.getData().getPatientDetails().getLf5());
             editFittingData.putInt("lf6", patientFittingHistory.getData().getPatientDetails().getLf6());
             // The eighth detail value goes into slot lf7; rf7 below follows the same pattern.
             editFittingData.putInt("lf7", patientFittingHistory.getData().getPatientDetails().getLf8());

             editFittingData.putInt("rf1", patientFittingHistory.getData().getPatientDetails().getRf1());
             editFittingData.putInt("rf2", patientFittingHistory.getData().getPatientDetails().getRf2());
             editFittingData.putInt("rf3", patientFittingHistory.getData().getPatientDetails().getRf3());
             editFittingData.putInt("rf4", patientFittingHistory.getData().getPatientDetails().getRf4());
             editFittingData.putInt("rf5", patientFittingHistory.getData().getPatientDetails().getRf5());
             editFittingData.putInt("rf6", patientFittingHistory.getData().getPatientDetails().getRf6());
             editFittingData.putInt("rf7", patientFittingHistory.getData().getPatientDetails().getRf8());
             // commit writes to disk synchronously before the redraw below.
             editFittingData.commit();
             editFittingData.apply();

             // Redraws with the freshly received values for the selected ear; with whichear 2 the
             // chart keeps its old data.
             if(whichear == 0 ) {
                 graphcode(patientFittingHistory.getData().getPatientDetails().getLf1(), patientFittingHistory.getData().getPatientDetails().getLf2(), patientFittingHistory.getData().getPatientDetails().getLf3(), patientFittingHistory.getData().getPatientDetails().getLf4(), patientFittingHistory.getData().getPatientDetails().getLf5(), patientFittingHistory.getData().getPatientDetails().getLf6(), patientFittingHistory.getData().getPatientDetails().getLf8());
             }else if(whichear == 1 ) {
                 graphcode(patientFittingHistory.getData().getPatientDetails().getRf1(), patientFittingHistory.getData().getPatientDetails().getRf2(), patientFittingHistory.getData().getPatientDetails().getRf3(), patientFittingHistory.getData().getPatientDetails().getRf4(), patientFittingHistory.getData().getPatientDetails().getRf5(), patientFittingHistory.getData().getPatientDetails().getRf6(), patientFittingHistory.getData().getPatientDetails().getRf8());
             }

         });

         // Views and the BleSelected preferences are bound here. This must happen before
         // whichBleConnect and graphcode, which use them.
         intializationId();
         whichBleConnect();
         // First drawing uses the stored values, before any history request has been answered.
         graphcode(f1, f2, f3, f4, f5, f6, f8);
         backEvent();

    }

    /**
     * Each int is narrowed to its low 8 bits. For example, 200 becomes -56 and 256 becomes 0. The
     * array has the same length as the input.
     */
    private byte[] getByte8Array(int[] arr) {
        byte b[] = new byte[arr.length];
        for (int i = 0; i < arr.length; i++) {
            b[i] = (byte) arr[i];
        }
        Log.d("TAG1", "getByte8Array: \n "+Arrays.toString(b));
        Log.d("TAG1", "getByte8Array: \n "+b.length);
        return b;
    }


    /**
     * Binds every view this activity touches and opens the BleSelected preferences that
     * whichBleConnect reads.
     */
    private void intializationId() {
        lineChart = findViewById(R.id.chart1);
        getBleConnectedSharedGraph = getSharedPreferences("BleSelected", MODE_PRIVATE);
        leftDeviceLayout = findViewById(R.id.graph_activity_small_left_layout);
        RightDeviceLayout = findViewById(R.id.graph_activity_small_right_layout);

        leftDeviceBack = findViewById(R.id.graph_activity_ble_connect_ha_l);
        rightDeviceBack = findViewById(R.id.graph_activity_ble_connect_ha_r);
        bothleftDeviceBack = findViewById(R.id.graph_activity_ble_ha_l);
        bothrightDeviceBack = findViewById(R.id.graph_activity_ble_ha_r);
        mBtnRequestFitting = findViewById(R.id.request_fitting_button);

        back = findViewById(R.id.backb);
        mainBothConnectedlayout = findViewById(R.id.graph_activity_both_connect_layout);
        leftYarightShowLayout = findViewById(R.id.graph_activity_both_connect);

        bothleftble = findViewById(R.id.grapha_activity_left_layout);
        bothRightble = findViewById(R.id.graph_activity_right_layout);

        leftcircle = findViewById(R.id.graph_activity_l_circle_custom);
        rightcircle = findViewById(R.id.graph_activity_r_circle_custom);

        mBtnRequestFitting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history request uses the stored patient id, or an empty string when none is
                // saved.
                graphViewModel.requestPatientHistory(getPatientIdFromSharedPreferences());
            }
        });

    }

    /**
     * Reads from its own preferences file, separate from STORE_FITTING and BleSelected.
     */
    private String getPatientIdFromSharedPreferences() {
        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", MODE_PRIVATE);
        return sharedPreferences.getString("patient_id", "");
    }

    /**
     * Builds a new single-set LineData on each call and replaces whatever the chart showed before.
     * Touch is disabled, so the chart can't be panned or zoomed.
     */
    private void graphcode(int f1, int f2, int f3, int f4, int f5, int f6, int f8){
        lineChart.setDrawBorders(false);
        lineChart.setPinchZoom(false);
        lineChart.setTouchEnabled(false);

        LineDataSet lineDataSet2 = new LineDataSet(datavalues(f1, f2, f3, f4, f5, f6, f8), "");

        lineDataSet2.setLineWidth(1.5f);
        lineDataSet2.setCircleColor(Color.parseColor("#3C508B")); // Set circle color to the same as line color
        lineDataSet2.setCircleHoleColor(Color.parseColor("#FFEAE0")); // Set circle hole color
        lineDataSet2.setCircleRadius(7f); // Increase the circle radius
        lineDataSet2.setCircleHoleRadius(5.5f); // Increase the hole radius slightly
        lineDataSet2.setDrawFilled(true);
        // The gradient drawable fill is used only from API 18 up; older devices get a flat fill
        // color.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.gradient);
            lineDataSet2.setFillDrawable(drawable);
        } else {
            lineDataSet2.setFillColor(Color.parseColor("#E2B29D"));
        }

        // Draws a smoothed curve through the seven points instead of straight segments.
        lineDataSet2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet2.setColor(Color.parseColor("#3C508B"));
        // Hides the numbers that would otherwise be printed at each point.
        lineDataSet2.setDrawValues(false);

        lineChart.getAxisRight().setEnabled(false); // Disable the right Y-axis

        Description description = lineChart.getDescription();
        description.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        // Axis settings are applied again on every redraw, so repeated calls leave the same setup.
        xAxisValue();
        yAxisValue();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(lineDataSet2);

        LineData lineData = new LineData(dataSets);
        // The new data replaces the old, and invalidate makes the chart redraw now.
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    private void xAxisValue() {
        //X-AXIS
        xValues = Arrays.asList("250", "500", "1K", "2K", "3k", "5K", "8K");
        // IndexAxisValueFormatter maps x to a list position. For example, x = 3 is labelled "2K".
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));
        // Seven labels with granularity 1 give one label per entry and no repeated labels at
        // fractional positions.
        xAxis.setLabelCount(7);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(Color.parseColor("#3C508B"));
    }

    /**
     * The left axis is fixed at 0 to 100, whatever the data.
     */
    private void yAxisValue() {
        //Y-AXIS
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(Color.parseColor("#3C508B"));
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        // Eleven labels over 0 to 100 put a label every 10 units: 0, 10, up to 100.
        leftAxis.setLabelCount(11);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisLineWidth(1.1f);
        leftAxis.setGranularity(1f);
    }


    /**
     * X positions 0..6 are indexes into xValues, not frequencies; f1..f8 must arrive in band order.
     */
    private List<Entry> datavalues(int f1, int f2, int f3, int f4, int f5, int f6, int f8)
    {

        // For example, f4 becomes Entry(3, f4) and appears under "2K", while f8 becomes Entry(6,
        // f8) under "8K".
        List<Entry> dataVals = new ArrayList<>();

        dataVals.add(new Entry(0, f1));
        dataVals.add(new Entry(1, f2));
        dataVals.add(new Entry(2, f3));
        dataVals.add(new Entry(3, f4));
        dataVals.add(new Entry(4, f5));
        dataVals.add(new Entry(5, f6));
        dataVals.add(new Entry(6, f8));

        return dataVals;
    }

    /**
     * Opens CustomizeBleActivity and finishes this screen, so pressing back there doesn't return
     * here.
     */
    private void backEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i2 = new Intent(GraphActivity.this, CustomizeBleActivity.class);
                startActivity(i2);
                finish();
            }
        });
    }


    /**
     * Reads the connection flags saved elsewhere, then applies the layout; setVisibilityLayout
     * must run after bothCon is set.
     */
    private void whichBleConnect() {
        leftCon = getBleConnectedSharedGraph.getBoolean("leftDevice", false);
        rightCon = getBleConnectedSharedGraph.getBoolean("rightDevice", false);
        if (whichear == 2) {
            bothCon = true;
        }
        setVisibilityLayout();
        Log.d("nvwsvnwvw", "whichBleConnect: " + leftCon + rightCon + bothCon);
    }

    /**
     * Shows the combined two-device layout for both ears with left preselected, or a single-device
     * layout for 0 or 1. Any other whichear value leaves the XML defaults.
     */
    private void setVisibilityLayout() {
        if (bothCon) {
            leftYarightShowLayout.setVisibility(View.GONE);
            mainBothConnectedlayout.setVisibility(View.VISIBLE);
            leftDeviceLayout.setVisibility(View.GONE);
            RightDeviceLayout.setVisibility(View.GONE);
            bothleftDeviceBack.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            // These taps swap only the highlight and circle colors between left and right. They
            // don't change connections or chart data.
            bothleftble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bothrightDeviceBack.setBackground(ContextCompat.getDrawable(GraphActivity.this, R.drawable.unselected_ble_background));
                    bothleftDeviceBack.setBackground(ContextCompat.getDrawable(GraphActivity.this, R.drawable.selected_ble_background));
                    rightcircle.setColorFilter(ContextCompat.getColor(GraphActivity.this, R.color.gray), PorterDuff.Mode.SRC_IN);
                    leftcircle.setColorFilter(ContextCompat.getColor(GraphActivity.this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
                }
            });
            bothRightble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bothleftDeviceBack.setBackground(ContextCompat.getDrawable(GraphActivity.this, R.drawable.unselected_ble_background));
                    bothrightDeviceBack.setBackground(ContextCompat.getDrawable(GraphActivity.this, R.drawable.selected_ble_background));
                    leftcircle.setColorFilter(ContextCompat.getColor(GraphActivity.this, R.color.gray), PorterDuff.Mode.SRC_IN);
                    rightcircle.setColorFilter(ContextCompat.getColor(GraphActivity.this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
                }
            });
        } else {
            if (whichear == 0){
                leftYarightShowLayout.setVisibility(View.VISIBLE);
                mainBothConnectedlayout.setVisibility(View.GONE);
                leftDeviceLayout.setVisibility(View.VISIBLE);
                RightDeviceLayout.setVisibility(View.GONE);
                leftDeviceBack.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            }
            if (whichear == 1) {
                leftYarightShowLayout.setVisibility(View.VISIBLE);
                mainBothConnectedlayout.setVisibility(View.GONE);
                leftDeviceLayout.setVisibility(View.GONE);
                RightDeviceLayout.setVisibility(View.VISIBLE);
                rightDeviceBack.setBackground(ContextCompat.getDrawable(this, R.drawable.selected_ble_background));
            }
        }
    }

    /**
     * Sends the same bytes to each open connection whose side whichear selects. Nothing is written
     * when neither connection exists.
     */
    public void write_hadata(byte[] hadata) {
        if (connectionL != null) {
            if(whichear == 0 || whichear == 2) {
                writeCharacteristic(connectionL, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), hadata);
            }
        }
        if (connectionR != null) {
            if(whichear == 1 || whichear == 2) {
                writeCharacteristic(connectionR, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq), hadata);
            }
        }
    }

    /**
     * Connects with a 10-second connect timeout, a 1-second per-request timeout and no
     * auto-reconnect. Android's getRemoteDevice throws IllegalArgumentException for a malformed
     * address.
     */
    private void configureBle() {
        String macl = Constants.ha_l_address;
        String macr = Constants.ha_r_address;
        // Clears read-back data from any earlier session before new connections start.
        arr_hadataL = null;
        arr_hadataR = null;
        ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
        connectionConfiguration.setConnectTimeoutMillis(1000 * 10);
        connectionConfiguration.setRequestTimeoutMillis(1000);
        connectionConfiguration.setAutoReconnect(false);
        if (macl != null) {
            deviceL = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(macl));
        }
        if (macr != null) {
            deviceR = new Device(EasyBLE.getInstance().getBluetoothAdapter().getRemoteDevice(macr));
        }
        if (whichear == 0 || whichear == 2) {
            if (deviceL != null) {
                connectionL = EasyBLE.getInstance().connect(deviceL, connectionConfiguration);
                // The anonymous callback overrides nothing, so it keeps BluetoothGattCallback's
                // default behavior.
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
     * The write type starts at WRITE_TYPE_DEFAULT (acknowledged write). It switches to
     * no-response only when the characteristic advertises that property.
     */
    private void writeCharacteristic(Connection conn, UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // The builder is made before the null check, but the request runs only for a non-null
        // connection.
        WriteCharacteristicBuilder builder = new RequestBuilderFactory().getWriteCharacteristicBuilder(
                serviceUuid, characteristicUuid, value
        );
        if (conn != null) {
            int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
            if (conn.hasProperty(serviceUuid, characteristicUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
                writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
            }
            // Each packet is MTU minus the 3-byte ATT header. At MTU 503 that gives 500-byte
            // chunks; at the default 23 it gives 20. There are 5 ms between packets and 10 ms
            // between requests, and each write waits for its result.
            WriteOptions writeOptions = new WriteOptions.Builder()
                    .setPackageSize(conn.getMtu() - 3)
                    .setPackageWriteDelayMillis(5)
                    .setRequestWriteDelayMillis(10)
                    .setWaitWriteResult(true)
                    .setWriteType(writeType)
                    .build();
            builder.setWriteOptions(writeOptions);
            WriteCharacteristicCallback writeCharacteristicCallback = new WriteCharacteristicCallback() {

                @Override
                public void onRequestFailed(Request request, int failType, Object value) {
                    Log.d("TAG1", "onRequestFailed: " + failType);
                }

                @RunOn(ThreadMode.BACKGROUND)
                @Override
                public void onCharacteristicWrite(Request request, byte[] value) {

                    Log.d("TAG1", "onCharacteristicWrite: 11" + Arrays.toString(value));
                    // Reads the characteristic back right after a successful write, so the
                    // arr_hadata fields end up matching what the device now holds. This runs on a
                    // background thread.
                    readCharacteristic(conn, serviceUuid, characteristicUuid);

                }
            };
            builder.setCallback(writeCharacteristicCallback);
            builder.build().execute(conn);
        }
    }

    private void readCharacteristic(Connection conn, UUID serviceUuid, UUID characteristicUuid) {
        RequestBuilder<ReadCharacteristicCallback> builder = new RequestBuilderFactory().getReadCharacteristicBuilder(serviceUuid, characteristicUuid);
        // A random tag gives every read its own identity, so repeated reads of the same
        // characteristic stay apart.
        builder.setTag(UUID.randomUUID().toString());
        // Uses the largest possible priority value for this read request.
        builder.setPriority(Integer.MAX_VALUE);
        ReadCharacteristicCallback characteristicCallback = new ReadCharacteristicCallback() {

            @Override
            public void onRequestFailed(Request request, int failType, Object value) {
                Log.d("TAG1", "onRequestFailed: ");
            }

            @RunOn(ThreadMode.BACKGROUND)
            @Override
            public void onCharacteristicRead(Request request, byte[] value) {
                // The side is chosen by reference equality. A result from a connection object that
                // matches neither field is logged but not stored.
                if (conn == connectionL) {
                    arr_hadataL = value.clone();
                }
                if (conn == connectionR) {
                    arr_hadataR = value.clone();
                }
                Log.d("TAG1", "onCharacteristicRead: refresh_ui " + Arrays.toString(value));
            }

        };
        builder.setCallback(characteristicCallback);
        if (conn != null) {
            builder.build().execute(conn);
        }
    }

    /**
     * Runs on the main thread for each connection state change. Any disconnection leaves for
     * PairedScreenActivity; service discovery starts the MTU request and the first read.
     */
    @Override
    @RunOn(ThreadMode.MAIN)
    @Observe
    @Tag("onConnectionStateChanged")
    public void onConnectionStateChanged(Device device) {
        switch (device.getConnectionState()) {
            case DISCONNECTED:
                // A disconnect of either device ends this screen, even if the other side is still
                // connected.
                Intent intent = new Intent(GraphActivity.this, PairedScreenActivity.class);
                startActivity(intent);
                finish();
                break;
            case SERVICE_DISCOVERED:
                Connection connection = EasyBLE.getInstance().getConnection(device);
                itemList.clear();
                // Services and characteristics share one id sequence. For example, a service gets
                // id 0, its two characteristics get ids 1 and 2 with parent 0, and the next
                // service gets id 3.
                int id = 0;
                for (BluetoothGattService service : connection.getGatt().getServices()) {
                    Item parent = new Item(id, 0, 0);
                    parent.isService = true;
                    parent.service = service;
                    itemList.add(parent);
                    int parentId = id;
                    id++;
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Item child = new Item(id, parentId, 1);
                        child.service = service;
                        child.characteristic = characteristic;
                        itemList.add(child);
                        id++;
                    }
                }
                RequestBuilderFactory factory = new RequestBuilderFactory();
                // Asks for MTU 503 before the read below is queued. Both callbacks are empty, so a
                // failed or smaller MTU shows only through getMtu when writes size their packets.
                connection.execute(factory.getChangeMtuBuilder(503).setCallback(new MtuChangeCallback() {
                    @Override
                    public void onMtuChanged(Request request, int mtu) {
                    }

                    @Override
                    public void onRequestFailed(Request request, int failType, Object value) {
                    }


                }).build());
                // The first read fills arr_hadataL or arr_hadataR for the side that just finished
                // discovery.
                readCharacteristic(connection, UUID.fromString(Constants.ric_service_uuid_eq), UUID.fromString(Constants.ric_write_char_uuid_eq));
                break;
            default:
                break;
        }
        // Rebuilds the options menu after every state change, including ones the switch ignores.
        invalidateOptionsMenu();
    }

    @Observe
    @Override
    public void onNotificationChanged(Request request, boolean success) {
        // SET_NOTIFICATION requests get the notification messages; every other request type gets
        // the indication messages.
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

    @Observe
    @Override
    public void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
        Log.d("TAG1", "onCharacteristicChanged: refresh_ui " + Arrays.toString(value));
        // Shows the changed bytes as hex separated by spaces.
        ToastUtils.showShort("onCharacteristicChanged\uff1a" + StringUtils.toHex(value, " "));
    }

    @Override
    public void onCharacteristicWrite(Request request, byte[] value) {
        // Logs whether this callback runs on the main thread.
        Log.d("EasyBLE12", "Main thred \uff1a" + 12 + "  \n" + (Looper.getMainLooper() == Looper.myLooper()) + ", \u6210\u529f\u5199\u5165\uff1a" + StringUtils.toHex(value, " "));
        Log.d("TAG1", "onCharacteristicWrite: refresh_ui " + Arrays.toString(value));
        ToastUtils.showShort("Successfully written to hearing aid");

        // The request carries its device, service and characteristic, so the read back goes to the
        // same characteristic that was just written.
        Device device = request.getDevice();
        UUID service = request.getService();
        UUID characteristic = request.getCharacteristic();
        Connection connection = EasyBLE.getInstance().getConnection(device);
        readCharacteristic(connection, service, characteristic);
    }

    /**
     * Node in the service tree. Type 0 marks a service and type 1 a characteristic; pid is the
     * parent id, and services are created with pid 0.
     */
    private class Item extends Node<Item> {
        boolean isService;
        BluetoothGattService service;
        BluetoothGattCharacteristic characteristic;
        boolean hasNotifyProperty;
        boolean hasReadProperty;
        boolean hasWriteProperty;

        Item(int id, int pid, int type) {
            super(id, pid, type);
        }
    }


}
