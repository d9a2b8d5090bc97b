// Stand-in for AAChartCore's AAChartView (not served by Maven Central): draws the first series as a plain area chart on a Canvas.
package com.example.anan.AAChartCore.AAChartCoreLib.AAChartCreator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AADataElement;
import com.example.anan.AAChartCore.AAChartCoreLib.AAOptionsModel.AAOptions;

public class AAChartView extends View {
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AAOptions options;

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void aa_drawChartWithChartOptions(AAOptions options) {
        this.options = options;
        invalidate();
    }

    private float[] values() {
        if (options == null || options.series == null || options.series.length == 0 || options.series[0].data == null) return new float[0];
        // Only the first series is drawn here, whereas AAChartCore draws every series in its
        // WebView chart.
        Object[] data = options.series[0].data;
        float[] values = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            Object d = data[i] instanceof AADataElement ? ((AADataElement) data[i]).y : data[i];
            // A null y or a value that is not a Number is drawn as 0 here, where the chart library
            // leaves a gap for null.
            values[i] = d instanceof Number ? ((Number) d).floatValue() : 0;
        }
        return values;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] v = values();
        if (v.length == 0) return;
        float left = options.yAxisVisible ? 36 * dp : 8 * dp, top = 20 * dp, bottom = getHeight() - 24 * dp;
        float step = (getWidth() - left) / v.length;
        float min = v[0], max = v[0];
        for (float x : v) { min = Math.min(min, x); max = Math.max(max, x); }
        float pad = max == min ? 1 : (max - min) * 0.1f;
        min -= pad;
        max += pad;
        // Only the first theme colour is used, since just one series is drawn.
        int color = options.colorsTheme != null && options.colorsTheme.length > 0 ? Color.parseColor(options.colorsTheme[0]) : 0xFF1E90FF;
        paint.setTextSize(10 * dp);
        paint.setStyle(Paint.Style.FILL);
        // There are always five evenly spaced y labels from the padded min to the padded max, not
        // rounded ticks; for values 10 to 20 the padding is 1, so the labels run 9.0, 12.0, 15.0,
        // 18.0 and 21.0.
        for (int i = 0; i <= 4; i++) { // y grid lines and labels
            float y = bottom - (bottom - top) * i / 4;
            paint.setColor(0xFFE6E6E6);
            paint.setStrokeWidth(options.yAxisGridLineWidth * dp);
            if (options.yAxisGridLineWidth > 0) canvas.drawLine(left, y, getWidth(), y, paint);
            paint.setColor(0xFF888888);
            if (options.yAxisVisible) canvas.drawText(String.format("%.1f", min + (max - min) * i / 4), 2 * dp, y + 4 * dp, paint);
        }
        float[] xs = new float[v.length], ys = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            xs[i] = left + step * (i + 0.5f);
            ys[i] = bottom - (v[i] - min) / (max - min) * (bottom - top);
        }
        Path line = new Path();
        line.moveTo(xs[0], ys[0]);
        for (int i = 1; i < v.length; i++) { // a smooth curve through the points
            float cx = (xs[i - 1] + xs[i]) / 2;
            line.cubicTo(cx, ys[i - 1], cx, ys[i], xs[i], ys[i]);
        }
        Path area = new Path(line);
        area.lineTo(xs[v.length - 1], bottom);
        area.lineTo(xs[0], bottom);
        area.close();
        paint.setColor(color);
        paint.setAlpha(0x55);
        canvas.drawPath(area, paint);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * dp);
        canvas.drawPath(line, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < v.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor("innerBlank".equals(options.markerSymbolStyle) ? 0xFFFFFFFF : color);
            canvas.drawCircle(xs[i], ys[i], options.markerRadius * dp, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(color);
            canvas.drawCircle(xs[i], ys[i], options.markerRadius * dp, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF333333);
            if (options.dataLabelsEnabled) canvas.drawText(String.valueOf(v[i]), xs[i], ys[i] - 8 * dp, paint);
            if (options.categories != null && i < options.categories.length) {
                canvas.drawText(options.categories[i], xs[i], getHeight() - 8 * dp, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
