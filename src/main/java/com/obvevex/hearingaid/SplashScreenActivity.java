package com.obvevex.hearingaid;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvevex.hearingaid.prescan.PreScanActivity;
import com.obvevex.hearingaid.profile.model.PatientProfileResponse;

/**
 * Launch screen that picks the next screen from stored patient data and then closes itself.
 */
public class SplashScreenActivity extends AppCompatActivity {

    ImageView logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Window window = getWindow();
        // Draw an opaque status bar background instead of a translucent one
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Use dark status bar icons
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        logo = findViewById(R.id.logo);

        // Navigation: no saved patient data goes to the pre-scan screen, otherwise to the paired screen
        if(("NA".equals(getPatientDataFromSharedPreferences().getPhone())) && ("NA".equals(getPatientDataFromSharedPreferences().getDob()))){
            // Reached only when both phone and dob still hold the "NA" default; a saved value in
            // either one sends the user to the paired screen instead.
            Intent intent = new Intent(SplashScreenActivity.this, PreScanActivity.class);
            startActivity(intent);
        }else{
            Intent intent = new Intent(SplashScreenActivity.this, PairedScreenActivity.class);
            startActivity(intent);
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * Missing string keys come back as "NA" and missing int keys as 0; each call builds a new Data
     * object.
     */
    private PatientProfileResponse.Data getPatientDataFromSharedPreferences() {
        // Retrieve SharedPreferences
        android.content.SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", android.content.Context.MODE_PRIVATE);

        // Retrieve values from SharedPreferences
        sharedPreferences.getString("full_name", "");
        // The check in onCreate compares against "NA", so changing this default alone would send
        // every user to the paired screen.
        String phone = sharedPreferences.getString("contact_num", "NA");
        String email = sharedPreferences.getString("email", "NA");
        int gender = sharedPreferences.getInt("gender", 0); // Assuming 0 as default value for gender
        String dob = sharedPreferences.getString("dob", "NA");
        String address = sharedPreferences.getString("address", "NA");
        int levelOfLoss = sharedPreferences.getInt("level_of_loss", 0); // Assuming 0 as default value for levelOfLoss
        int typeOfLoss = sharedPreferences.getInt("type_of_loss", 0); // Assuming 0 as default value for typeOfLoss

        // Create and return a PatientProfileResponse.Data object with retrieved values
        return new PatientProfileResponse.Data(phone, email, dob, gender, address, typeOfLoss, levelOfLoss);
    }

}
