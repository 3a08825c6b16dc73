package com.obvevex.hearingaid.ric8;

import static com.obvevex.hearingaid.TestSupport.chooseEars;
import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.slideVolumeTo;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvevex.hearingaid.PairedScreenActivity;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.remotefitting.remote.RetrofitClient;
import com.obvevex.hearingaid.standin.ApiServer;
import com.obvevex.hearingaid.standin.HearingAidStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.wandersnail.ble.EasyBLE;

/** RIC Prime 8 customize screen against the hearing-aid and clinic stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeRic8Test {
    private static final String MEERA = "65a1f0c2b3d4e5f601234569";
    /** Mode 1 of the left fitting, {30,2,-5,99,7,8,-4,-10}: pairs averaged, each band clamped to 0..15. */
    private static final byte[] MODE1_EQ = {0x2F, 0x30, 0x7F, 0x57, 0x60};
    /** The right fitting, {2,4,6,8,10,12,14,16}, packed the same way. */
    private static final byte[] RIGHT_EQ = {0x23, 0x36, 0x78, 0x5B, 0x6F};
    private ApiServer api;
    private CustomizeRIC8BleActivity screen;
    private ActivityController<CustomizeRIC8BleActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The shipped left fitting packs to the stand-in's starting EQ, so mode 1 gets values that
        // make the write visible and reach both ends of the clamp.
        JsonObject patients = ApiServer.defaultPatients();
        JsonArray eq = new JsonArray();
        for (int v : new int[]{30, 2, -5, 99, 7, 8, -4, -10}) {
            eq.add(v);
        }
        patients.getAsJsonObject(MEERA).getAsJsonObject("fitting").getAsJsonObject("dataLeft")
                .getAsJsonArray("mode_data").get(1).getAsJsonObject().add("eq_values", eq);
        api = new ApiServer(0, patients);
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, api.baseUrl());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("your_pref_name", Context.MODE_PRIVATE).edit()
                .putString("patient_id", MEERA).putInt("device_type", 8).commit();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private CustomizeRIC8BleActivity open(HearingAidStandIn left, HearingAidStandIn right, int whichear) {
        chooseEars(left, right, whichear);
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(CustomizeRIC8BleActivity.class).setup();
        screen = controller.get();
        return screen;
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private boolean selected(int id) {
        return shadowOf(view(id).getBackground()).getCreatedFromResId() == R.drawable.selected_mode;
    }

    /** Volume bar and label and the one selected mode. */
    private boolean showing(int bar, int mode) {
        int selected = 0;
        for (int id : new int[]{R.id.common_mode, R.id.wind_mode, R.id.meeting_mode, R.id.balanced_mode}) {
            selected += selected(id) ? 1 : 0;
        }
        return ((SeekBar) view(R.id.volume_seekbar)).getProgress() == bar
                && (bar + "%").contentEquals(((TextView) view(R.id.volume_per)).getText())
                && selected == 1 && selected(mode) && view(R.id.progressTempView).getVisibility() == View.GONE;
    }

    /** Lets the writes and answers already under way finish. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            waitFor(() -> true);
        }
    }

    @Test
    public void oneEarWakesTheAidShowsItAndTapsChangeIt() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.ric8("C0:08:00:00:00:01", "RIC8 L");
        open(aid, null, 0);
        // 02 then 06: the 7-byte answer carries volume 0x18 (bar 16) and mode 0x0B (common).
        waitFor(() -> showing(16, R.id.common_mode));

        // Odd steps round up to the next even one; the following 06 answer moves the bar there.
        slideVolumeTo(screen, 7);
        waitFor(() -> aid.volume() == 0x14 && showing(8, R.id.common_mode));
        slideVolumeTo(screen, 29);
        waitFor(() -> aid.volume() == 0x1F && showing(30, R.id.common_mode));

        view(R.id.meeting_mode).performClick();
        waitFor(() -> aid.mode() == 0x0D && showing(30, R.id.meeting_mode));
        view(R.id.balanced_mode).performClick();
        waitFor(() -> aid.mode() == 0x0E && showing(30, R.id.balanced_mode));

        // Remote fitting: one five-byte EQ write per mode entry, the last one stays.
        view(R.id.request_fitting_button).performClick();
        waitFor(() -> Arrays.equals(MODE1_EQ, aid.eq()));

        // The BTE fitting history only answers "Coming Soon" here.
        screen.graphViewModel.requestPatientHistory(MEERA);
        waitFor(() -> "Coming Soon".equals(ShadowToast.getTextOfLatestToast()));

        // Quit with this aid still named for the left ear but only a right one connected: the
        // right link closes and the paired screen opens.
        EasyBLE.getInstance().release();
        HearingAidStandIn right = HearingAidStandIn.ric8("C0:08:00:00:00:04", "RIC8 R");
        open(aid, right, 1);
        waitFor(right::isLinked);
        view(R.id.backBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnQuit).performClick();
        waitFor(() -> !right.isLinked());
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void bothEarsShowAndSetTheSelectedAid() throws Exception {
        HearingAidStandIn left = HearingAidStandIn.ric8("C0:08:00:00:00:02", "RIC8 L");
        HearingAidStandIn right = HearingAidStandIn.ric8("C0:08:00:00:00:03", "RIC8 R");
        open(left, right, 2);
        assertEquals(View.VISIBLE, view(R.id.header_layout_both_connect).getVisibility());
        waitFor(() -> left.isLinked() && right.isLinked() && showing(16, R.id.common_mode));

        slideVolumeTo(screen, 20);
        waitFor(() -> left.volume() == 0x1A && showing(20, R.id.common_mode));
        assertEquals(0x18, right.volume());

        // The right picture asks the right aid (06) and shows its answer.
        view(R.id.ble_connect_ha_r).performClick();
        waitFor(() -> showing(16, R.id.common_mode));
        slideVolumeTo(screen, 4);
        waitFor(() -> right.volume() == 0x12 && showing(4, R.id.common_mode));
        assertEquals(0x1A, left.volume());

        // A mode tap goes to both aids, the right one half a second later.
        view(R.id.wind_mode).performClick();
        waitFor(() -> left.mode() == 0x0C && right.mode() == 0x0C && showing(4, R.id.wind_mode));

        // The middle picture selects both: a volume change goes to both aids and the spinner goes.
        view(R.id.ble_both_connect).performClick();
        slideVolumeTo(screen, 10);
        waitFor(() -> left.volume() == 0x15 && right.volume() == 0x15 && showing(10, R.id.wind_mode)
                && view(R.id.progress).getVisibility() == View.GONE);

        // Remote fitting: each aid gets its own side's five EQ bytes, and the spinner goes.
        view(R.id.request_fitting_button).performClick();
        waitFor(() -> Arrays.equals(MODE1_EQ, left.eq()) && Arrays.equals(RIGHT_EQ, right.eq()));
        settle();
        assertEquals(View.GONE, view(R.id.progress).getVisibility());
    }

    @Test
    public void onlySevenByteAnswersWithKnownCodesChangeTheScreen() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.ric8("C0:08:00:00:00:06", "RIC8 L");
        open(aid, null, 0);
        waitFor(() -> showing(16, R.id.common_mode));
        settle();
        screen.parseReceivedData(new byte[]{6, 5, 0, 0, 0, 0x1F, 0x0E, 0});
        screen.parseReceivedData(new byte[]{6, 5, 0, 0, 0x1F, 0x0E});
        screen.parseReceivedData(null);
        waitFor(() -> true);
        assertTrue(showing(16, R.id.common_mode));

        screen.parseReceivedData(new byte[]{6, 5, 0, 0, 0, 0x10, 0x0E});
        waitFor(() -> showing(0, R.id.balanced_mode));
        screen.parseReceivedData(new byte[]{6, 5, 0, 0, 0, 0x1A, 0x0C});
        waitFor(() -> showing(20, R.id.wind_mode));
        // An unknown volume code leaves the bar; an unknown mode code clears every mode.
        screen.parseReceivedData(new byte[]{6, 5, 0, 0, 0, 0x20, 0x0F});
        waitFor(() -> !selected(R.id.wind_mode));
        assertEquals(20, ((SeekBar) view(R.id.volume_seekbar)).getProgress());
        for (int id : new int[]{R.id.common_mode, R.id.meeting_mode, R.id.balanced_mode}) {
            assertFalse(selected(id));
        }

        assertArrayEquals(new byte[]{0x2A, -1}, CustomizeRIC8BleActivity.hexStringToByteArray("2A FF"));
        try {
            CustomizeRIC8BleActivity.hexStringToByteArray("0x2A");
            fail();
        } catch (NumberFormatException expected) {
            // a 0x prefix is not accepted
        }
    }
}
