// Stands in for the chart library (MPAndroidChart, not served): one line's points and look.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Holds one line's entries, its label and its drawing options for LineChart to read through
 * ILineDataSet; each setter only stores its value.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> values;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = color;
    private int circleHoleColor = Color.WHITE;
    private int fillColor = color;
    private float lineWidth = 1f, circleRadius = 4f, circleHoleRadius = 2f; // dp
    private boolean drawFilled;
    private boolean drawValues = true;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
        this.label = label;
    }

    public List<Entry> getValues() { return values; }
    @Override public String getLabel() { return label; }
    @Override public int getEntryCount() { return values.size(); }
    @Override public Entry getEntryForIndex(int index) { return values.get(index); }
    public void setMode(Mode mode) { this.mode = mode; }
    @Override public Mode getMode() { return mode; }
    public void setColor(int color) { this.color = color; }
    @Override public int getColor() { return color; }
    public void setLineWidth(float width) { lineWidth = width; }
    @Override public float getLineWidth() { return lineWidth; }
    public void setCircleColor(int color) { circleColor = color; }
    @Override public int getCircleColor() { return circleColor; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    @Override public int getCircleHoleColor() { return circleHoleColor; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    @Override public float getCircleRadius() { return circleRadius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    @Override public float getCircleHoleRadius() { return circleHoleRadius; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    @Override public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }
    @Override public Drawable getFillDrawable() { return fillDrawable; }
    public void setFillColor(int color) { fillColor = color; }
    @Override public int getFillColor() { return fillColor; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
}
