// Stands in for the chart library (MPAndroidChart, not served): a vertical axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
