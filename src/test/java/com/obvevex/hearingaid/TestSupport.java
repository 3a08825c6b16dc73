package com.obvevex.hearingaid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;

import com.obvevex.hearingaid.remotefitting.remote.RetrofitClient;
import com.obvevex.hearingaid.standin.ApiServer;
import com.obvevex.hearingaid.standin.HearingAidStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The API stand-in on a free port, with the app pointed at it. */
    public static ApiServer startApi() throws Exception {
        ApiServer api = new ApiServer(0, ApiServer.defaultPatients());
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, api.baseUrl());
        return api;
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds (answers from other
     * threads land there, and the screens post delayed writes).
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The intent of the next activity the app started. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The aids chosen for each ear (null for none) and the ear selection the customize screens read. */
    public static void chooseEars(HearingAidStandIn left, HearingAidStandIn right, int whichear) {
        Constants.ha_l_address = left == null ? null : left.address();
        Constants.ha_r_address = right == null ? null : right.address();
        RuntimeEnvironment.getApplication().getSharedPreferences("BleSelected", Context.MODE_PRIVATE).edit()
                .putInt("whichear", whichear).commit();
    }

    /** Moves the volume bar as a finished drag would. */
    public static void slideVolumeTo(Activity screen, int progress) {
        SeekBar seek = screen.findViewById(R.id.volume_seekbar);
        seek.setProgress(progress);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
