/*
 * Checks where SplashScreenActivity sends the user, decided by whether a contact number is saved
 * in your_pref_name, and reads the target from the intent nextStarted returns. Also checks that
 * every layout that resolves to a resource inflates inside a PreScanActivity context.
 */
package com.obvevex.hearingaid;

import static com.obvevex.hearingaid.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvevex.hearingaid.prescan.PreScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @Test
    public void newInstallGoesToPreScan() {
        // With nothing saved, the splash opens PreScanActivity.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(PreScanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void savedPatientGoesToPairedScreen() {
        // A saved contact_num alone is enough to skip to the paired screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("your_pref_name", Context.MODE_PRIVATE).edit()
                .putString("contact_num", "9876543210").commit();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(PairedScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // Layouts are inflated with a started activity's context rather than the application's.
        Context context = Robolectric.buildActivity(PreScanActivity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(context);
        int inflated = 0;
        for (Field layout : R.layout.class.getFields()) {
            // R.java also names two layouts that no code uses; those are not built.
            if (context.getResources().getIdentifier(layout.getName(), "layout", context.getPackageName()) != 0) {
                // Each layout is inflated against a FrameLayout parent without attaching, so its
                // layout params resolve but nothing is added.
                inflater.inflate(layout.getInt(null), new FrameLayout(context), false);
                inflated++;
            }
        }
        // 20 layouts resolve, so a layout that stops resolving lowers the count and fails here.
        assertEquals(20, inflated);
    }
}
