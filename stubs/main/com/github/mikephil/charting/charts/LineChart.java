// Stands in for the chart library (MPAndroidChart, not served): a view drawing line data sets over axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws every data set as a path inside a plot box, which onDraw first shrinks to leave room for
 * the legend, the axis labels and the overhang of the end labels; px and py map data values into
 * that box. Unlike MPAndroidChart, this stub does nothing on touch.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private LineData data;
    private boolean drawBorders, pinchZoom, touchEnabled = true;
    private float density, pad;
    private float[] xRange, yRange;

    public LineChart(Context context) { super(context); }
    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }
    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setData(LineData data) { this.data = data; }
    public LineData getData() { return data; }
    public void setDrawBorders(boolean draw) { drawBorders = draw; }
    // No zoom or touch handling here; these are only kept.
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, whereas MPAndroidChart paints its no-data text in the
        // middle of the empty chart.
        if (data == null) return;
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        boolean labelled = false;
        for (ILineDataSet set : data.getDataSets()) {
            labelled |= set.getLabel() != null && !set.getLabel().isEmpty();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) return;
        density = getResources().getDisplayMetrics().density;
        pad = 4 * density;
        xRange = xAxis.range(xMin, xMax);
        // Axis ranges are the bare data minimum and maximum, so the highest and lowest points sit
        // on the box edges; MPAndroidChart's y axes add ten percent of space above and below by
        // default.
        yRange = axisLeft.range(yMin, yMax);
        float[] rightRange = axisRight.range(yMin, yMax);
        boolean showLegend = legend.isEnabled() && labelled;
        box.set(pad, pad, getWidth() - pad, getHeight() - pad);
        if (showLegend) box.bottom -= legend.getTextSize() * density + pad;
        if (axisLeft.isEnabled()) box.left += labelWidth(axisLeft, yRange) + pad;
        if (axisRight.isEnabled()) box.right -= labelWidth(axisRight, rightRange) + pad;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isEnabled()) {
            float h = xAxis.getTextSize() * density + pad;
            if (xBottom) box.bottom -= h; else box.top += h;
        }
        // Room for the ends of the first/last x label and the top y label.
        float half = xAxis.isEnabled() ? labelWidth(xAxis, xRange) / 2 : 0;
        box.left = Math.max(box.left, pad + half);
        box.right = Math.min(box.right, getWidth() - pad - half);
        box.top = Math.max(box.top, pad + axisLeft.getTextSize() * density / 2);
        if (box.width() <= 0 || box.height() <= 0) return;

        if (xAxis.isEnabled()) {
            text(xAxis, Paint.Align.CENTER);
            for (float v : xAxis.labelValues(xRange[0], xRange[1])) {
                float x = px(v);
                if (xAxis.isDrawGridLinesEnabled()) line(canvas, x, box.top, x, box.bottom, Color.LTGRAY, 1);
                text(xAxis, Paint.Align.CENTER);
                float y = xBottom ? box.bottom + pad + xAxis.getTextSize() * density * 0.8f : box.top - pad;
                canvas.drawText(xAxis.getFormattedLabel(v), x, y, paint);
            }
            float y = xBottom ? box.bottom : box.top;
            line(canvas, box.left, y, box.right, y, Color.GRAY, xAxis.getAxisLineWidth() * density);
        }
        drawYAxis(canvas, axisLeft, yRange, true);
        drawYAxis(canvas, axisRight, rightRange, false);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(density);
            canvas.drawRect(box, paint);
        }
        for (ILineDataSet set : data.getDataSets()) {
            drawSet(canvas, set);
        }
        if (showLegend) {
            float size = legend.getTextSize() * density, x = pad, y = getHeight() - pad;
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - size, x + size, y, paint);
                text(legend, Paint.Align.LEFT);
                canvas.drawText(set.getLabel(), x + size + pad, y, paint);
                x += size + 3 * pad + paint.measureText(set.getLabel());
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            text(description, Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean leftSide) {
        if (!axis.isEnabled()) return;
        float x = leftSide ? box.left : box.right;
        for (float v : axis.labelValues(range[0], range[1])) {
            float y = box.bottom - (v - range[0]) / (range[1] - range[0]) * box.height();
            if (axis.isDrawGridLinesEnabled()) line(canvas, box.left, y, box.right, y, Color.LTGRAY, 1);
            text(axis, leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getFormattedLabel(v), leftSide ? x - pad : x + pad, y + paint.getTextSize() / 3, paint);
        }
        line(canvas, x, box.top, x, box.bottom, Color.GRAY, axis.getAxisLineWidth() * density);
    }

    private void drawSet(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        float[] xs = new float[n], ys = new float[n];
        for (int i = 0; i < n; i++) {
            xs[i] = px(set.getEntryForIndex(i).getX());
            ys[i] = py(set.getEntryForIndex(i).getY());
        }
        // Cubic mode: Catmull-Rom style control points from the neighbouring points.
        float k = set.getMode() == LineDataSet.Mode.CUBIC_BEZIER ? 0.2f : 0f;
        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < n; i++) {
            int a = Math.max(i - 2, 0), b = Math.min(i + 1, n - 1);
            path.cubicTo(xs[i - 1] + (xs[i] - xs[a]) * k, ys[i - 1] + (ys[i] - ys[a]) * k,
                    xs[i] - (xs[b] - xs[i - 1]) * k, ys[i] - (ys[b] - ys[i - 1]) * k, xs[i], ys[i]);
        }
        canvas.save();
        canvas.clipRect(box);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(xs[n - 1], box.bottom);
            fill.lineTo(xs[0], box.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) box.left, (int) box.top, (int) box.right, (int) box.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        canvas.restore();
        float r = set.getCircleRadius() * density, hole = set.getCircleHoleRadius() * density;
        for (int i = 0; i < n; i++) {
            if (xs[i] < box.left - 1 || xs[i] > box.right + 1 || ys[i] < box.top - 1 || ys[i] > box.bottom + 1) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(xs[i], ys[i], r, paint);
            if (hole > 0 && hole < r) {
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(xs[i], ys[i], hole, paint);
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(set.getColor());
                paint.setTextSize(9 * density);
                paint.setTextAlign(Paint.Align.CENTER);
                // Point values are labelled with the left axis formatter, not with a per-set value
                // formatter as in MPAndroidChart. They are also drawn for any number of points,
                // without MPAndroidChart's visible-count limit.
                canvas.drawText(axisLeft.getFormattedLabel(set.getEntryForIndex(i).getY()), xs[i], ys[i] - r - pad, paint);
            }
        }
    }

    private float px(float x) { return box.left + (x - xRange[0]) / (xRange[1] - xRange[0]) * box.width(); }
    private float py(float y) { return box.bottom - (y - yRange[0]) / (yRange[1] - yRange[0]) * box.height(); }

    private float labelWidth(AxisBase axis, float[] range) {
        text(axis, Paint.Align.LEFT);
        float w = 0;
        for (float v : axis.labelValues(range[0], range[1])) {
            w = Math.max(w, paint.measureText(axis.getFormattedLabel(v)));
        }
        return w;
    }

    private void text(ComponentBase c, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(c.getTextColor());
        paint.setTextSize(c.getTextSize() * density);
        paint.setTextAlign(align);
    }

    private void line(Canvas canvas, float x0, float y0, float x1, float y1, int color, float width) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(x0, y0, x1, y1, paint);
    }
}
