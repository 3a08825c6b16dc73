/*
 * Runs ProfileActivity and PreScanActivity under Robolectric with an ApiServer started per test.
 * It checks the profile fields shown for two patient ids, what is saved in your_pref_name, and
 * which screen each button starts. The id arrives as the patient_id extra; with a null id the
 * screen shows the profile saved in preferences, or a toast when none is saved. Further tests
 * cover the error sheet for an unknown id or a stopped server, the static date helpers and the
 * enum fallbacks.
 */
package com.obvevex.hearingaid.profile;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.start;
import static com.obvevex.hearingaid.TestSupport.startApi;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.obvevex.hearingaid.PairedScreenActivity;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.prescan.PreScanActivity;
import com.obvevex.hearingaid.qr.ScanQrActivity;
import com.obvevex.hearingaid.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The server's default patients give these two ids device types 2 and 6, as the device_type
     * assertions show.
     */
    static final String ASHA = "65a1f0c2b3d4e5f601234567";
    static final String RAVI = "65a1f0c2b3d4e5f601234568";
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; tearDown stops it, and one test stops it early.
        api = startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private ProfileActivity open(String patientId) {
        return start(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("patient_id", patientId));
    }

    private static String text(ProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("your_pref_name", Context.MODE_PRIVATE);
    }

    @Test
    public void scanQrButtonOpensScannerAndClosesPreScan() {
        // PreScanActivity is built without an intent.
        PreScanActivity preScan = start(PreScanActivity.class, null);
        preScan.findViewById(R.id.btnScanQr).performClick();
        assertEquals(ScanQrActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(preScan.isFinishing());
    }

    @Test
    public void scannedIdShowsAndSavesTheServersProfile() throws Exception {
        ProfileActivity activity = open(ASHA);
        // The fields fill only after the server answers, so the test polls on the name before
        // reading the rest.
        waitFor(() -> text(activity, R.id.tvFullName).equals("Asha Verma"));
        assertEquals("9876543210", text(activity, R.id.tvContactNum));
        assertEquals("asha.verma@example.com", text(activity, R.id.tvEmail));
        assertEquals("Female", text(activity, R.id.tvGender));
        // The date of birth shows as dd/MM/yyyy, the format checked again in dateRules.
        assertEquals("12/04/1988", text(activity, R.id.tvDOB));
        assertEquals("12 Lake Road, Pune", text(activity, R.id.tvAddress));
        assertEquals("Moderate", text(activity, R.id.tvLossLevel));
        assertEquals("Conductive", text(activity, R.id.tvLossType));
        // A successful load saves the id, the patient uid and the device type.
        SharedPreferences prefs = prefs();
        assertEquals(ASHA, prefs.getString("patient_id", null));
        assertEquals("PAT-1001", prefs.getString("patient_uid", null));
        assertEquals(2, prefs.getInt("device_type", 0));

        activity.findViewById(R.id.btnContinue).performClick();
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        // isScanned is set only when Continue is tapped.
        assertTrue(prefs.getBoolean("isScanned", false));
    }

    @Test
    public void anotherPatientGivesAnotherScreen() throws Exception {
        ProfileActivity activity = open(RAVI);
        waitFor(() -> text(activity, R.id.tvFullName).equals("Ravi Kumar"));
        assertEquals("Male", text(activity, R.id.tvGender));
        assertEquals(6, prefs().getInt("device_type", 0));
    }

    @Test
    public void unknownIdAndStoppedServerShowTheErrorSheet() throws Exception {
        // An id the server has no patient for brings up the error sheet, and Retry finishes the
        // screen.
        ProfileActivity unknown = open("ffffffffffffffffffffffff");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btnRetry).performClick();
        assertTrue(unknown.isFinishing());

        // Stopping the server makes the next load fail. Resetting ShadowDialog ensures the sheet
        // found afterwards belongs to the second screen.
        api.stop();
        ShadowDialog.reset();
        open(RAVI);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry) != null);
    }

    @Test
    public void withoutIdShowsTheSavedProfileAndScanAgainOpensScanner() {
        // nothing saved yet: the wrong-QR notice, no placeholder profile
        open(null);
        // With no id and nothing saved, only the wrong-QR toast appears.
        assertEquals("Wrong Qr information", ShadowToast.getTextOfLatestToast());
        // Saved values use the server's forms, an ISO date and integer codes. Level 3 reads as
        // Severe.
        prefs().edit().putString("full_name", "Asha Verma").putString("email", "asha.verma@example.com")
                .putString("dob", "1988-04-12T00:00:00.000Z").putInt("gender", 2).putInt("level_of_loss", 3).commit();
        ProfileActivity activity = open(null);
        assertEquals("Asha Verma", text(activity, R.id.tvFullName));
        assertEquals("12/04/1988", text(activity, R.id.tvDOB));
        assertEquals("Severe", text(activity, R.id.tvLossLevel));
        activity.findViewById(R.id.tvScanAgain).performClick();
        assertEquals(ScanQrActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dateRules() {
        // Needs the full ISO timestamp; the date part alone gives NA. 23:59 Z still shows as day
        // 05.
        assertEquals("05/02/2001", ProfileActivity.formatDOB("2001-02-05T23:59:00.000Z"));
        assertEquals("NA", ProfileActivity.formatDOB("2001-02-05"));
        Calendar now = Calendar.getInstance();
        // Someone born on 1 January ten years ago is 10 on any date of the current year.
        assertEquals("10", ProfileActivity.calculateAge((now.get(Calendar.YEAR) - 10) + "-01-01T00:00:00.000Z"));
        // on the birthday of a patient born in a leap year, the age is whole years
        String today = new SimpleDateFormat("MM-dd").format(now.getTime());
        assertEquals(String.valueOf(now.get(Calendar.YEAR) - 2000), ProfileActivity.calculateAge("2000-" + today + "T00:00:00.000Z"));
        assertEquals("NA", ProfileActivity.calculateAge("not a date"));
    }

    @Test
    public void enumCodesFallBack() {
        // Code 0 falls back for each enum: Gender to Other, Level to PROFOUND and Type to MIXED.
        assertEquals("Other", Gender.fromInt(0).toString());
        assertEquals(Level.PROFOUND, Level.fromInt(0));
        assertEquals(Type.MIXED, Type.fromInt(0));
    }
}
