/*
 * Draws a fixed-size card of 165×60 dp: a white rounded background, a bold title, a grey subtitle
 * followed by an icon, and a large bold number. dp and sp values are converted with the display
 * densities captured in the constructor, and onMeasure ignores the parent's size constraints. When
 * the drawable state changes, updateColor resolves the text colour for that state into stateColor
 * and invalidates only if it differs. The public title and value fields are read on every draw.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;

public class ViewSixStudyHistogram extends View {
    private final static String TAG = ViewSixStudyHistogram.class.getName();

    //图片资源
    private final Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.layer_add_new);
    //背景圆角矩形的边框
    private RectF bounds;
    //视图的宽高
    private int viewWidth, viewHeight;
    private int baseWidth;
    private int cornerRadius;
    private int baseHeight;
    //标题
    public String title;
    //副标题
    private String subtitle = "";
    //画笔设置
    private TextPaint textPaint, numberPaint, labelPaint;
    private Paint fillPaint;
    //返回像素密度 ，scaledDensity显示字体密度
    private float density, scaledDensity;
    //backgroundColor 背景色 valueSize数字的字号
    private int backgroundColor = Color.parseColor("#FFFFFF"), valueSize = 30;
    //标签文字的字号和颜色
    private int labelSize = 12, labelColor = Color.parseColor("#B6BBC2");
    private int stateColor;
    private ColorStateList textColors =
            ColorStateList.valueOf(Color.parseColor("#94aacb"));
    // 显示的数字
    public String value = "10";

    public ViewSixStudyHistogram(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Color.parseColor("#EDF4FE");
        Color.parseColor("#0058D2");
        Color.parseColor("#207AF7");
        Color.parseColor("#FFF8EF");
        Color.parseColor("#F1920D");
        Color.parseColor("#FAB350");
        Color.parseColor("#FFF3F3");
        Color.parseColor("#FF4141");
        Color.parseColor("#FF7373");
        title = "考单词";
        // The densities must be set before dpToPx runs on the next line, because dpToPx multiplies
        // by density.
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        cornerRadius = dpToPx(8);//设置圆角
    }
    //更新文字颜色；
    private void updateColor() {
        int color;
        boolean inval = false;
        int[] drawableState = getDrawableState();
        // The list is built with valueOf, so every state resolves to the same colour. Only the
        // first call, when stateColor is still 0, invalidates.
        color = textColors.getColorForState(drawableState, 0);
        if (color != stateColor) {
            stateColor = color;
            inval = true;
        }
        if (inval) {
            invalidate();
        }

    }
    //dp转px
    private int dpToPx(float dp){
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 8 dp at density
        // 1.5 is 12.5, which becomes 13.
        return (int) (dp*density+0.5f);
    }
    //sp转px
    public int spToPx(float sp){
        // Rounds the same way as dpToPx, but uses the font scale.
        return (int)(sp*scaledDensity+0.5f);
    }
    @Override
    protected void drawableStateChanged(){
        super.drawableStateChanged();
        updateColor();
    }

  @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //设置画笔的格式
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);//填充内部
        fillPaint.setColor(backgroundColor);
        fillPaint.setStrokeWidth(1);
        fillPaint.setAntiAlias(true);
        //绘制圆角背景
       bounds= new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(bounds,cornerRadius,cornerRadius,fillPaint);
        textPaint = new TextPaint();
        textPaint.setTextSize(spToPx(16));
        textPaint.setColor(Color.parseColor("#242A33"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);//粗体
        textPaint.setTypeface(tf);
        //字体度量
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();//用于描述Paint画笔信息
        // Adding half of |ascent| minus descent to 25 dp centres the title's glyphs vertically on
        // the 25 dp line, starting 15 dp from the left.
        canvas.drawText(title, dpToPx(15), dpToPx(25)+(Math.abs(fontMetrics.ascent) - fontMetrics.descent)/2, textPaint);
        //副标题画笔
      textPaint= new TextPaint();
        textPaint.setTextSize(spToPx(11));
        textPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        Paint.FontMetrics subFontMetrics = textPaint.getFontMetrics();
        canvas.drawText(subtitle, dpToPx(18), dpToPx(43)+(Math.abs(subFontMetrics.ascent) - subFontMetrics.descent)/2,textPaint);
        // The icon starts 2 dp past the subtitle's end, since the subtitle starts at 18 dp and
        // this offset is 20 dp plus its width, and it is centred on the 43 dp line. With an empty
        // subtitle, it sits at 20 dp.
        canvas.drawBitmap(icon, dpToPx(20)+textPaint.measureText(subtitle),
                dpToPx(43)-icon.getHeight()/2, textPaint);
      //数字
        numberPaint = new TextPaint();
        numberPaint.setTextSize(spToPx(valueSize));
        numberPaint.setColor(Color.parseColor("#4F5D74"));
        Typeface tf2 = Typeface.defaultFromStyle(Typeface.BOLD);
        numberPaint.setStyle(Paint.Style.FILL);
        //加粗体
        numberPaint.setTypeface(tf2);
        numberPaint.setAntiAlias(true);
        // The negative space pushes the number right: the x value is viewHeight plus 60 dp minus 8
        // dp, about 112 dp on a 60 dp tall card.
        float valueSpace = dpToPx(-60);
        Paint.FontMetrics valueFontMetrics = numberPaint.getFontMetrics();
        canvas.drawText(value, viewHeight - valueSpace - dpToPx(8),dpToPx(32)+(Math.abs(valueFontMetrics.ascent) - valueFontMetrics.descent)/2,numberPaint);
        labelPaint=new TextPaint();
        labelPaint.setTextSize(spToPx(labelSize));
        labelPaint.setColor(labelColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(MyApplication.getInstance().getTypeface("Black"));
       
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed whatever specs the parent passes; baseHeight copies baseWidth, making
        // a 50 dp square.
        viewWidth = dpToPx(165);
        viewHeight = dpToPx(60);
        baseWidth = dpToPx(50);
        dpToPx(17);
        baseHeight = baseWidth;
        dpToPx(100);
        dpToPx(80);
        dpToPx(0);
        dpToPx(30);
        dpToPx(20);
        setMeasuredDimension(viewWidth,viewHeight);
    }
}
