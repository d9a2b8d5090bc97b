// Stand-in for MagicIndicator's LinePagerIndicator (not served by Maven Central): a rounded line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2; // line of lineWidth; any other mode spans the title

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mode;
    private float lineWidth;
    private float lineHeight;
    private List<View> titles;
    private int from, to;
    private float fraction;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setColors(Integer... colors) {
        if (colors.length > 0) paint.setColor(colors[0]);
    }

    @Override
    public void onPageScrolled(List<View> titles, int from, int to, float fraction) {
        this.titles = titles;
        this.from = from;
        this.to = to;
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || from >= titles.size() || to >= titles.size()) return;
        View a = titles.get(from), b = titles.get(to);
        float centerA = (a.getLeft() + a.getRight()) / 2f, centerB = (b.getLeft() + b.getRight()) / 2f;
        float center = centerA + (centerB - centerA) * fraction;
        float width = mode == MODE_EXACTLY ? lineWidth
                : (a.getWidth() + (b.getWidth() - a.getWidth()) * fraction);
        float bottom = getHeight();
        canvas.drawRoundRect(new RectF(center - width / 2, bottom - lineHeight, center + width / 2, bottom),
                lineHeight / 2, lineHeight / 2, paint);
    }
}
