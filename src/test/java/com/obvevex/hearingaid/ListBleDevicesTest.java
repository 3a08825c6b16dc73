/*
 * Robolectric tests for ListBLEDevices opened for BTE Prime aids, with the ear choice and the side
 * being filled passed in the intent. Aids from HearingAidStandIn advertise, and rows() waits for
 * enough adapter items, then lays the list out so its rows exist and can be clicked. A tap puts
 * the address into Constants.ha_l_address or ha_r_address. It then starts PairedScreenActivity
 * with a map from the address to its ear and with the scanned device list.
 */
package com.obvevex.hearingaid;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.start;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvevex.hearingaid.standin.HearingAidStandIn;
import com.obvevex.hearingaid.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.wandersnail.ble.Device;

@RunWith(RobolectricTestRunner.class)
public class ListBleDevicesTest {
    static final String A = "AA:00:00:00:06:01", B = "AA:00:00:00:06:02";

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Constants is static and outlives each test, so both slots are cleared first.
        Constants.ha_l_address = null;
        Constants.ha_r_address = null;
    }

    /**
     * whichEar is 0 for left, 1 for right and 2 for both; earSide is 0 or 1 for the left or right
     * slot being filled.
     */
    private static ListBLEDevices open(int whichEar, int earSide) {
        return start(ListBLEDevices.class, new Intent(RuntimeEnvironment.getApplication(), ListBLEDevices.class)
                .putExtra("deviceType", DeviceUtils.BTE_PRIME).putExtra("whichEar", whichEar).putExtra("earSide", earSide));
    }

    /** The rows on screen, laid out, in list order. */
    private static List<View> rows(ListBLEDevices a, int count) throws InterruptedException {
        RecyclerView list = a.findViewById(R.id.ble_deice_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() >= count);
        // RecyclerView creates no child views until it is measured and laid out, so without this
        // getChildAt would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.item_ble_text_view)).getText().toString();
    }

    @Test
    public void scanListsTheAidsOfTheTypeAndATapPairsOne() throws Exception {
        // This RIC aid advertises before the screen opens but must not be listed, since the list
        // is opened for BTE Prime.
        HearingAidStandIn.ric16("AA:00:00:00:06:09", "RIC-Other").advertise();
        ListBLEDevices a = open(0, 0);
        HearingAidStandIn named = HearingAidStandIn.bte(A, "BTE-Left").advertise();
        // An aid that advertises an empty name is listed as N/A.
        HearingAidStandIn.bte(B, "").advertise();
        // The same aid advertising twice still gives one row, as the count of 2 shows.
        named.advertise();
        List<View> rows = rows(a, 2);
        assertEquals(2, rows.size());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.ble_deice_recyclerview)).getAdapter().getItemCount());
        // Rows keep the order in which the aids were found.
        assertEquals(Arrays.asList("BTE-Left", "N/A"), Arrays.asList(name(rows.get(0)), name(rows.get(1))));

        rows.get(0).performClick();
        Intent paired = nextStarted();
        assertEquals(PairedScreenActivity.class.getName(), paired.getComponent().getClassName());
        assertEquals(A, Constants.ha_l_address);
        assertNull(Constants.ha_r_address);
        // selectedEar maps the tapped address to its ear, and A is its only key here.
        assertEquals(A, ((Map<?, ?>) paired.getSerializableExtra("selectedEar")).keySet().iterator().next());
        List<?> devices = (List<?>) paired.getSerializableExtra("deviceList");
        // deviceList holds every listed aid in row order, not just the tapped one.
        assertEquals(Arrays.asList(A, B), Arrays.asList(((Device) devices.get(0)).getAddress(), ((Device) devices.get(1)).getAddress()));
        assertTrue(a.isFinishing());

        // paired screen shows the tapped aid as the connected left ear
        PairedScreenActivity screen = start(PairedScreenActivity.class, paired);
        assertEquals("Connected", ((TextView) screen.findViewById(R.id.left_text)).getText().toString());
    }

    /** Taps the row of the address on a list opened for whichEar/earSide. */
    private static Map<?, ?> pick(int whichEar, int earSide, String address) throws InterruptedException {
        ListBLEDevices a = open(whichEar, earSide);
        HearingAidStandIn.bte(A, "BTE-A").advertise();
        HearingAidStandIn.bte(B, "BTE-B").advertise();
        for (View row : rows(a, 2)) {
            // Rows are matched by their shown name: BTE-A for A and BTE-B for B.
            if (name(row).equals(address.equals(A) ? "BTE-A" : "BTE-B")) {
                row.performClick();
            }
        }
        Intent paired = nextStarted();
        assertEquals(PairedScreenActivity.class.getName(), paired.getComponent().getClassName());
        return (Map<?, ?>) paired.getSerializableExtra("selectedEar");
    }

    @Test
    public void earSlotRules() throws Exception {
        // Both ears, left side: A fills the left slot.
        pick(2, 0, A);
        // the next screen gets the tapped aid under its ear, 1 for the right
        assertEquals(1, pick(2, 1, B).get(B));
        assertEquals(Arrays.asList(A, B), Arrays.asList(Constants.ha_l_address, Constants.ha_r_address));
        // the same aid tapped for the other side leaves its earlier slot
        pick(2, 0, B);
        assertEquals(Arrays.asList(B, null), Arrays.asList(Constants.ha_l_address, Constants.ha_r_address));
        // a one-ear pick clears the other ear
        assertEquals(1, pick(1, 1, A).get(A));
        assertEquals(Arrays.asList(null, A), Arrays.asList(Constants.ha_l_address, Constants.ha_r_address));
        pick(0, 0, A);
        assertEquals(Arrays.asList(A, null), Arrays.asList(Constants.ha_l_address, Constants.ha_r_address));

        // back leaves the list for the paired screen
        ListBLEDevices a = open(0, 0);
        a.findViewById(R.id.back_btn_list_device).performClick();
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
