/*
 * Robolectric tests that drive CustomizeBleActivity against BTE aids from HearingAidStandIn.bte,
 * plus an ApiServer from startApi for fitting requests. Before opening the screen, each test sets
 * the addresses in Constants and the whichear and noise preferences. It then taps controls and
 * checks both the aid's state (mode, volume, EQ block) and what the screen shows. The shared act
 * helper depends on the screen re-reading the aid after every write and storing the answer as a
 * new arr_hadata_displaying.
 */
package com.obvevex.hearingaid;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.slideVolumeTo;
import static com.obvevex.hearingaid.TestSupport.start;
import static com.obvevex.hearingaid.TestSupport.startApi;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.obvevex.hearingaid.standin.ApiServer;
import com.obvevex.hearingaid.standin.HearingAidStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import cn.wandersnail.ble.Connection;
import cn.wandersnail.ble.Device;
import cn.wandersnail.ble.EasyBLE;
import cn.wandersnail.ble.RequestBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class CustomizeBleTest {
    static final String L = "AA:00:00:00:07:01", R_ADDR = "AA:00:00:00:07:02";
    /**
     * The patient id that ApiServer.defaultPatients() is keyed by; lastMode reads the expected
     * fitting under it.
     */
    static final String ASHA = "65a1f0c2b3d4e5f601234567";

    @Before
    public void setUp() {
        // Every test needs the adapter enabled and the Bluetooth connect and scan permissions
        // granted before any screen starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The screen for the chosen ears, after its first read of the aid (noiseL < 0: none stored). */
    private static CustomizeBleActivity open(int whichear, String left, String right, int noiseL) throws InterruptedException {
        Constants.ha_l_address = left;
        Constants.ha_r_address = right;
        // whichear 0 is left only, 1 is right only and 2 is both ears, as the tests here use it.
        prefs("BleSelected").edit().putInt("whichear", whichear).commit();
        // Only a level of 0 or more is stored; passing -1 means the screen starts with no noise
        // level in BleNoise.
        if (noiseL >= 0) {
            prefs("BleNoise").edit().putInt("NoiseLevelL", noiseL).commit();
        }
        CustomizeBleActivity a = start(CustomizeBleActivity.class, null);
        // The screen is ready once it holds an array read from the aid and has hidden its progress
        // view; the idle second then runs any UI updates still posted to the main looper.
        waitFor(() -> a.arr_hadata_displaying != null && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    /** Runs a tap and waits until the aid's answer to the read after the write is on screen. */
    private static void act(CustomizeBleActivity a, Runnable tap) throws InterruptedException {
        // The arrays are compared by reference, so act returns only once the screen has stored a
        // new array object, even if its bytes equal the old ones.
        byte[] before = a.arr_hadata_displaying;
        tap.run();
        waitFor(() -> a.arr_hadata_displaying != before);
    }

    private static void click(CustomizeBleActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A finger tap on the volume bar at a fraction of its track. */
    private static void touch(SeekBar bar, float fraction) {
        // x is the given fraction of the track between the paddings; for example, 0.75 lands on
        // progress 15 of the bar's 0 to 20, which the first test checks.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    private static boolean selected(CustomizeBleActivity a, int id, int drawable) {
        // A selected control shows by its background drawable, so the check compares the resource
        // that background was created from.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == drawable;
    }

    private static String volumeText(CustomizeBleActivity a) {
        return ((TextView) a.findViewById(R.id.volume_per)).getText().toString();
    }

    /** The last mode array of the clinic's fitting for one side ("dataLeft" or "dataRight"). */
    private static byte[] lastMode(String side) throws Exception {
        // The expected bytes come from ApiServer.defaultPatients(), under this patient's fitting
        // for the given side, so the tests hold no copy of them.
        JsonArray modes = ApiServer.defaultPatients().getAsJsonObject(ASHA)
                .getAsJsonObject("fitting").getAsJsonObject(side).getAsJsonArray("mode_data");
        // Only the last mode_data entry is expected on the aid; earlier entries are never checked.
        JsonArray last = modes.get(modes.size() - 1).getAsJsonObject().getAsJsonArray("data");
        byte[] mode = new byte[last.size()];
        for (int i = 0; i < mode.length; i++) {
            mode[i] = last.get(i).getAsByte();
        }
        return mode;
    }

    /** Sync, then the reads that follow it. */
    private static void sync(CustomizeBleActivity a) throws InterruptedException {
        // Sync counts as done when the progress view hides again; the extra idle lets the reads
        // that follow it reach the screen.
        click(a, R.id.btnSync);
        waitFor(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Checks that EQ bytes 28 to 35 all hold one value and returns it. For example, it returns 4
     * after a powerful tap when no level was stored.
     */
    private static byte noiseBand(HearingAidStandIn aid) {
        byte[] eq = aid.eq();
        for (int i = 29; i < 36; i++) {
            assertEquals(eq[28], eq[i]);
        }
        return eq[28];
    }

    @Test
    public void oneEarShowsTheAidAndWritesEachChange() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.bte(L, "BTE-L");
        CustomizeBleActivity a = open(0, L, null, 1);
        SeekBar bar = a.findViewById(R.id.volume_seekbar);
        // The bar opens at 10 because the aid's volume byte is 10, and the bar maps to it as 20 -
        // progress.
        assertEquals(10, bar.getProgress());
        assertEquals("10", volumeText(a));
        assertTrue(selected(a, R.id.common_mode, R.drawable.selected_mode));
        assertTrue(selected(a, R.id.normal_noise_img, R.drawable.selected_noise_mode));

        act(a, () -> click(a, R.id.meeting_mode));
        assertEquals(2, aid.mode());
        assertTrue(selected(a, R.id.meeting_mode, R.drawable.selected_mode));

        act(a, () -> touch(bar, 0.75f));
        assertEquals(15, bar.getProgress());
        // Progress 15 is stored on the aid as 20 - 15 = 5.
        assertEquals(5, aid.volume());
        assertEquals("15", volumeText(a));

        // The stored level is 1 and powerful is level 2, so the band moves one step of 5, from the
        // aid's 4 to 9.
        act(a, () -> click(a, R.id.powerful_noise_img));
        assertEquals(9, noiseBand(aid));
        // Powerful is saved as level 2 under NoiseLevelL, the left ear's key.
        assertEquals(2, prefs("BleNoise").getInt("NoiseLevelL", -1));
        // The noise write keeps the rest of the block, so the re-read array equals the aid's whole
        // block and the mode set earlier stays 2.
        assertArrayEquals(aid.eq(), a.arr_hadata_displaying);
        assertEquals(2, aid.mode());
    }

    @Test
    public void bothEarsStartOnTheLeftAndTheRightCanBeChosen() throws Exception {
        HearingAidStandIn left = HearingAidStandIn.bte(L, "BTE-L");
        HearingAidStandIn right = HearingAidStandIn.bte(R_ADDR, "BTE-R");
        // No noise level is stored. whichear 2 links both aids and shows the two-ear header
        // instead of the single one.
        CustomizeBleActivity a = open(2, L, R_ADDR, -1);
        assertTrue(left.isLinked() && right.isLinked());
        assertEquals(View.VISIBLE, a.findViewById(R.id.header_layout_both_connect).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.header_layout_single_connect1).getVisibility());

        // The left aid is selected when the screen opens, so this mode tap reaches only the left
        // aid.
        act(a, () -> click(a, R.id.meeting_mode));
        assertEquals(2, left.mode());
        assertEquals(0, right.mode());

        act(a, () -> click(a, R.id.ble_connect_ha_r));
        // Choosing the right aid re-reads it, so the screen shows that aid's mode 0 (common) and
        // not the left aid's 2.
        assertTrue("the right aid's own mode is shown", selected(a, R.id.common_mode, R.drawable.selected_mode));
        act(a, () -> click(a, R.id.wind_mode));
        act(a, () -> slideVolumeTo(a, 15));
        assertEquals(1, right.mode());
        assertEquals(2, left.mode());

        // After Sync both aids answer: the screen and a tap keep to the selected aid's own block.
        act(a, () -> click(a, R.id.ble_connect_ha_l));
        // These blocks are taken before Sync. Afterwards each aid must differ from its own block
        // only by what is changed on purpose.
        byte[] leftBlock = left.eq(), rightBlock = right.eq();
        sync(a);
        assertTrue("the left aid's own mode is shown", selected(a, R.id.meeting_mode, R.drawable.selected_mode));
        act(a, () -> click(a, R.id.balanced_mode));
        // Byte 0 of the block is the mode and balanced is 3. The left block should change only
        // there, and the right block not at all.
        leftBlock[0] = 3;
        assertArrayEquals(leftBlock, left.eq());
        assertArrayEquals(rightBlock, right.eq());

        // Both ears: each aid gets its own block back, and a change made then puts neither
        // aid's block on the other.
        click(a, R.id.ble_both_connect);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(leftBlock, left.eq());
        assertArrayEquals(rightBlock, right.eq());
        slideVolumeTo(a, 5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(leftBlock, left.eq());
        assertArrayEquals(rightBlock, right.eq());

        // Request fitting gives each aid its own side's fitting.
        ApiServer api = startApi();
        try {
            // The fitting request uses the patient id stored under patient_id in your_pref_name.
            prefs("your_pref_name").edit().putString("patient_id", ASHA).commit();
            byte[] leftFitting = lastMode("dataLeft"), rightFitting = lastMode("dataRight");
            click(a, R.id.request_fitting_button);
            // This waits on content, not reference, because the expected arrays are built from
            // JSON and are never the aids' own arrays.
            waitFor(() -> Arrays.equals(leftFitting, left.eq()) && Arrays.equals(rightFitting, right.eq()));
        } finally {
            // The server is stopped in finally, so a failed wait does not leave it running into
            // the next test.
            api.stop();
        }
    }

    @Test
    public void requestFittingWritesTheClinicsFittingAndModeArrays() throws Exception {
        ApiServer api = startApi();
        try {
            prefs("your_pref_name").edit().putString("patient_id", ASHA).commit();
            byte[] lastMode = lastMode("dataLeft");
            HearingAidStandIn aid = HearingAidStandIn.bte(L, "BTE-L");
            CustomizeBleActivity a = open(0, L, null, -1);

            click(a, R.id.request_fitting_button);
            // The aid and the screen must both end with the last mode array, since the screen
            // re-reads the aid after writing to it.
            waitFor(() -> Arrays.equals(lastMode, aid.eq()) && Arrays.equals(lastMode, a.arr_hadata_displaying));
            // the first read after the request shows the fitting array (byte 1 = 6, mode 1)
            assertEquals("14", volumeText(a));
            assertTrue(selected(a, R.id.wind_mode, R.drawable.selected_mode));

            // Sync only rebuilds the link: the fitting is not written again over a new volume.
            act(a, () -> slideVolumeTo(a, 20));
            sync(a);
            // The bar at 20 means volume 20 - 20 = 0, while the fitting's byte 1 was 6. Reading 0
            // shows the fitting was not written again during Sync.
            assertEquals(0, aid.volume());
        } finally {
            api.stop();
        }
    }

    @Test
    public void syncRereadsQuitDisconnectsAndADroppedLinkWarns() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.bte(L, "BTE-L");
        CustomizeBleActivity a = open(0, L, null, -1);
        SeekBar bar = a.findViewById(R.id.volume_seekbar);
        // setProgress changes only the bar and writes nothing, so the re-read after Sync brings
        // back the aid's 10.
        bar.setProgress(3);
        click(a, R.id.btnSync);
        waitFor(() -> bar.getProgress() == 10 && a.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertTrue(aid.isLinked());

        click(a, R.id.backBtn);
        // The back button opens an exit dialog, and its Quit button disconnects the aid and
        // returns to the paired screen.
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btnQuit).performClick();
        waitFor(() -> !aid.isLinked());
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());

        CustomizeBleActivity again = open(0, L, null, -1);
        // dropLink ends the link from the aid's side. The screen then shows a new warning dialog,
        // told apart from the exit dialog by reference, whose OK leads back to the paired screen.
        aid.dropLink();
        waitFor(() -> ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // The left aid is still named but has no connection (the list screen released EasyBLE and
        // only the right ear was picked): Quit disconnects the right one alone.
        EasyBLE.getInstance().release();
        HearingAidStandIn right = HearingAidStandIn.bte(R_ADDR, "BTE-R");
        CustomizeBleActivity rightOnly = open(1, L, R_ADDR, -1);
        assertTrue(right.isLinked());
        click(rightOnly, R.id.backBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnQuit).performClick();
        waitFor(() -> !right.isLinked());
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(rightOnly.isFinishing());
    }

    @Test
    public void noiseShiftVolumeRangeAndPacketSize() throws Exception {
        HearingAidStandIn aid = HearingAidStandIn.bte(L, "BTE-L");
        CustomizeBleActivity a = open(0, L, null, -1);
        // no stored level: written unshifted; then each change shifts by 5 per level
        int[] taps = {R.id.powerful_noise_img, R.id.none_noise_img, R.id.normal_noise_img, R.id.powerful_noise_img,
                R.id.normal_noise_img, R.id.none_noise_img, R.id.powerful_noise_img};
        // With no stored level, the first tap leaves the aid's 4. After that, each change adds 5
        // times the level difference. Powerful (2) to none (0) gives 4 - 10 = -6, and none to
        // normal (1) gives -6 + 5 = -1.
        int[] band = {4, -6, -1, 4, -1, -6, 4};
        // Levels as saved in BleNoise: none is 0, normal is 1 and powerful is 2.
        int[] level = {2, 0, 1, 2, 1, 0, 2};
        for (int i = 0; i < taps.length; i++) {
            int id = taps[i];
            // id is copied into an effectively final local so the lambda can capture it.
            act(a, () -> click(a, id));
            assertEquals("tap " + i, band[i], noiseBand(aid));
            assertEquals("tap " + i, level[i], prefs("BleNoise").getInt("NoiseLevelL", -1));
        }
        // the stored level again: nothing is written
        byte[] shown = a.arr_hadata_displaying;
        click(a, R.id.powerful_noise_img);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same array object means no write and no re-read happened for a tap on the level
        // already stored.
        assertSame(shown, a.arr_hadata_displaying);
        assertEquals(4, noiseBand(aid));

        // the ends of the bar are the ends of the volume range
        SeekBar bar = a.findViewById(R.id.volume_seekbar);
        act(a, () -> touch(bar, 0f));
        // The start of the bar gives volume 20 on the aid and the end gives 0, matching volume =
        // 20 - progress.
        assertEquals(20, aid.volume());
        act(a, () -> touch(bar, 1f));
        assertEquals(0, aid.volume());
        // a volume byte outside 0..20 leaves the bar as it is
        a.refreshVolumeBar(new byte[]{0, 21});
        a.refreshVolumeBar(new byte[]{0, -1});
        // The main looper is idled so that any update refreshVolumeBar posted has run before
        // progress is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, bar.getProgress());

        // packets are the MTU less 3: the 64-byte block goes in one packet at MTU 503, in 20s at 23
        Connection link = EasyBLE.getInstance().getConnection(new Device(aid.device()));
        assertEquals(64, shadowOf(link.getGatt()).getLatestWrittenBytes().length);
        // The MTU is lowered through EasyBLE's own request, so the connection reports 23 before
        // the next write.
        link.execute(new RequestBuilderFactory().getChangeMtuBuilder(23).build());
        waitFor(() -> link.getMtu() == 23);
        act(a, () -> click(a, R.id.balanced_mode));
        // At MTU 23 each packet holds 20 bytes, so the 64-byte block goes out as 20, 20, 20 and 4,
        // and the last write seen is the 4-byte tail.
        assertEquals(4, shadowOf(link.getGatt()).getLatestWrittenBytes().length);
        assertEquals(3, aid.mode());
        assertArrayEquals(aid.eq(), a.arr_hadata_displaying);
    }
}
