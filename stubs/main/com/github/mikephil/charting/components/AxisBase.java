// Stands in for the chart library (MPAndroidChart, not served): range, label spacing and look shared by both axes.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter formatter;
    private int labelCount = 6;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean drawGridLines = true;
    private float axisLineWidth = 1f; // dp
    private Float min, max; // null: taken from the data

    public void setValueFormatter(ValueFormatter formatter) { this.formatter = formatter; }
    public void setLabelCount(int count) { labelCount = count; }
    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }
    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }
    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public void setAxisMinimum(float min) { this.min = min; }
    public void setAxisMaximum(float max) { this.max = max; }

    /** Set minimum/maximum where given, else the data's; never an empty range. */
    public float[] range(float dataMin, float dataMax) {
        float lo = min != null ? min : dataMin, hi = max != null ? max : dataMax;
        return new float[] {lo, hi > lo ? hi : lo + 1};
    }

    /** About labelCount evenly spaced values from lo to hi, the step a multiple of the granularity if on. */
    public float[] labelValues(float lo, float hi) {
        float step = (hi - lo) / Math.max(labelCount - 1, 1);
        if (granularityEnabled && granularity > 0) {
            step = (float) Math.max(1, Math.ceil(step / granularity - 1e-4)) * granularity;
        }
        int n = (int) Math.floor((hi - lo) / step + 1e-4) + 1;
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            values[i] = lo + i * step;
        }
        return values;
    }

    public String getFormattedLabel(float value) {
        if (formatter != null) return formatter.getFormattedValue(value);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
