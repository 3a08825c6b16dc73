/*
 * Shows whether the left and right hearing aids are present and sends the user either to a device
 * scan screen or to a customize screen chosen by model. onCreate does all the setup: it registers
 * the update launcher, asks for Bluetooth and location permissions, has GpsUtils try to switch GPS
 * on, starts a location fetch, and calls updateEarImage when the launching intent carries both a
 * selected-ear map and a device list. The side taps are gated on isGPS, which GpsUtils or
 * onActivityResult sets. The customize button relies on the exists_l, exists_r and whichear values
 * that updateEarImage leaves behind.
 */
package com.obvevex.hearingaid;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import cn.wandersnail.ble.Device;
import cn.wandersnail.commons.util.ToastUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.obvevex.hearingaid.RIC.CustomizeRICBleActivity;
import com.obvevex.hearingaid.profile.ProfileActivity;
import com.obvevex.hearingaid.ric8.CustomizeRIC8BleActivity;
import com.obvevex.hearingaid.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PairedScreenActivity extends BaseActivity {
    private static final String TAG = "PairedScreenActivity";

    LinearLayout leftLayout, rightLayout;
    ImageView leftHAImage, rightHAImage;
    /**
     * Ear code for customization: 0 when only the left aid is present, 1 when only the right is,
     * and 2 when both are. It stays 0 if updateEarImage never runs.
     */
    int whichear = 0;
    AppCompatButton customizedButton;
    ImageView leftTextCircle, rightTextCircle;
    TextView leftTextview, rightTextView;
    ImageButton ivImageProfile;
    private ArrayList<Device> devList;
    HashMap<String, String> selectedEarMap;
    /**
     * True when the intent carried a selectedEar map. Both side taps then send whichEar 2 instead
     * of their own side's code.
     */
    boolean isSelected = false;
    /**
     * Both flags stay false until updateEarImage runs, and the customize button needs at least one
     * of them to be true.
     */
    private boolean exists_l;
    private boolean exists_r;
    SharedPreferences bleSelectedDeviceShard;
    SharedPreferences.Editor bleSelectEdit;
    private ActivityResultLauncher<IntentSenderRequest> activityResultLauncher;
    String whichEar;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * When true, getLocation registers continuous updates and the callback keeps them running.
     * Only a left tap made while GPS is off sets it.
     */
    private boolean isContinue = false;
    private boolean isGPS = false;
    String permissionsStr[] = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN
    };

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paired_screen);


        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The launcher is registered in onCreate, before the activity is started, because
        // registerForActivityResult must not be called after that point and checkForAppUpdate
        // passes this launcher to the update flow.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                result -> {
                    // Any result other than RESULT_OK shows the toast, including the user
                    // dismissing the update screen. A successful update shows nothing.
                    if (result.getResultCode() != RESULT_OK) {
                        Toast.makeText(PairedScreenActivity.this, "Update canceled or failed", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        checkForAppUpdate();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(PairedScreenActivity.this);
        ivImageProfile = findViewById(R.id.ivImageProfile);

        // Every requestLocationUpdates call in this class uses this request: high accuracy, a fix
        // every 10 000 ms, and no faster than one every 5 000 ms.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10 * 1000);
        locationRequest.setFastestInterval(5 * 1000);

            // All three permissions are requested under code 101 when either Bluetooth connect or
            // fine location is missing. onRequestPermissionsResult starts location on code 101 as
            // on code 1000.
            if (!checkBleConnectPermission() || !checkLocationPermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(permissionsStr, 101);
                }
            }

        // isGPS gates both side taps. It is set here by GpsUtils and also by a successful result
        // with request code GpsUtils.GPS_REQUEST.
        new GpsUtils(this).turnGPSOn(new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                isGPS = isGPSEnable;
            }
        });

        // The callback does not keep the locations it receives. It only decides whether the
        // updates should stop.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is ignored, so the updates stay registered until a real result
                // arrives.
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // a single fix is enough unless continuous updates were requested
                    if (!isContinue) {
                        if (mFusedLocationClient != null) {
                            mFusedLocationClient.removeLocationUpdates(locationCallback);
                        }
                    }
                }
            }
        };

        // isContinue is still false here, so this only reads the last known location. If there is
        // none, updates are registered once and the callback removes them after the first result.
        getLocation();

        // The "BleSelected" preferences receive mode and whichear before each customize screen is
        // opened.
        bleSelectedDeviceShard = getSharedPreferences("BleSelected",MODE_PRIVATE);
        bleSelectEdit = bleSelectedDeviceShard.edit();


        Intent intent = getIntent();
        // Both casts are unchecked, and each value is null when its extra is absent. isSelected
        // depends only on the map, but updateEarImage needs both values.
        selectedEarMap = (HashMap<String, String>) intent.getSerializableExtra("selectedEar");
        devList = (ArrayList<Device>) intent.getSerializableExtra("deviceList");


        Log.d(TAG, "onCreate: "+selectedEarMap +" device list  "+devList);
        if(selectedEarMap!=null)
            isSelected = true;

        leftLayout = findViewById(R.id.left_layout);
        leftHAImage = findViewById(R.id.imgDeviceLeft);
        leftTextCircle = findViewById(R.id.left_circle);
        leftTextview = findViewById(R.id.left_text);

        rightLayout = findViewById(R.id.right_layout);
        rightHAImage = findViewById(R.id.imgDeviceRight);
        rightTextCircle = findViewById(R.id.right_circle);
        rightTextView = findViewById(R.id.right_text);

        customizedButton = findViewById(R.id.customize_btn);

        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);


            // The device images come from "device_type" in the "your_pref_name" preferences,
            // defaulting to 0. The taps and the customize button read the same key again.
            leftHAImage.setImageResource(DeviceUtils.getDeviceImages(sharedPreferences.getInt("device_type", 0)).getLeftImageResId());
            rightHAImage.setImageResource(DeviceUtils.getDeviceImages(sharedPreferences.getInt("device_type", 0)).getRightImageResId());
        // If either extra is missing, exists_l and exists_r stay false, so the customize button
        // only shows its toast.
        if(selectedEarMap != null && devList !=null){
            updateEarImage();
        }




        leftLayout.setOnClickListener(view -> {
            // Without GPS the tap does not navigate. isContinue is set first, so getLocation asks
            // for continuous updates, and the callback will not remove them; onDestroy does.
            if(!isGPS){
                Toast.makeText(this, "Please turn on GPS", Toast.LENGTH_SHORT).show();
                isContinue = true;
                getLocation();
            }
            else{
            // The shared-element transition pairs leftHAImage with the target's view by the name
            // "imageMain".
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, leftHAImage, "imageMain");
            Intent intent1 = new Intent(PairedScreenActivity.this, ListBLEDevices.class);
            // Example: when launched with a selectedEar map, this sends whichEar 2 and earSide 0;
            // without the map it sends whichEar 0 and earSide 0.
            if (isSelected)
                intent1.putExtra("whichEar", 2);
            else
                intent1.putExtra("whichEar", 0);
            intent1.putExtra("earSide",0);
            intent1.putExtra("deviceType", sharedPreferences.getInt("device_type", 0));
            startActivity(intent1,options.toBundle());

            }
        });

        ivImageProfile.setOnClickListener(view -> {
            Intent intentC = new Intent(PairedScreenActivity.this, ProfileActivity.class);
            PairedScreenActivity.this.startActivity(intentC);
        });

        // Unlike the left tap, this one leaves isContinue as it is. getLocation therefore does a
        // one-time fetch unless an earlier left tap switched on continuous updates.
        rightLayout.setOnClickListener(view -> {
            if(!isGPS){
                Toast.makeText(PairedScreenActivity.this, "Please turn on GPS", Toast.LENGTH_SHORT).show();
                getLocation();
            }
            else{
                // Mirrors the left tap, with earSide 1 and a whichEar of 1 when no ear map was
                // passed in.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(PairedScreenActivity.this, rightHAImage, "imageMain");
                Intent intent2 = new Intent(PairedScreenActivity.this, ListBLEDevices.class);
                if (isSelected)
                    intent2.putExtra("whichEar", 2);
                else
                    intent2.putExtra("whichEar", 1);

                intent2.putExtra("earSide",1);
                intent2.putExtra("deviceType", sharedPreferences.getInt("device_type", 0));
                PairedScreenActivity.this.startActivity(intent2,options.toBundle());

            }
        });

        customizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: exists_l "+exists_l +" exists_r "+exists_r);
                // One aid being present is enough to open customization. whichear then tells the
                // next screen which side or sides to use.
                if(exists_l || exists_r) {
                    // The model name returned for device_type selects one of three customize
                    // activities. Each branch stores mode 0 and whichear in "BleSelected" and
                    // passes the same values as extras. A name that matches none of the three does
                    // nothing.
                    if(DeviceUtils.getDeviceName(sharedPreferences.getInt("device_type",0)).equals("RIC Optima 16")) {
                        Intent intent2 = new Intent(PairedScreenActivity.this, CustomizeRICBleActivity.class);
                        bleSelectEdit.putInt("mode",0);
                        bleSelectEdit.putInt("whichear",whichear);
                        bleSelectEdit.commit();
                        bleSelectEdit.apply();

                        intent2.putExtra("mode",0);
                        intent2.putExtra("whichear", whichear);
                        Log.d(TAG, "onCreate: whichear "+whichear);
                        PairedScreenActivity.this.startActivity(intent2);
                    }
                    else if(DeviceUtils.getDeviceName(sharedPreferences.getInt("device_type",0)).equals("BTE Prime")) {
                        Intent intent2 = new Intent(PairedScreenActivity.this, CustomizeBleActivity.class);
                        bleSelectEdit.putInt("mode",0);
                        bleSelectEdit.putInt("whichear",whichear);
                        bleSelectEdit.commit();
                        bleSelectEdit.apply();
                        intent2.putExtra("mode",0);
                        intent2.putExtra("whichear", whichear);
                        Log.d(TAG, "onCreate: whichear "+whichear);
                        PairedScreenActivity.this.startActivity(intent2);
                    }
    else if(DeviceUtils.getDeviceName(sharedPreferences.getInt("device_type",0)).equals("RIC Prime 8")) {
                        Intent intent2 = new Intent(PairedScreenActivity.this, CustomizeRIC8BleActivity.class);
                        bleSelectEdit.putInt("mode",0);
                        bleSelectEdit.putInt("whichear",whichear);
                        bleSelectEdit.commit();
                        bleSelectEdit.apply();
                        intent2.putExtra("mode",0);
                        intent2.putExtra("whichear", whichear);
                        Log.d(TAG, "onCreate: whichear "+whichear);
                        PairedScreenActivity.this.startActivity(intent2);
                    }



                } else {
                    // Reached when updateEarImage has not found either stored address, or never
                    // ran.
                    ToastUtils.showLong("Please select a hearing aid first\n");
                }
            }
        });
    }

    /**
     * Draws the text view as a blue chip with 20-pixel rounded corners and white text.
     * resetTextViewBackground removes the background and sets the text back to black.
     */
    private void setSelectedBackground(TextView textView) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.BLUE);
        drawable.setCornerRadius(20);
        textView.setBackground(drawable);
        textView.setTextColor(Color.WHITE);
    }

    private void resetTextViewBackground(TextView textView) {
        textView.setBackground(null);
        textView.setTextColor(Color.BLACK);
    }

    /**
     * Asks Play for update information and starts the full-screen immediate flow only when an
     * update is available, its priority is at least 4, and the immediate type is allowed. The
     * outcome of the flow arrives at activityResultLauncher.
     */
    private void checkForAppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Only high-priority updates that allow the immediate flow are requested
                if (appUpdateInfo.updatePriority() >= 4 /* high priority */
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the immediate update flow (full-screen UI)
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            activityResultLauncher,
                            AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    );
                }
            }
        });

        InstallStateUpdatedListener installStateUpdatedListener = state -> {
            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytesToDownload = state.totalBytesToDownload();
            }
        };
        appUpdateManager.registerListener(installStateUpdatedListener);
        appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * The lint suppression relies on the check below: updates are requested only after fine or
     * coarse location has been granted.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {

        // check if permissions are given
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // request permissions if not given
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
        } else {
            if (isContinue) {
                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            } else {
                // The last location is used only to see whether one exists. When it is null,
                // updates are registered so a fresh fix is obtained, and the callback removes them
                // after the first result unless isContinue is set.
                mFusedLocationClient.getLastLocation().addOnSuccessListener(PairedScreenActivity.this, location -> {
                    if (location == null) {
                        mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                    }
                });
            }
        }
    }


    /**
     * Compares each device address in devList with the stored left and right addresses, then sets
     * the status views and whichear. Example: a list containing only the right address gives
     * exists_r true and whichear 1; both addresses give 1 and then 2; neither address leaves
     * whichear unchanged and disables the button.
     */
    private void updateEarImage() {
        exists_l = false;
        exists_r = false;

        // devList must not be null. The caller checks this before calling.
        for (Device device : devList) {
            if( device.getAddress().equals(Constants.ha_l_address) ) {
                exists_l = true;
            }

            if( device.getAddress().equals(Constants.ha_r_address) ) {
                exists_r = true;
            }
        }


        // Green means connected. The left branch runs first, so a right match found below
        // overwrites whichear 0 with 1.
        if(exists_l){
            leftHAImage.setAlpha(1f);
            leftTextCircle.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            leftTextview.setText(R.string.connected_text);
            leftTextview.setTextColor(ContextCompat.getColor(this, R.color.green));

            whichear = 0;
        }
        else {
            // A missing aid is drawn at 40% opacity with the dark blue status color.
            leftHAImage.setAlpha(0.4f);
            leftTextCircle.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
            leftTextview.setText(R.string.disconnected);
            leftTextview.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));

        }


        if(exists_r){
            rightHAImage.setAlpha(1f);
            rightTextCircle.setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            rightTextView.setText(R.string.connected_text);
            rightTextView.setTextColor(ContextCompat.getColor(this, R.color.green));
            whichear = 1;
        }
        else {
            rightHAImage.setAlpha(0.4f);
            rightTextCircle.setColorFilter(ContextCompat.getColor(this, R.color.dark_blue), PorterDuff.Mode.SRC_IN);
            rightTextView.setText(R.string.disconnected);
            rightTextView.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));

        }

        // Only when both aids are present does whichear become 2, overriding the 1 set just above.
        if(exists_l && exists_r)
            whichear =2;

        // The button is disabled and dimmed only when neither aid is present.
        if(!exists_l && !exists_r){
            customizedButton.setEnabled(false);
            customizedButton.setAlpha(0.4f);
        }
        else{
            customizedButton.setEnabled(true);
            customizedButton.setAlpha(1f);
        }

        Log.d(TAG, "updateEarImage: exists_r   "+exists_r +" exists_l "+exists_l);
    }


    /**
     * After the default back handling, this opens the home screen in a new task, so the app goes
     * to the background instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("TAG", "onRequestPermissionsResult: " + permissions + "  " + requestCode);
        // Both requests carry location: code 1000 from getLocation and code 101 from onCreate, which
        // cancels a 1000 asked for while its own dialog is open. As in getLocation, fine or coarse
        // location is enough.
        if(requestCode == 1000 || requestCode == 101){
            // The result is decided by re-checking the granted permissions rather than by reading
            // grantResults. A denial leaves the method without fetching a location and without
            // asking again.
            if (checkLocationPermission() || checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Follows the same branches as getLocation: continuous updates when isContinue is
                // set, otherwise the last location with a fallback to updates when there is none.
                if (isContinue) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                } else {
                    mFusedLocationClient.getLastLocation().addOnSuccessListener(PairedScreenActivity.this, location -> {
                        if (location == null) {
                            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                        }
                    });
                }
        }}
    }


    private boolean checkBleConnectPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only fine location counts here. With coarse location alone this returns false, so onCreate
     * still asks for the whole permission set.
     */
    private boolean checkLocationPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Continuous updates asked for while GPS was off end with the screen.
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Only a RESULT_OK for GpsUtils.GPS_REQUEST sets isGPS. A cancelled GPS dialog leaves the flag
     * as it was, so the side taps keep asking the user to turn on GPS.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == GpsUtils.GPS_REQUEST) {
            isGPS = true;
        }

    }

}
