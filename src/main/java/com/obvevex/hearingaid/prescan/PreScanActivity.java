/*
 * Shows a layout with one scan button, which is bound in onCreate after the content view is set
 * because the id lookup needs the inflated layout. Clicking it starts ScanQrActivity and finishes
 * this activity, so pressing back from the scanner does not return here.
 */
package com.obvevex.hearingaid.prescan;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.qr.ScanQrActivity;

public class PreScanActivity extends AppCompatActivity {
    AppCompatButton btnScanQr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_scan);

        setViews();
    }

    private void setViews() {
        btnScanQr = findViewById(R.id.btnScanQr);

        btnScanQr.setOnClickListener(v -> {
            Intent i = new Intent(PreScanActivity.this, ScanQrActivity.class);
            startActivity(i);
            finish();
        });
    }
}
