/*
 * Draws a vertical index bar of white circles with group titles and reports which group a finger
 * is over. setDatas stores the groups and resizes the bar, and onDraw paints one circle per item,
 * using the short title when present. dispatchTouchEvent maps the touch height to an item index;
 * when that index changes, it calls the listener and updates the optional dialog TextView.
 * setDatas must run before any touch, because touch handling reads the list size.
 */
package com.solvario.pfeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvario.pfeed.model.FeedFoodGroupBean;
import com.peltatec.base.util.ScreenUtil;

import java.util.ArrayList;

public class SideBar extends View {
    private ArrayList<FeedFoodGroupBean> items;

    public SideBar(Context context) {
        super(context);
        init();
    }
    public SideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private Paint paint;
    private TextView dialogView;
    /**
     * Set to -1 when the finger lifts, so the next touch on any item, including index 0, counts as
     * a change.
     */
    private int lastIndex = 0;  //上一次触摸的索引
    private int barWidth = 0;
    private int itemHeight = 0;
    private int topPadding = 0;
    private int bottomPadding = 0;
    private int circleRadius = 0;
    private int textOffset = 0;

    private void init() {
        paint = new Paint();  //画笔

        itemHeight = ScreenUtil.dpToPx(36);
        topPadding = ScreenUtil.dpToPx(20);
        bottomPadding = ScreenUtil.dpToPx(20);
        barWidth = ScreenUtil.dpToPx(34);
        circleRadius = ScreenUtil.dpToPx(13);
        textOffset = ScreenUtil.dpToPx(1);
        resetPaint();
    }

    private void resetPaint(){
        paint.reset();
        paint.setColor(Color.parseColor("#000636"));
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(ScreenUtil.spToPx(10));
    }


    //这里我们重写dispatchTouchEvent
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();  //获取动作的类型
        final float y = event.getY();  //获取纵坐标
        final int oldChoose = lastIndex;
        // The index scales y by the view height: with a height of 400 and 10 items, y = 100 gives
        // 100 / 400 * 10 = 2.
        final int newChoose = (int) (y / getHeight() * items.size());  //获取当前触摸的索引位置
        switch (action) {
            case MotionEvent.ACTION_UP:  //手指抬起时
                lastIndex = -1;
                if(dialogView != null){
                    dialogView.setVisibility(View.INVISIBLE);  //设置dialogView不可见
                }
                break;
            default:
                if (oldChoose != newChoose) {  //如果上一次触摸的索引不等于当前触摸的索引
                    // Touches above or below the bar give indexes outside the list and change
                    // nothing.
                    if (newChoose >= 0 && newChoose < items.size()) { //在容许的索引范围内
                        if (touchListener != null) {
                            touchListener.onLetterChanged(items.get(newChoose).title);  //在回调中改变字母
                        }

                        //设置dialogView改变内容，显示
                        if (dialogView != null) {
                            dialogView.setText(items.get(newChoose).title);
                            dialogView.setVisibility(View.VISIBLE);
                        }

                        lastIndex = newChoose;  //更新记录的索引位置

                    }
                }
                break;
        }
        invalidate();  //整个视图进行重绘
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    //当视图被绘制时
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(items == null){
            return;
        }
        //遍历显示数据中的字符
        for (int i = 0; i < items.size(); i++) {
            FeedFoodGroupBean item = items.get(i);
            String title = item.title;
            // A non-empty shortTitle is drawn in place of title.
            if(!TextUtils.isEmpty(item.shortTitle)){
                title = item.shortTitle;
            }

            //测量字符的大小
            Rect bounds = new Rect();
            paint.getTextBounds(title, 0, title.length(), bounds);

            //圆心取控件的水平中心
            float cx = barWidth/2;
            // Circle centres sit one item height apart, starting one item height from the top, so
            // item 0 is centred at 36dp.
            float cy = itemHeight*i+itemHeight;

            //画圆
            paint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawCircle(cx, cy, circleRadius, paint);

            //画文字
            float x = barWidth/2 - bounds.width()/2;
            // The text is centred on the circle horizontally. Its baseline is lowered by half the
            // text height, less a 1dp nudge, to centre it vertically.
            float y = itemHeight*i+itemHeight + bounds.height()/2 - textOffset;
            paint.setColor(Color.parseColor("#000636"));
            canvas.drawText(title, x, y, paint);
            // Restores the text colour and size after the colour switches above, ready for the
            // next item.
            resetPaint();
        }

    }

    //当视图改变大小时调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDatas(ArrayList<FeedFoodGroupBean> datas){
        this.items = datas;
        this.lastIndex = -1;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
        layoutParams.width = barWidth;
        // Height is 20dp above, 20dp below and 36dp per item, so five items give 220dp. The cast
        // requires the bar to already have FrameLayout params.
        layoutParams.height = topPadding + bottomPadding + itemHeight * items.size();
        setLayoutParams(layoutParams);
    }




    //设置监听器接口，用于更新数据
    public void setOnTouchLetterChangeListener(LetterChangeListener letterChangeListener) {
        this.touchListener = letterChangeListener;
    }
    private LetterChangeListener touchListener;
    //字母改变监听接口
    public interface LetterChangeListener {
        void onLetterChanged(String l);
    }



    public void setTvDialog(TextView dialog) {
        this.dialogView = dialog;
    }

}
