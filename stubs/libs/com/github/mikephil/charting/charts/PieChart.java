// Stand-in for MPAndroidChart's PieChart (not served by Maven Central): keeps its slices and draws them plainly on a Canvas; a tap highlights a slice.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class PieChart extends View {
    private final float dp = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description is kept for callers but never drawn here, unlike MPAndroidChart, which draws
     * its text in a corner when it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private ChartData<IPieDataSet> data;
    private boolean usePercentValues, drawHole = true, drawCenterText = true, highlightPerTap = true;
    private float[] offsets = new float[4];
    private CharSequence centerText;
    private int holeColor = 0xFFFFFFFF, transparentCircleColor = 0xFFFFFFFF, transparentCircleAlpha = 100;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f, phase = 1f;
    private int highlighted = -1;
    private OnChartValueSelectedListener listener;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setExtraOffsets(float left, float top, float right, float bottom) { offsets = new float[]{left, top, right, bottom}; }
    // Here the pie is not turned by touch, and no legend is drawn (the screens list the slices beside the pie).
    public void setDragDecelerationFrictionCoef(float coef) { }
    public void setRotationEnabled(boolean enabled) { }
    public void setCenterText(CharSequence text) { centerText = text; }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }
    public void setHoleColor(int color) { holeColor = color; }
    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }
    public void setHoleRadius(float percent) { holeRadius = percent; }
    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setRotationAngle(float angle) { rotationAngle = angle; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setEntryLabelColor(int color) { entryLabelColor = color; }
    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    public void setData(ChartData<IPieDataSet> data) {
        this.data = data;
        highlighted = -1;
        invalidate();
    }

    public void clear() {
        data = null;
        highlighted = -1;
        invalidate();
    }

    /** null or empty clears the highlight; otherwise highlights slice h[0].getX(). */
    public void highlightValues(Highlight[] h) {
        highlighted = h == null || h.length == 0 ? -1 : (int) h[0].getX();
        invalidate();
    }

    /** Grows the slices in over duration ms. */
    public void animateY(int duration, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private List<PieEntry> entries() {
        return data == null || data.getDataSet() == null ? null : data.getDataSet().getEntries();
    }

    private float total() {
        float total = 0;
        for (PieEntry e : entries()) total += e.getValue();
        return total;
    }

    private boolean outside() {
        return data.getDataSet().getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    private float centerX() {
        return (offsets[0] - offsets[2]) * dp / 2 + getWidth() / 2f;
    }

    private float centerY() {
        return (offsets[1] - offsets[3]) * dp / 2 + getHeight() / 2f;
    }

    private float radius() {
        float size = Math.min(getWidth() - (offsets[0] + offsets[2]) * dp, getHeight() - (offsets[1] + offsets[3]) * dp);
        return size / 2 * (entries() != null && outside() ? 0.75f : 0.9f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<PieEntry> entries = entries();
        if (entries == null || entries.isEmpty()) return;
        IPieDataSet set = data.getDataSet();
        float total = total(), cx = centerX(), cy = centerY(), r = radius();
        float angle = rotationAngle;
        float gap = (float) Math.toDegrees(set.getSliceSpace() * dp / r);
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = total == 0 ? 0 : e.getValue() / total * 360f * phase;
            float mid = (float) Math.toRadians(angle + sweep / 2);
            float shift = i == highlighted ? set.getSelectionShift() * dp : 0;
            float sx = cx + shift * (float) Math.cos(mid), sy = cy + shift * (float) Math.sin(mid);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(sx - r, sy - r, sx + r, sy + r), angle + gap / 2, Math.max(0, sweep - gap), true, paint);
            drawSliceTexts(canvas, e, total, cx, cy, r, mid);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, r * holeRadius / 100, paint);
        }
        if (drawHole && drawCenterText && centerText != null) {
            textPaint.setColor(0xFF000000);
            textPaint.setTextSize(12 * dp);
            int width = (int) Math.max(1, r * holeRadius / 100 * 1.6f);
            StaticLayout layout = new StaticLayout(centerText, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    /** The entry label inside the slice; the value inside too, or just outside it. */
    private void drawSliceTexts(Canvas canvas, PieEntry e, float total, float cx, float cy, float r, float mid) {
        float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
        float inner = drawHole ? r * holeRadius / 100 : 0, labelR = (inner + r) / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(entryLabelColor);
        textPaint.setTextSize(entryLabelTextSize * dp);
        if (e.getLabel() != null) canvas.drawText(e.getLabel(), cx + labelR * cos, cy + labelR * sin, textPaint);
        float value = usePercentValues && total != 0 ? e.getValue() / total * 100f : e.getValue();
        String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(data.getValueTextSize() * dp);
        if (!outside()) {
            canvas.drawText(text, cx + labelR * cos, cy + labelR * sin + textPaint.getTextSize(), textPaint);
            return;
        }
        // Outside values are placed at 1.15 times the radius with no value line joining them to
        // their slice, whereas MPAndroidChart draws that line.
        float r1 = r * 1.15f;
        textPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
        canvas.drawText(text, cx + r1 * cos, cy + r1 * sin + textPaint.getTextSize() / 3, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<PieEntry> entries = entries();
        if (entries == null || entries.isEmpty() || !highlightPerTap) return super.onTouchEvent(event);
        // Any gesture that ends on the chart counts as a tap where the finger lifts, even after a
        // drag, while MPAndroidChart selects a slice only on a single tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - centerX(), dy = event.getY() - centerY();
            onTap(dx, dy, (float) Math.toDegrees(Math.atan2(dy, dx)));
        }
        return true;
    }

    private void onTap(float dx, float dy, float touchAngle) {
        List<PieEntry> entries = entries();
        int index = -1;
        if (Math.hypot(dx, dy) <= radius()) {
            float angle = ((touchAngle - rotationAngle) % 360 + 360) % 360, start = 0, total = total();
            for (int i = 0; i < entries.size() && index < 0; i++) {
                start += total == 0 ? 0 : entries.get(i).getValue() / total * 360f;
                if (angle < start) index = i;
            }
        }
        if (index < 0 || index == highlighted) {
            highlighted = -1;
            if (listener != null) listener.onNothingSelected();
        } else {
            highlighted = index;
            if (listener != null) listener.onValueSelected(entries.get(index), new Highlight(index, entries.get(index).getValue(), 0));
        }
        invalidate();
    }
}
