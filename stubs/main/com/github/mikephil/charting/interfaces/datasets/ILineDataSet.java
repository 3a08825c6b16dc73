// Stands in for the chart library (MPAndroidChart, not served): what the chart reads from a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    LineDataSet.Mode getMode();
    int getColor();
    float getLineWidth();
    int getCircleColor();
    int getCircleHoleColor();
    float getCircleRadius();
    float getCircleHoleRadius();
    boolean isDrawFilledEnabled();
    Drawable getFillDrawable();
    int getFillColor();
    boolean isDrawValuesEnabled();
}
