// Stands in for the chart library (MPAndroidChart, not served): SDK level helper.
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {
    public static int getSDKInt() { return Build.VERSION.SDK_INT; }
}
