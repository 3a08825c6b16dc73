/*
 * Scans a patient QR code, either live from the camera or from a picked gallery image, and opens
 * ProfileActivity with the decoded text. Camera frames go through a QR-only analyzer handed to the
 * library base class. A hit arrives in onScanResultCallback, which pauses analysis before passing
 * the text to readQRData. Gallery images return through photoPickerLauncher into
 * handlePickedImage, which loads the bitmap, decodes it on the single-thread executor, then posts
 * the result back to the UI thread. readQRData is the shared gate: a 24-character string opens the
 * profile, and anything else shows a dialog whose buttons resume analysis.
 */
package com.obvevex.hearingaid.qr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.LogUtils;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.QRCodeAnalyzer;
import com.king.zxing.util.CodeUtils;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.profile.ProfileActivity;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanQrActivity extends BarcodeCameraScanActivity {
    private LinearLayout selectFromGalleryLv;

    private ImageView backFromQRScan;
    BottomSheetDialog bottomSheetDialog;

    /**
     * Built once in onCreate with storage-permission text and image; one button reopens the
     * picker, the other sends the user to this app's system settings page.
     */
    private Dialog permissionDialog;
    /**
     * One worker thread, so picked images decode one at a time in the order they were picked; it
     * is shut down in onDestroy.
     */
    private ExecutorService executor= Executors.newSingleThreadExecutor();
     /**
      * Registered in a field initializer so registration happens before the activity starts, as
      * the Activity Result API requires; a cancelled pick or a result with no Intent is ignored.
      */
     private final ActivityResultLauncher<Intent> photoPickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Uri imageUri = result.getData().getData();
                    handlePickedImage(imageUri);
                }
            }
    );


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the base class inflates the layout given by getLayoutId, and every
        // findViewById below depends on that layout.
        super.onCreate(savedInstanceState);
        selectFromGalleryLv = findViewById(R.id.select_from_gallary_lv);
        backFromQRScan = findViewById(R.id.back_from_scan_qr);
         backFromQRScan.setOnClickListener(view -> onBackPressed());
        selectFromGalleryLv.setOnClickListener(view -> selectFromGallery());
        bottomSheetDialog = new BottomSheetDialog(this);
        permissionDialog = new Dialog(this);
        // A transparent window background leaves only the custom layout's own drawing visible
        // instead of the default dialog window.
        permissionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        permissionDialog.setContentView(R.layout.custom_dialog);
        ImageView permissionRelatedImage = permissionDialog.findViewById(R.id.permission_related_image);
        TextView permissionDesTxt = permissionDialog.findViewById(R.id.permission_description_text);
        permissionRelatedImage.setImageResource(R.drawable.img_permission_storage);
        permissionDesTxt.setText("For better Experience this feature, Storage permissions is required please allow it");
        // find by id
        AppCompatButton allowPermissionBtn = permissionDialog.findViewById(R.id.allow_permission_btn);
        AppCompatButton allowManuallyPermissionBtn = permissionDialog.findViewById(R.id.allow_manually_permission_btn);


        allowPermissionBtn.setOnClickListener(view -> {
                    selectFromGallery();
                }
        );

        allowManuallyPermissionBtn.setOnClickListener(view -> {
                    Toast.makeText(ScanQrActivity.this, "Allow Storage Permission", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    permissionDialog.dismiss();
                    startActivity(intent);
                    // Finishing here means returning from the settings screen does not land back
                    // on this scanner.
                    finish();

                }
        );
        // Back presses and touches outside the dialog do not dismiss it.
        permissionDialog.setCancelable(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns, which undoes the pause set in onScanResultCallback,
        // for example when coming back from ProfileActivity.
        getCameraScan().setAnalyzeImage(true);
    }

    /**
     * On API 33 and up the system photo picker is used, which needs no storage permission; older
     * versions fall back to ACTION_PICK over external images. Both paths return through
     * photoPickerLauncher.
     */
    private void selectFromGallery() {
        if (Build.VERSION.SDK_INT >= 33) { // Photo Picker on Android 13+
            Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            photoPickerLauncher.launch(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerLauncher.launch(intent);
        }


    }

    /**
     * The bitmap is loaded synchronously on the calling UI thread; only the decoding moves to the
     * executor. A load failure shows a toast and starts no decode.
     */
    private void handlePickedImage(Uri imageUri) {
        try {
            // Load Bitmap from URI
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

            Log.d("result", "Uri: " + imageUri.toString());

            // Decode QR Code in Background Thread
            asyncThread(() -> {
                String result = decodeQRCode(bitmap);

                // Toasts and starting activities must run on the UI thread, so the decoded result
                // is posted back before readQRData is called.
                runOnUiThread(() -> {
                    LogUtils.d("result:" + result);
                    if (result != null) {
                        readQRData(result);
                    } else {
                        // A picked image with no code gives only this toast, while a code that is
                        // found but is not 24 characters long still reaches the wrong-QR dialog.
                        Toast.makeText(ScanQrActivity.this, "No QR code found in image", Toast.LENGTH_SHORT).show();
                    }
                });
            });

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Failed to load image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Copies every pixel into one ARGB int array and runs ZXing over it; a 1000 by 800 image gives
     * 800,000 ints. The reader gets no hints, so it tries every format it supports, not only QR.
     * It returns null when nothing is found.
     */
    public   String decodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Offset 0 and stride equal to width pack the rows back to back, so row y starts at index
        // y times width.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer thresholds the luminance against local neighbourhoods, which copes
        // better than a single global threshold with uneven lighting in photos.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        try {
            Result result = new MultiFormatReader().decode(binaryBitmap);
            return result.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
            return null;
        }


    }

    @Override
    public void initCameraScan(@NonNull CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // Plays a beep for each camera result the library accepts.
        cameraScan.setPlayBeep(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_qr;
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        // QR-only analyzer restricted to a centered area
        DecodeConfig decodeConfig = new DecodeConfig();
        // Only QR codes are decoded, and only inside a region sized at 0.8 of the frame with zero
        // offsets rather than the full frame, which cuts the work done per frame.
        decodeConfig.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        return new QRCodeAnalyzer(decodeConfig);
    }

    @Override
    public void onScanResultCallback(@NonNull AnalyzeResult<Result> result) {
        // Stop analyzing further frames while the result is handled
        getCameraScan().setAnalyzeImage(false);
        String qrResult =result.getResult().getText();
        Log.d("GTScanQRActivity", "onScanResultCallback: "+qrResult);
        // Analysis stays off after this call: a valid id keeps it off until onResume, and a wrong
        // code keeps it off until a dialog button is pressed.
        readQRData(qrResult);

    }

    @Override
    public void onScanResultFailure() {
        super.onScanResultFailure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker thread ends with the screen, once a decode already started has run.
        executor.shutdown();
    }

    private void asyncThread(Runnable runnable) {
       executor.execute(runnable);
    }

    /**
     * Another gallery decode path using the library's CodeUtils.parseCode. A null result goes
     * straight to readQRData and so to the wrong-QR dialog, and a load failure only prints a stack
     * trace.
     */
    private void parsePhoto(Intent data) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
            asyncThread(() -> {
                String result = CodeUtils.parseCode(bitmap);
                runOnUiThread(() -> {
                    LogUtils.d("result:" + result);
                    readQRData(result);

                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly 24 characters is taken as a patient id and sent as the patient_id extra. A
     * 24-character text opens the profile, while a 23-character text or null shows the wrong-QR
     * dialog; the content itself is not checked.
     */
    private void readQRData(String data){
        if(data!=null&&data.length()==24){
            Intent intent = new Intent(this,ProfileActivity.class);
            intent.putExtra("patient_id",data);
            startActivity(intent);
        }else {
            showConfirmationDialog(data);
        }
    }

    private void showConfirmationDialog(String data){
         // A new dialog is built on each call, showing a fixed message, and both of its buttons
         // resume camera analysis and dismiss it.
         Dialog confirmationDialog = new Dialog(this);
        confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        confirmationDialog.setContentView(R.layout.confirmation_dialog_layout);
        TextView confirmationText = confirmationDialog.findViewById(R.id.confirmation_text);
        AppCompatButton okBtn = confirmationDialog.findViewById(R.id.ok_button);
        AppCompatButton cancelBtn = confirmationDialog.findViewById(R.id.cancel_button);
        confirmationText.setText("Scanned Wrong QR");
        okBtn.setOnClickListener(view -> {
            getCameraScan().setAnalyzeImage(true);
            confirmationDialog.dismiss();
        });
        cancelBtn.setOnClickListener(view ->{
            getCameraScan().setAnalyzeImage(true);
            confirmationDialog.dismiss();
        } );
        // Not cancelable, so the only way out is a button that turns analysis back on; leaving any
        // other way would keep the camera paused.
        confirmationDialog.setCancelable(false);
        confirmationDialog.show();

    }


}
