/*
 * Robolectric tests for GraphActivity and PatientFittingRepo. An ApiServer is started before each
 * test and stopped after it, and a left BTE aid is set up that the screen links to. setUp points
 * Constants at that aid and stores the patient id that fitting requests send. The tests read the
 * chart's first data set point by point and check the STORE_FITTING preferences that a request
 * fills, which let a later screen draw the curve with the server gone.
 */
package com.obvevex.hearingaid;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static com.obvevex.hearingaid.TestSupport.startApi;
import static com.obvevex.hearingaid.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;
import com.obvevex.hearingaid.remotefitting.model.RICPatientData;
import com.obvevex.hearingaid.remotefitting.repository.ApiResponseCallBack;
import com.obvevex.hearingaid.remotefitting.repository.PatientFittingRepo;
import com.obvevex.hearingaid.remotefitting.repository.RicApiResponseCallBack;
import com.obvevex.hearingaid.standin.ApiServer;
import com.obvevex.hearingaid.standin.HearingAidStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {
    private ApiServer api;
    private HearingAidStandIn aid;

    @Before
    public void setUp() throws Exception {
        api = startApi();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        aid = HearingAidStandIn.bte("00:11:22:33:44:01", "BTE Prime L");
        Constants.ha_l_address = aid.address();
        // Constants is static and outlives each test, so the right slot is cleared to keep a value
        // from an earlier test out.
        Constants.ha_r_address = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("your_pref_name", Context.MODE_PRIVATE).edit()
                .putString("patient_id", "65a1f0c2b3d4e5f601234567").commit();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * whichear comes in the intent: 0 draws the left ear and 1 the right, as the two fitting tests
     * use it.
     */
    private static GraphActivity open(int whichear) {
        return TestSupport.start(GraphActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GraphActivity.class).putExtra("whichear", whichear));
    }

    private static float[] points(GraphActivity graph) {
        // Only data set 0 is read; its y values are the fitting points in order.
        LineDataSet set = (LineDataSet) ((LineChart) graph.findViewById(R.id.chart1)).getData().getDataSetByIndex(0);
        float[] y = new float[set.getEntryCount()];
        for (int i = 0; i < y.length; i++) {
            y[i] = set.getEntryForIndex(i).getY();
        }
        return y;
    }

    private static SharedPreferences fitting() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("STORE_FITTING", Context.MODE_PRIVATE);
    }

    @Test
    public void requestFittingStoresAndDrawsTheLeftEarThenShowsItAgainWithoutRequest() throws Exception {
        GraphActivity graph = open(0);
        waitFor(aid::isLinked);
        // Before any request the chart already has seven points, all 0.
        assertTrue(Arrays.equals(new float[7], points(graph)));

        graph.findViewById(R.id.request_fitting_button).performClick();
        // The wait is on lf7 = 50, the seventh left point; the chart is then checked against all
        // seven left values.
        waitFor(() -> fitting().getInt("lf7", 0) == 50);
        float[] left = {20, 25, 30, 35, 40, 45, 50};
        assertTrue(Arrays.toString(points(graph)), Arrays.equals(left, points(graph)));
        // The right ear is saved too, even though only the left is drawn; rf4 is 33, the fourth
        // point the right-ear test draws.
        assertEquals(33, fitting().getInt("rf4", 0));

        // With the server stopped, a new screen still draws the same points, so they come from
        // STORE_FITTING and not from a new request.
        api.stop();
        assertTrue(Arrays.equals(left, points(open(0))));
    }

    @Test
    public void requestFittingDrawsTheRightEar() throws Exception {
        GraphActivity graph = open(1);
        graph.findViewById(R.id.request_fitting_button).performClick();
        waitFor(() -> fitting().getInt("rf7", 0) == 52);
        assertTrue(Arrays.toString(points(graph)), Arrays.equals(new float[]{15, 20, 28, 33, 38, 44, 52}, points(graph)));
    }

    @Test
    public void aFittingRequestTheServerRefusesReportsAnError() throws Exception {
        // There is one slot per call. The wait fails if either callback never reports an error.
        String[] errors = new String[2];
        PatientFittingRepo repo = new PatientFittingRepo();
        // The server has no patient for this id, so both repository calls must end in onError
        // rather than success.
        repo.requestPatientHistory("ffffffffffffffffffffffff", new ApiResponseCallBack() {
            public void onSuccess(PatientFittingHistory history) {
            }

            public void onError(String message) {
                errors[0] = message;
            }

            public void onSuccessfulRetreival(PatientProfileResponse profile) {
            }
        });
        repo.requestRICPatientHistory("ffffffffffffffffffffffff", new RicApiResponseCallBack() {
            public void onSuccess(RICPatientData data) {
            }

            public void onError(String message) {
                errors[1] = message;
            }

            public void onSuccessfulRetreival(RICPatientData data) {
            }
        });
        // Only the presence of both messages is checked, not their text.
        waitFor(() -> errors[0] != null && errors[1] != null);
    }

    @Test
    public void backOpensTheCustomizeScreen() {
        GraphActivity graph = open(0);
        // backb starts CustomizeBleActivity and finishes the graph screen.
        graph.findViewById(R.id.backb).performClick();
        assertEquals(CustomizeBleActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(graph.isFinishing());
    }
}
