/*
 * Drives PairedScreenActivity under Robolectric and checks what it shows and which screen each tap
 * starts. Every test begins with no chosen ears, GPS enabled, and the location and Bluetooth
 * permissions granted. open() then writes the device type to preferences and passes the scanned
 * addresses as the selectedEar map and deviceList extras. Assertions read drawable resource ids
 * and label text from the views, the intents the application recorded as started, and the whichear
 * value left in the BleSelected preferences. The last test checks the DeviceUtils name and image
 * lookups, including their fallbacks.
 */
package com.obvevex.hearingaid;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.start;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.hearingaid.RIC.CustomizeRICBleActivity;
import com.obvevex.hearingaid.profile.ProfileActivity;
import com.obvevex.hearingaid.ric8.CustomizeRIC8BleActivity;
import com.obvevex.hearingaid.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import cn.wandersnail.ble.Device;

@RunWith(RobolectricTestRunner.class)
public class PairedScreenTest {
    /**
     * LEFT and RIGHT are set as chosen ears. OTHER is an address that is either scanned without
     * being chosen or chosen without being scanned.
     */
    static final String LEFT = "AA:00:00:00:05:01", RIGHT = "AA:00:00:00:05:02", OTHER = "AA:00:00:00:05:03";

    @Before
    public void setUp() {
        // The Constants fields are static and survive from one test to the next, so they are reset
        // here. Tests set them before open() when an ear should count as chosen.
        Constants.ha_l_address = null;
        Constants.ha_r_address = null;
        // GPS is on by default, so opening the screen does not start the location settings
        // request. Otherwise that request would be the first intent nextStarted() returns.
        gps(true);
        // Grants fine location and Bluetooth connect/scan on the application shadow, so the
        // screen's checks of these permissions succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    }

    /**
     * Sets the GPS provider state on the shadow LocationManager, which decides whether the screen
     * sees GPS as on or off.
     */
    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The paired screen as the list screen opens it: the ear map and the scanned devices. */
    private static PairedScreenActivity open(int deviceType, String... scanned) {
        // commit() writes device_type synchronously before the activity is built, so the value is
        // already there while the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("your_pref_name", Context.MODE_PRIVATE).edit()
                .putInt("device_type", deviceType).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PairedScreenActivity.class);
        // With no scanned addresses neither extra is added; this is how the GPS-off test opens the
        // screen.
        if (scanned.length > 0) {
            HashMap<String, Integer> ears = new HashMap<>();
            ArrayList<Device> devices = new ArrayList<>();
            for (String address : scanned) {
                // Every scanned address maps to ear 0. The tests vary only which addresses are
                // listed, never this value.
                ears.put(address, 0);
                devices.add(new Device(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)));
            }
            intent.putExtra("selectedEar", ears).putExtra("deviceList", devices);
        }
        return start(PairedScreenActivity.class, intent);
    }

    private static int image(Activity a, int id) {
        // Returns the resource id the ImageView's drawable was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int whichear() {
        // Uses -1 as the default, so -1 means the screen never wrote whichear.
        return RuntimeEnvironment.getApplication().getSharedPreferences("BleSelected", Context.MODE_PRIVATE).getInt("whichear", -1);
    }

    @Test
    public void showsTheListedAidsAndOpensListProfileAndCustomize() throws Exception {
        // Only the left ear is chosen, and it is among the scanned addresses. So left reads
        // Connected, right reads Disconnected, and customize is enabled.
        Constants.ha_l_address = LEFT;
        PairedScreenActivity a = open(DeviceUtils.BTE_PRIME, LEFT, OTHER);
        // One looper pass runs work the screen posted during creation, such as the update check,
        // before isFinishing is read.
        waitFor(() -> true);
        assertFalse("the update check must not stop the screen", a.isFinishing());
        assertEquals(R.drawable.bte_l, image(a, R.id.imgDeviceLeft));
        assertEquals(R.drawable.bte_r, image(a, R.id.imgDeviceRight));
        assertEquals("Connected", text(a, R.id.left_text));
        assertEquals("Disconnected", text(a, R.id.right_text));
        assertTrue(a.findViewById(R.id.customize_btn).isEnabled());

        // With only the left ear chosen, tapping the right side sends whichEar 2 and earSide 1. In
        // the GPS-off test, where no ear map exists, the same tap gives 1 and 1.
        a.findViewById(R.id.right_layout).performClick();
        Intent list = nextStarted();
        assertEquals(ListBLEDevices.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("whichEar", -1));
        assertEquals(1, list.getIntExtra("earSide", -1));
        assertEquals(DeviceUtils.BTE_PRIME, list.getIntExtra("deviceType", -1));

        a.findViewById(R.id.ivImageProfile).performClick();
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With only the left ear connected on a BTE Prime, customize stores whichear 0 and starts
        // CustomizeBleActivity.
        a.findViewById(R.id.customize_btn).performClick();
        assertEquals(CustomizeBleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, whichear());
    }

    @Test
    public void customizeFollowsTypeAndConnectedEars() {
        // both ears of a RIC Optima 16
        Constants.ha_l_address = LEFT;
        Constants.ha_r_address = RIGHT;
        // Both chosen ears are scanned, so customize on RIC_OPTIMA stores whichear 2 and starts
        // the RIC screen.
        PairedScreenActivity ric16 = open(DeviceUtils.RIC_OPTIMA, LEFT, RIGHT);
        assertEquals(R.drawable.ric_l, image(ric16, R.id.imgDeviceLeft));
        ric16.findViewById(R.id.customize_btn).performClick();
        assertEquals(CustomizeRICBleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, whichear());

        // only the right ear of a RIC Prime 8
        Constants.ha_l_address = OTHER;
        // The left address OTHER is not scanned, so only the right ear connects. The left side
        // reads Disconnected and customize stores whichear 1.
        PairedScreenActivity ric8 = open(DeviceUtils.RIC_OPTIMA_8, RIGHT);
        assertEquals(R.drawable.ic_ric_8_right, image(ric8, R.id.imgDeviceRight));
        assertEquals("Disconnected", text(ric8, R.id.left_text));
        ric8.findViewById(R.id.customize_btn).performClick();
        assertEquals(CustomizeRIC8BleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, whichear());

        // a type without a customize screen opens nothing
        PairedScreenActivity unknown = open(99, RIGHT);
        unknown.findViewById(R.id.customize_btn).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // none of the chosen aids was listed: both disconnected, customize off
        PairedScreenActivity none = open(DeviceUtils.BTE_PRIME, "AA:00:00:00:05:04");
        assertEquals("Disconnected", text(none, R.id.left_text));
        assertEquals("Disconnected", text(none, R.id.right_text));
        assertFalse(none.findViewById(R.id.customize_btn).isEnabled());
    }

    @Test
    public void withGpsOffASideTapAsksForGpsInsteadOfTheList() {
        gps(false);
        // Opened with GPS off and no scanned list, the screen at once starts the location settings
        // for a result with GpsUtils.GPS_REQUEST.
        PairedScreenActivity a = open(DeviceUtils.BTE_PRIME);
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, ask.intent.getAction());
        assertEquals(GpsUtils.GPS_REQUEST, ask.requestCode);
        // Clears the recorded starts so the assertNull below sees only starts caused by the side
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        a.findViewById(R.id.left_layout).performClick();
        a.findViewById(R.id.right_layout).performClick();
        assertEquals("Please turn on GPS", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // GPS turned on in the settings screen: the sides open the list, without an ear map 0/1
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        a.findViewById(R.id.left_layout).performClick();
        Intent left = nextStarted();
        assertEquals(ListBLEDevices.class.getName(), left.getComponent().getClassName());
        // Without a selectedEar map, the left side sends whichEar 0 and earSide 0, and the right
        // side 1 and 1.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(left.getIntExtra("whichEar", -1), left.getIntExtra("earSide", -1)));
        a.findViewById(R.id.right_layout).performClick();
        Intent right = nextStarted();
        assertEquals(Arrays.asList(1, 1), Arrays.asList(right.getIntExtra("whichEar", -1), right.getIntExtra("earSide", -1)));
    }

    @Test
    public void deviceNamesAndImagesWithFallbacks() {
        // Codes 1, 2, 6, 7 and 8 each have a name; code 0 falls back to Unknown Device.
        assertEquals("BTE Optima|BTE Prime|RIC Optima 16|RIC Prime|RIC Prime 8|Unknown Device",
                IntStream.of(1, 2, 6, 7, 8, 0).mapToObj(DeviceUtils::getDeviceName).collect(Collectors.joining("|")));
        assertEquals(R.drawable.bte_r, DeviceUtils.getDeviceImages(DeviceUtils.BTE_OPTIMA).getRightImageResId());
        assertEquals(R.drawable.ric_r, DeviceUtils.getDeviceImages(DeviceUtils.RIC_PRIME).getRightImageResId());
        // Type 0 has no entry of its own and falls back to the RIC image pair.
        assertEquals(R.drawable.ric_l, DeviceUtils.getDeviceImages(0).getLeftImageResId());
        assertEquals(R.drawable.ic_ric_8_left, DeviceUtils.getDeviceImages(DeviceUtils.RIC_OPTIMA_8).getLeftImageResId());
    }
}
