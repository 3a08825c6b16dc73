/*
 * Shows a patient's profile, either fetched from the server for the id in the intent extra
 * "patient_id" or rebuilt from values stored in the "your_pref_name" preferences file. onCreate
 * binds the views, registers observers on ProfileViewModel and then picks the data source. A
 * fetched profile is written to that same file, so a later visit without an id can show it. The
 * stored "isScanned" flag, set by the continue button, decides whether the scan-again links are
 * hidden, and Gender, Level and Type turn integer codes into labels.
 */
package com.obvevex.hearingaid.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.obvevex.hearingaid.PairedScreenActivity;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.qr.ScanQrActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Created with new rather than through a ViewModelProvider, so it belongs to this activity
     * instance and is rebuilt whenever the activity is.
     */
    ProfileViewModel viewModel = new ProfileViewModel();
    TextView tvFullName, tvContactNum, tvEmail, tvGender, tvDeviceType, tvDOB, tvAge, tvAddress, tvLossLevel, tvLossType, tvScanAgain, tvWrongInfo;
    BottomSheetDialog bsApiErrorDialog;
    ProgressBar progressBar;
    View tempView;
    AppCompatButton btnContinue;

    /**
     * Only getPatientDataFromSharedPreferences assigns this, so it stays false whenever a
     * 24-character id arrives in the intent.
     */
    boolean isScanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        bsApiErrorDialog = new BottomSheetDialog(this);

        // call the set views method to assign views
        setViews();

        // call to the method to observe the viewModel object and its associated data
        observeData();

        // get the patient's data
        getProfileDataFromScannedId();

        // This check runs after getProfileDataFromScannedId because that call is what may load
        // isScanned from preferences; checked earlier, it would always be false and the links
        // would always show.
        if (isScanned) {
            // update ui
            tvScanAgain.setVisibility(View.GONE);
            tvWrongInfo.setVisibility(View.GONE);
        } else {
            // update ui
            tvScanAgain.setVisibility(View.VISIBLE);
            tvWrongInfo.setVisibility(View.VISIBLE);

        }


    }

    private void observeData() {
        // LiveData delivers values to these observers only while the activity is at least started,
        // so a value set during onCreate reaches them when the activity starts.
        viewModel.patientProfileData.observe(this, profileData -> {

            progressBar.setVisibility(View.GONE);
            tempView.setVisibility(View.GONE);

            // When the response has null data, the only result is a toast; nothing is stored and
            // any profile saved earlier stays in preferences.
            if (checkForDataNullability(profileData.getData())) {
                // set up the retrieved data in ui
                setProfileData(profileData.getData(), true);

                // save patient's uid in shared pref
                if (profileData.getData().getPatientUid() != null) {
                    // The profile fields are cached only together with a non-null uid, so a
                    // response without a uid is displayed but not saved for later visits.
                    savePatientUidToSharedPreferences(profileData.getData().getPatientUid());
                    savePatientDataToSharedPreferences(profileData.getData());
                }

            } else {
                Toast.makeText(this, "Data not found", Toast.LENGTH_LONG).show();
            }


        });

        // The emitted Boolean is never read: every emission shows the toast, hides the progress
        // views and opens the blocking error sheet.
        viewModel.isErrorOccurred.observe(this, aBoolean -> {
            Toast.makeText(this, "Error Fetching Data, Try Again!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            tempView.setVisibility(View.GONE);

            // show the error dialog
            showApiErrorDialog();
        });

        viewModel.isLoading.observe(this, aBoolean -> {
            if (aBoolean) {
                progressBar.setVisibility(View.VISIBLE);
                tempView.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                tempView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the fields that a later visit without an id reads back. The name is stored already
     * joined as "first last", and the device type comes from the left fitted device. apply()
     * writes in the background, unlike the commit() calls used for the ids.
     */
    private void savePatientDataToSharedPreferences(PatientProfileResponse.Data data) {
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);


        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("full_name", data.getFirstName() + " " + data.getLastName());
        editor.putString("contact_num", data.getPhone());
        editor.putString("email", data.getEmail());
        editor.putInt("gender", data.getGender());
        editor.putString("dob", data.getDob());
        editor.putString("address", data.getAddress());
        editor.putInt("level_of_loss", data.getLevelOfLoss());
        editor.putInt("type_of_loss", data.getTypeOfLoss());
        editor.putInt("device_type", data.getLeftFittedDevice().getDevice_type());
        editor.apply();
    }

    /**
     * Rebuilds a Data object using "NA", "" or 0 for keys that were never written. As side effects
     * it loads isScanned and puts the stored name straight on tvFullName, because none of the
     * values passed to the Data constructor is a name.
     */
    private PatientProfileResponse.Data getPatientDataFromSharedPreferences(){
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);

        String fullName = sharedPreferences.getString("full_name", "NA");
        String contactNum = sharedPreferences.getString("contact_num", "NA");
        String email = sharedPreferences.getString("email", "NA");
        int gender = sharedPreferences.getInt("gender", 0);
        String dob = sharedPreferences.getString("dob", "");
        String address = sharedPreferences.getString("address", "NA");
        int levelOfLoss = sharedPreferences.getInt("level_of_loss", 0);
        int typeOfLoss = sharedPreferences.getInt("type_of_loss", 0);

        isScanned = sharedPreferences.getBoolean("isScanned", false);

        tvFullName.setText(fullName);

        // return a Data object with the retrieved data
        return new PatientProfileResponse.Data(contactNum, email, dob, gender, address, typeOfLoss, levelOfLoss);
    }

    /**
     * commit() writes synchronously, so the uid is saved to disk before the observer callback
     * returns.
     */
    private void savePatientUidToSharedPreferences(String patientUid) {
        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("patient_uid", patientUid);
        editor.commit();
    }

    /**
     * setName is false on the preferences path because the stored "full_name" is already on
     * tvFullName. Codes outside the known ranges display as the enum fallbacks: OTHER, PROFOUND
     * and MIXED.
     */
    private void setProfileData(PatientProfileResponse.Data data, boolean setName) {
        if (setName) {
            tvFullName.setText(data.getFirstName() + " " + data.getLastName());
        }
        tvContactNum.setText(data.getPhone());
        tvEmail.setText(data.getEmail());
        tvGender.setText(Gender.fromInt(data.getGender()).toString());
        // formatDOB and calculateAge each parse the raw string on their own and return "NA" when
        // it doesn't match the pattern, for example the "" default read from preferences.
        tvDOB.setText(formatDOB(data.getDob()));
        tvAge.setText(calculateAge(data.getDob()));
        tvAddress.setText(data.getAddress());
        tvLossLevel.setText(Level.fromInt(data.getLevelOfLoss()).toString());
        tvLossType.setText(Type.fromInt(data.getTypeOfLoss()).toString());
    }

    /**
     * Must run before observeData and getProfileDataFromScannedId, because both of those write to
     * these views.
     */
    private void setViews() {
        tvFullName = findViewById(R.id.tvFullName);
        tvContactNum = findViewById(R.id.tvContactNum);
        tvEmail = findViewById(R.id.tvEmail);
        tvGender = findViewById(R.id.tvGender);
        tvDeviceType = findViewById(R.id.tvDeviceType);
        tvDOB = findViewById(R.id.tvDOB);
        tvAge = findViewById(R.id.tvAge);
        tvAddress = findViewById(R.id.tvAddress);
        tvLossLevel = findViewById(R.id.tvLossLevel);
        tvLossType = findViewById(R.id.tvLossType);

        progressBar = findViewById(R.id.progressBar);
        tempView = findViewById(R.id.tempView);

        tvScanAgain = findViewById(R.id.tvScanAgain);
        tvWrongInfo = findViewById(R.id.tvWrongInfo);

        // Finishing here means the new scanner replaces this screen rather than being stacked on
        // top of it.
        tvScanAgain.setOnClickListener(v -> {
            Intent i = new Intent(ProfileActivity.this, ScanQrActivity.class);
            startActivity(i);
            finish();
        });

        btnContinue = findViewById(R.id.btnContinue);

        // The flag is committed before the paired screen opens. On the next visit without an id,
        // getPatientDataFromSharedPreferences reads it back and onCreate hides the scan-again and
        // wrong-info links. This activity is not finished, so pressing back returns to it.
        btnContinue.setOnClickListener(v -> {
            SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isScanned", true);
            editor.commit();

            Intent i = new Intent(ProfileActivity.this, PairedScreenActivity.class);
            startActivity(i);
        });


    }

    /**
     * Turns the server timestamp into day/month/year, reordering the date part with slashes and
     * dropping the time. The Z is matched as a literal letter, so the value is parsed and
     * formatted in the same device time zone and keeps the calendar day as written. Input that
     * doesn't match returns "NA".
     */
    public static String formatDOB(String input) {
        try {
            // Define the input date format
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            // Parse the input date string
            Date date = inputFormat.parse(input);

            // Define the output date format
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

            // Format the date in the desired format
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "NA";
    }

    /**
     * Returns the age in whole years as a string: the difference between the calendar years, minus
     * one when today's month and day fall before the birth month and day. Example: born in May,
     * today in March, year difference 34, so the month test fires and the result is "33". On the
     * birthday itself nothing is subtracted.
     */
    public static String calculateAge(String dobStr) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        try {
            // Parse the input date string
            Date dob = inputFormat.parse(dobStr);

            // Get the current date and time
            Calendar now = Calendar.getInstance();

            // Create a Calendar instance for the date of birth
            Calendar dobCalendar = Calendar.getInstance();
            dobCalendar.setTime(dob);

            // Calculate the difference in years
            int years = now.get(Calendar.YEAR) - dobCalendar.get(Calendar.YEAR);

            // Adjust age if the birthday (month, then day of the month) has not occurred yet this year
            if (now.get(Calendar.MONTH) < dobCalendar.get(Calendar.MONTH)
                    || (now.get(Calendar.MONTH) == dobCalendar.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < dobCalendar.get(Calendar.DAY_OF_MONTH))) {
                years--;
            }

            return years + "";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "NA";
    }

    /**
     * A non-null extra of exactly 24 characters is saved and fetched from the server. Anything
     * else, including a missing extra, falls back to the cached profile.
     */
    private void getProfileDataFromScannedId() {
        // Get the intent that started this activity
        Intent intent = getIntent();

        // Check if the intent is not null
        if (intent != null) {
            // Get the patient id from the intent
            String patientId = intent.getStringExtra("patient_id");

            // Check the length of the patient id string
            if (patientId != null && patientId.length() == 24) {

                //save this id in sharedpref for later use
                savePatientIdToSharedPreferences(patientId);

                // The result comes back through the observers registered in observeData, not as a
                // return value.
                viewModel.getPatientProfileDetails(patientId);

            } else {
                // get the patient's data from shared pref after qr is scanned
                PatientProfileResponse.Data data = getPatientDataFromSharedPreferences();
                // The stored fields read back as their defaults when no profile was ever saved.
                if (!"NA".equals(data.getEmail()) || !data.getDob().isEmpty()) {

                    // No fetch is started on this path, so the loading observer never runs to hide
                    // these views and they are hidden here instead.
                    progressBar.setVisibility(View.GONE);
                    tempView.setVisibility(View.GONE);

                    setProfileData(data, false);
                } else {
                    Toast.makeText(this, "Wrong Qr information", Toast.LENGTH_LONG).show();

                }
            }
        } else {
            Toast.makeText(this, "Wrong Qr information", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * commit() writes the id to disk before the fetch is started.
     */
    private void savePatientIdToSharedPreferences(String patientId) {
        SharedPreferences sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("patient_id", patientId);
        editor.commit();
    }

    private String getPatientIdFromSharedPreferences() {
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);
        return sharedPreferences.getString("patient_id", null);

    }

    /**
     * The sheet can't be dismissed by a touch outside it or by the back button. Its retry button
     * finishes this activity and cancels the sheet, so it leaves the screen rather than starting
     * another fetch.
     */
    private void showApiErrorDialog() {
        // on below line we are setting content
        bsApiErrorDialog.setContentView(R.layout.dialog_api_error);

        // on below line we are getting the retry button.
        AppCompatButton btnRetry = bsApiErrorDialog.findViewById(R.id.btnRetry);

        // on below line we are setting cancelable for dialog box.
        bsApiErrorDialog.setCancelable(false);

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                bsApiErrorDialog.cancel();
            }
        });

        bsApiErrorDialog.show();
    }

    private boolean checkForDataNullability(PatientProfileResponse.Data data) {
        return data != null;
    }


}
