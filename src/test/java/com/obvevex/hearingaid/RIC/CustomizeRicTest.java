/*
 * Exercises CustomizeRICBleActivity for device type 6 against HearingAidStandIn aids reached
 * through EasyBLE, with an ApiServer started per test. open() records the chosen ears and
 * whichear, destroys any screen from an earlier open() in the same test, and builds a new one.
 * Assertions then poll with waitFor until the aid's state and the screen's volume bar, label and
 * selected mode and noise backgrounds agree. Tests cover one ear, both ears with a selected side,
 * the exit and lost-link sheets, the hex frame helpers, and replies that must leave the screen
 * unchanged.
 */
package com.obvevex.hearingaid.RIC;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.startApi;
import static com.obvevex.hearingaid.TestSupport.chooseEars;
import static com.obvevex.hearingaid.TestSupport.slideVolumeTo;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvevex.hearingaid.GraphActivity;
import com.obvevex.hearingaid.ListBLEDevices;
import com.obvevex.hearingaid.PairedScreenActivity;
import com.obvevex.hearingaid.R;
import com.obvevex.hearingaid.standin.ApiServer;
import com.obvevex.hearingaid.standin.HearingAidStandIn;
import com.obvevex.hearingaid.utils.Converter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.EasyBLE;

/** RIC Optima 16 customize screen against the hearing-aid and clinic stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CustomizeRicTest {
    /**
     * Saved as patient_id, together with device type 6, in setUp before any screen opens.
     */
    private static final String RAVI = "65a1f0c2b3d4e5f601234568";
    /**
     * Expected EQ bytes for the left side, compared with what an aid received after a
     * remote-fitting tap.
     */
    private static final byte[] LEFT_EQ = {10, 11, 12, 13, 14, 15, 16, 17};
    /**
     * Expected EQ bytes for the right side, checked only on the right aid in the both-ears test.
     */
    private static final byte[] RIGHT_EQ = {1, 2, 3, 4, 5, 6, 7, 8};
    private ApiServer api;
    private CustomizeRICBleActivity screen;
    /**
     * Kept so a later open() in the same test can destroy the previous screen before building
     * another.
     */
    private ActivityController<CustomizeRICBleActivity> controller;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; tearDown stops it.
        api = startApi();
        // Enables the default adapter's shadow before any screen is built.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("your_pref_name", Context.MODE_PRIVATE).edit()
                .putString("patient_id", RAVI).putInt("device_type", 6).commit();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private CustomizeRICBleActivity open(HearingAidStandIn left, HearingAidStandIn right, int whichear) {
        // The ear choice is recorded before setup(), so the new screen sees it from creation.
        chooseEars(left, right, whichear);
        if (controller != null) {
            // Destroys the earlier screen first. After this, screen and controller refer only to
            // the new one.
            controller.destroy();
        }
        controller = Robolectric.buildActivity(CustomizeRICBleActivity.class).setup();
        screen = controller.get();
        return screen;
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private boolean shows(int id, int drawable) {
        // A null background counts as not selected. Otherwise the background must have been
        // created from the given drawable id.
        return view(id).getBackground() != null && shadowOf(view(id).getBackground()).getCreatedFromResId() == drawable;
    }

    /** Volume bar and label, the selected mode and the selected noise level. */
    private boolean showing(int bar, int mode, int noise) {
        SeekBar seek = (SeekBar) view(R.id.volume_seekbar);
        // Also requires the label to show the same number as the bar and progressTempView to be
        // gone, so a screen still loading never matches.
        return seek.getProgress() == bar && String.valueOf(bar).contentEquals(((TextView) view(R.id.volume_per)).getText())
                && shows(mode, R.drawable.selected_mode) && shows(noise, R.drawable.selected_noise_mode)
                && view(R.id.progressTempView).getVisibility() == View.GONE;
    }

    /** The frame last written on the aid's link. */
    private static byte[] written(HearingAidStandIn aid) {
        // Finds EasyBLE's connection for the aid's device and reads the last bytes written on its
        // shadow GATT.
        return shadowOf(EasyBLE.getInstance().getConnection(new Device(aid.device())).getGatt()).getLatestWrittenBytes();
    }

    private static Dialog sheetWith(int id) throws InterruptedException {
        // Waits until the latest dialog is showing and contains the button, since an older sheet
        // may still be the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void oneEarShowsTheAidAndTapsChangeIt() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.ric16("C0:16:00:00:00:01", "RIC16 L");
        open(aid, null, 0);
        // 82/84/86 answers: level 10 -> bar 10, mode 1 -> common, then mode 1's noise 2 -> medium.
        waitFor(() -> showing(10, R.id.common_mode, R.id.normal_noise_img));

        // Bar 15 leads to aid volume 5. Later bar 20 gives 0, bar 4 gives 16 and bar 0 gives 20,
        // so the aid level is 20 minus the bar.
        slideVolumeTo(screen, 15);
        waitFor(() -> aid.volume() == 5 && showing(15, R.id.common_mode, R.id.normal_noise_img));

        view(R.id.wind_mode).performClick();
        waitFor(() -> aid.mode() == 2 && showing(15, R.id.wind_mode, R.id.normal_noise_img));

        // Powerful sets noise 3 on mode 2, and mode 0 keeps its 1. None then sets mode 2 to 1 and
        // mode 0 to 0.
        view(R.id.powerful_noise_img).performClick();
        waitFor(() -> aid.noise(2) == 3 && showing(15, R.id.wind_mode, R.id.powerful_noise_img));
        assertEquals(1, aid.noise(0));
        view(R.id.none_noise_img).performClick();
        waitFor(() -> aid.noise(2) == 1 && aid.noise(0) == 0 && showing(15, R.id.wind_mode, R.id.none_noise_img));

        // Remote fitting: one 8B frame per mode entry of the left data, keyed by the mode byte.
        view(R.id.request_fitting_button).performClick();
        // Polls on mode 2's EQ, then expects the left data on modes 1 and 2 and the progress view
        // hidden.
        waitFor(() -> aid.eq(2) != null);
        assertArrayEquals(LEFT_EQ, aid.eq(1));
        assertArrayEquals(LEFT_EQ, aid.eq(2));
        assertEquals(View.GONE, view(R.id.progress).getVisibility());

        view(R.id.btnShowGraph).performClick();
        Intent graph = nextStarted();
        assertEquals(GraphActivity.class.getName(), graph.getComponent().getClassName());
        // A single left ear passes whichear 0 to the graph.
        assertEquals(0, graph.getIntExtra("whichear", -1));
    }

    @Test
    public void bothEarsQueryAndSetTheSelectedAid() throws Exception {
        HearingAidStandIn left = HearingAidStandIn.ric16("C0:16:00:00:00:02", "RIC16 L");
        HearingAidStandIn right = HearingAidStandIn.ric16("C0:16:00:00:00:03", "RIC16 R");
        // whichear 2 selects both ears. The both-connect header is visible right after setup,
        // before the links finish.
        open(left, right, 2);
        assertEquals(View.VISIBLE, view(R.id.header_layout_both_connect).getVisibility());
        waitFor(() -> left.isLinked() && right.isLinked() && showing(10, R.id.common_mode, R.id.normal_noise_img));

        slideVolumeTo(screen, 20);
        // The right aid stays at 10, so with both linked this slide acted on the left aid only.
        waitFor(() -> left.volume() == 0 && showing(20, R.id.common_mode, R.id.normal_noise_img));
        assertEquals(10, right.volume());

        // The right picture selects the right aid and shows its own state.
        view(R.id.ble_connect_ha_r).performClick();
        waitFor(() -> showing(10, R.id.common_mode, R.id.normal_noise_img));
        slideVolumeTo(screen, 4);
        waitFor(() -> right.volume() == 16 && showing(4, R.id.common_mode, R.id.normal_noise_img));
        assertEquals(0, left.volume());

        // A mode tap goes to both aids, the left one on channel 01.
        view(R.id.meeting_mode).performClick();
        waitFor(() -> left.mode() == 3 && right.mode() == 3 && showing(4, R.id.meeting_mode, R.id.normal_noise_img));
        assertArrayEquals(new byte[]{(byte) 0x85, 3, 1, 0, 3}, written(left));
        // Once the links are idle, a mode-set reply asks the selected right aid on channel 02.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            waitFor(() -> true);
        }
        // Called from the test thread. The mode and noise replies in
        // repliesOutOfRangeChangeNothing instead go through runOnUiThread.
        screen.parseReceivedData(new byte[]{(byte) 0x85, 3, 2, 0, 3});
        assertArrayEquals(new byte[]{(byte) 0x84, 2, 2, 0}, written(right));

        // The middle picture selects both, and then a change goes to both aids.
        view(R.id.ble_both_connect).performClick();
        slideVolumeTo(screen, 0);
        waitFor(() -> left.volume() == 20 && right.volume() == 20);

        // Remote fitting: each aid gets its own side's EQ frames.
        view(R.id.request_fitting_button).performClick();
        // Polls until both aids have mode-2 EQ before comparing each with its own side's bytes.
        waitFor(() -> left.eq(2) != null && right.eq(2) != null);
        assertArrayEquals(LEFT_EQ, left.eq(2));
        assertArrayEquals(RIGHT_EQ, right.eq(2));
    }

    @Test
    public void exitWarningAndAddAnEar() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.ric16("C0:16:00:00:00:06", "RIC16 L");
        open(aid, null, 0);
        // Waits for the link so the exit sheet below is tested against a live connection.
        waitFor(aid::isLinked);

        // Back: the exit sheet; cancel keeps the link, quit closes it and goes to the paired screen.
        screen.onBackPressed();
        sheetWith(R.id.btnCancel).findViewById(R.id.btnCancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        view(R.id.backBtn).performClick();
        sheetWith(R.id.btnQuit).findViewById(R.id.btnQuit).performClick();
        // Quit closes the link before the paired screen starts and this screen finishes.
        waitFor(() -> !aid.isLinked());
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A lost link shows the warning sheet, whose OK leads to the paired screen.
        HearingAidStandIn right = HearingAidStandIn.ric16("C0:16:00:00:00:07", "RIC16 R");
        // The second open() destroys the first screen. Now only the right ear is chosen, with
        // whichear 1.
        open(null, right, 1);
        waitFor(right::isLinked);
        // Dropping the link from the aid's side brings up the sheet with btnOk.
        right.dropLink();
        Dialog warning = sheetWith(R.id.btnOk);
        warning.findViewById(R.id.btnOk).performClick();
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // With only the right aid, the left side offers to add the other ear.
        open(null, right, 1);
        // With no left aid, the left side opens the list to add an ear: isCustom true, whichEar 2,
        // earSide 0. This screen then finishes.
        view(R.id.left_layout).performClick();
        Intent add = nextStarted();
        assertEquals(ListBLEDevices.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("isCustom", false));
        assertEquals(2, add.getIntExtra("whichEar", -1));
        assertEquals(0, add.getIntExtra("earSide", -1));
        assertTrue(screen.isFinishing());

        // The left aid picked earlier is still named but not connected: Quit closes the right link.
        EasyBLE.getInstance().release();
        // Both addresses are set, but whichear 1 selects the right aid, and only it links.
        open(aid, right, 1);
        waitFor(right::isLinked);
        view(R.id.backBtn).performClick();
        sheetWith(R.id.btnQuit).findViewById(R.id.btnQuit).performClick();
        waitFor(() -> !right.isLinked());
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void frameRules() {
        // Query frames are parsed from spaced hex; above 7F wraps; other text throws.
        assertArrayEquals(new byte[]{(byte) 0x82, 2, 1, 0}, CustomizeRICBleActivity.hexStringToByteArray("82 02 01 00"));
        // Hex digits are read in either case. ff comes out as -1 because Java bytes are signed.
        assertArrayEquals(new byte[]{-1, 0x7F}, CustomizeRICBleActivity.hexStringToByteArray("ff 7F"));
        // A 0x prefix, a double space and the empty string each throw NumberFormatException.
        for (String bad : new String[]{"0x82", "82  02", ""}) {
            try {
                CustomizeRICBleActivity.hexStringToByteArray(bad);
                fail(bad);
            } catch (NumberFormatException expected) {
                // not a frame
            }
        }
        // EQ frames: 8B 0A, side 01/02, mode byte 01/02/03 for type 0/1/other, values as two hex digits.
        assertEquals("0A FF 01", Converter.bytesToHexString(new int[]{10, 255, -1}));
        assertEquals("", Converter.bytesToHexString(new int[0]));
        assertEquals("8B 0A 01 01 0A", Converter.buildWritableData(true, "0A", 0));
        assertEquals("8B 0A 02 02 AA", Converter.buildWritableData(false, "AA", 1));
        assertEquals("8B 0A 01 03 AA", Converter.buildWritableData(true, "AA", 7));
        // Round trip: right side, type 2, values 1 to 8 build "8B 0A 02 03 01 02 03 04 05 06 07
        // 08", which parses back into these twelve bytes.
        assertArrayEquals(new byte[]{(byte) 0x8B, 0x0A, 2, 3, 1, 2, 3, 4, 5, 6, 7, 8},
                CustomizeRICBleActivity.hexStringToByteArray(Converter.buildWritableData(false,
                        Converter.bytesToHexString(new int[]{1, 2, 3, 4, 5, 6, 7, 8}), 2)));
    }

    @Test
    public void repliesOutOfRangeChangeNothing() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.ric16("C0:16:00:00:00:08", "RIC16 L");
        open(aid, null, 0);
        waitFor(() -> showing(10, R.id.common_mode, R.id.normal_noise_img));
        // These three replies, an 82 with 21, an 83 with 0x90 and an unknown 99, each leave bar
        // 10, common and medium noise in place.
        screen.parseReceivedData(new byte[]{(byte) 0x82, 3, 1, 0, 21});
        screen.parseReceivedData(new byte[]{(byte) 0x83, 3, 1, 0, (byte) 0x90});
        screen.parseReceivedData(new byte[]{(byte) 0x99, 3, 1, 0, 1});
        waitFor(() -> true);
        assertTrue(showing(10, R.id.common_mode, R.id.normal_noise_img));
        // An 82 reply of 0 is accepted and shows as bar 20, the same 20-minus-level rule the
        // slider uses.
        screen.parseReceivedData(new byte[]{(byte) 0x82, 3, 1, 0, 0});
        waitFor(() -> showing(20, R.id.common_mode, R.id.normal_noise_img));
        // Mode 4 and noise 0 select nothing.
        screen.runOnUiThread(() -> {
            screen.refreshRICMode((byte) 4);
            screen.parseReceivedData(new byte[]{(byte) 0x86, 3, 1, 4, 0});
        });
        // Polls until common loses its highlight, then checks that no mode or noise view keeps
        // one.
        waitFor(() -> !shows(R.id.common_mode, R.drawable.selected_mode));
        for (int id : new int[]{R.id.common_mode, R.id.wind_mode, R.id.meeting_mode}) {
            assertFalse(shows(id, R.drawable.selected_mode));
        }
        for (int id : new int[]{R.id.none_noise_img, R.id.normal_noise_img, R.id.powerful_noise_img}) {
            assertFalse(shows(id, R.drawable.selected_noise_mode));
        }
    }
}
