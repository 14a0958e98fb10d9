/*
 * Draws a square chart in one of three modes, picked in onDraw by how many labels setData
 * supplied. With no data it draws an empty six-axis radar grid. With one or two labels it draws
 * grouped bars, three series per group, on a 0–100 percent scale. With three or more it draws a
 * radar grid with spokes and rings, fills a polygon from the first value series and places each
 * label beside its spoke tip. drawGrid must run before the labels are placed, because it refills
 * vertexPoints, which the label loop reads by axis index.
 */
package com.brivetro.highstudent.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class ViewSpiderImage2 extends View {

    private final String tag = "ViewSpiderImage2.View";

    /**
     * Both are set only in onMeasure, and the height always copies the width, so the chart is
     * square; onDraw draws nothing while the width is 0.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Outer radius is this fraction of half the width, so at 0.7 a 1000 px view gets r = 350,
     * leaving 150 px on each side for labels.
     */
    private float radiusRatio = 0.7f;
    private int axisCount = 0;
    private int lineStrokeWidth = 2;
    private int textSize = 40;

    /**
     * Fractions of the view height (top, bottom) or width (left) that set the bar chart's plot
     * area; see setMargins.
     */
    private float topRatio = 0.2f;
    private float leftRatio = 0.3f;
    private float bottomRatio = 0.2f;
    /**
     * Recomputed on every bar-mode draw in onDraw, then read by drawBarGroup.
     */
    private int barWidth;
    private int axisStrokeWidth = 2;


    private int fillColor = Color.parseColor("#00FFCC");
    private int gridColor = Color.parseColor("#EBEBEB");
    private int dataColor = Color.parseColor("#FBB148");
    private int secondColor = Color.parseColor("#ffb80f");
    private int thirdColor = Color.parseColor("#ff7e7e");
    private int textColor = Color.BLACK;

    private int ringCount = 8; //分为几层圆环
    private int axisColor = Color.parseColor("#EBEBEB");
    private int labelColor = Color.parseColor("#EBEBEB");

    /**
     * Defaults used until setData receives four non-null arrays; axisCount stays 0 until then, so
     * they are not drawn.
     */
    private String[] labels = new String[]{"www", "fff"};
    private Integer[] values = new Integer[]{50, 10};
    private Integer[] secondValues;
    private Integer[] thirdValues;

    /**
     * One [x, y] pair per axis tip, rebuilt by drawGrid, with entry i belonging to axis i.
     */
    private List<List<Float>> vertexPoints = new ArrayList<List<Float>>();
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Paint gridPaint;
    private TextPaint textPaint = new TextPaint();

    /**
     * 绘制网格
     */
    private void drawGrid(Canvas canvas) {
        // Each spoke is drawn as a closed centre-to-tip path, the tips are recorded, and then the
        // rings are drawn; r and the angle step must match the values onDraw computes for the data
        // polygon.
        float xCenter = (float)viewWidth / 2;
        float yCenter = (float)viewHeight / 2;
        float r = (float) viewWidth / 2 * radiusRatio;
        Path path = new Path();
        float rad = (float) (Math.PI * 2 / axisCount);
        float x, y;

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        fillPaint.setStrokeWidth(lineStrokeWidth);
        fillPaint.setAntiAlias(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(gridColor);
        strokePaint.setStrokeWidth(lineStrokeWidth);
        strokePaint.setAntiAlias(true);

        // vertices are rebuilt on every draw so labels follow the current axes
        vertexPoints.clear();
        for (int i = 0; i < axisCount; i++) {
            path.reset();
            path.moveTo(xCenter, yCenter);
            // Axis 0 points straight up and the index runs counter-clockwise: with 6 axes (60°
            // steps), axis 1 lands at (xc − 0.866r, yc − 0.5r), upper left.
            x = (float) (xCenter - Math.sin(rad * i) * r);
            y = (float) (yCenter - Math.cos(rad * i) * r);
            path.lineTo(x, y);
            path.close();
            canvas.drawPath(path, strokePaint);

            // labels is never null here in practice, so a tip is recorded for every axis, which
            // the label loop in onDraw needs.
            if (labels != null) {
                List<Float> list = new ArrayList<Float>();
                list.add(x);
                list.add(y);
                vertexPoints.add(list);
            }
        }

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#EBEBEB"));
        gridPaint.setStrokeWidth(lineStrokeWidth);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // The centre is truncated to int for drawRings, so rings can sit up to a pixel off the
        // spokes' float centre.
        drawRings(canvas, (int)xCenter, (int)yCenter,  r);
    }

    /**
     * @param type 1:上， 2:下， 3:左 5:右
     */
    private void drawLabel(Canvas canvas, String label, int type, float x, float y) {
        // Every case draws with the shared textPaint, so its current size and color decide the
        // text; types other than 1, 2, 3 and 5 draw nothing.
        StaticLayout staticLayout;
        switch (type) {
            case 1://上
                staticLayout = new StaticLayout(label, textPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // The last line's right edge serves as the text width, so the text is centred on x
                // with its baseline 10 px above the tip.
                canvas.drawText(label, x - staticLayout.getLineRight(staticLayout.getLineCount() - 1) / 2, y - 10, textPaint);
                break;
            case 2://下
                staticLayout = new StaticLayout(label, textPaint, viewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.drawText(label, x - staticLayout.getLineRight(staticLayout.getLineCount() - 1)/2, y + staticLayout.getHeight(), textPaint);
                break;
            case 3://坐标轴左页
                // Text may use the space from the left edge to 20 px before x; Layout rejects a
                // negative width, so x must be at least 20.
                float len = x - 20;
                textPaint.setTextSize(MyApplication.getInstance().isArchimedesDevice() ? 10 : textSize);
                staticLayout = new StaticLayout(label, 0, label.length(), textPaint, (int) len, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                // A single line shorter than the limit is laid out again at its own width, so the
                // translation below puts its right edge 10 px left of x instead of leaving a gap.
                if(staticLayout.getLineCount()==1 && staticLayout.getLineRight(0) < len){
                    len = staticLayout.getLineRight(0);
                    staticLayout = new StaticLayout(label, 0, label.length(), textPaint, (int) len, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                }
                // Right edge at x − 10, block vertically centred on y; getHeight() is an int, so
                // halving it rounds down.
                float dx = x - 10 - len;
                float dy = y - staticLayout.getHeight() / 2;
                if(MyApplication.getInstance().isArchimedesDevice()){
                    textPaint.setTextSize(10);
                    dx = dx - 5;
                }else {
                    textPaint.setTextSize(textSize);
                }
                canvas.save();
                canvas.translate(dx, dy);
                staticLayout.draw(canvas);
                canvas.restore();
                break;
            case 5://坐标轴右页
                // Right-side text starts 10 px past x and wraps to the width left up to 20 px from
                // the view's right edge.
                float w = viewWidth - x - 20;
                staticLayout = new StaticLayout(label, 0, label.length(), textPaint, (int) w, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.save();
                canvas.translate(x + 10, y - staticLayout.getHeight() / 2);
                staticLayout.draw(canvas);
                canvas.restore();
                break;
            default:
                break;
        }

    }

    private void drawRings(Canvas canvas, int x, int y, float r) {
        for (int i = 0; i < ringCount; i ++) {
            // Radii step down evenly from r: with 8 rings and r = 350 they are 350, 306.25 …
            // 43.75; nothing is drawn at the centre, and a count of 0 draws no rings.
            canvas.drawCircle(x, y, r - r / ringCount * i, gridPaint);
        }
    }

    /**
     * 填充柱状部分
     */
    private void drawBarGroup(Canvas canvas, float xLeft, float xRight, float yTop, float yBottom, Integer[] values, Integer[] colors, String group){
        // Groups no wider than barWidth are skipped whole, label included.
        float dw = xRight - xLeft;
        if(dw>barWidth){//最少要显示的宽度
            //Group间距
            float gg = (dw - barWidth * 3) / 4.0F;
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(lineStrokeWidth);
            fillPaint.setAntiAlias(true);
            textPaint.setColor(Color.parseColor("#666666"));
            if(group!=null&&group.length()>0) {
                // The group label is drawn below the axis, spanning from the first bar's left edge
                // to the third bar's right edge.
                StaticLayout staticLayout = new StaticLayout(group, 0, group.length(), textPaint, (int) (2 * gg + barWidth * 3), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
                canvas.save();
                canvas.translate(xLeft+gg, yBottom);
                staticLayout.draw(canvas);
                canvas.restore();
            }
            // This alignment stays on the shared textPaint after the call returns.
            textPaint.setTextAlign(Paint.Align.CENTER);
            for(int i=0;i<values.length;i++) {
                if (values[i] != null&&values[i]>0) {
                    fillPaint.setColor(colors[i]);
                    Path path = new Path();
                    //闭合曲线
                    path.reset();
                    path.moveTo(xLeft + (i+1) * gg + i * barWidth, yBottom);
                    path.lineTo(xLeft + (i+1) * gg + (i + 1) * barWidth, yBottom);
                    // Pixels per percent: a 600 px plot height gives 6, so a value of 50 rises 300
                    // px; values are not clamped to 100.
                    float dy = (float) (yBottom - yTop) / 100;
                    path.lineTo(xLeft + (i+1) * gg + (i + 1) * barWidth, yBottom - values[i] * dy);
                    path.lineTo(xLeft + (i+1) * gg + i * barWidth, yBottom - values[i] * dy);
                    canvas.drawPath(path, fillPaint);
                    // The percentage text is centred on the bar, with its baseline 10 px above the
                    // bar top.
                    canvas.drawText(values[i]+"%", xLeft + (i+1) * gg + i * barWidth + barWidth / 2, yBottom - (dy * values[i] + 10), textPaint);
                }
            }
        }
    }

    public ViewSpiderImage2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These fractions apply only to bar mode and are read on the next draw; no redraw is requested
     * here.
     */
    public ViewSpiderImage2 setMargins(float top, float left, float bottom){
        topRatio = top;
        leftRatio = left;
        bottomRatio = bottom;
        return this;
    }

    public ViewSpiderImage2 setData(String[] labels, Integer[] values, Integer[] secondValues, Integer[] thirdValues) {
        // If any array is null, the previous arrays are kept but axisCount drops to 0, so the
        // placeholder grid is shown; otherwise values, secondValues and thirdValues must each hold
        // at least labels.length entries.
        if (labels == null || values == null||secondValues == null||thirdValues == null) {
            axisCount = 0;
        }else{
            this.labels = labels;
            this.values = values;
            this.secondValues = secondValues;
            this.thirdValues = thirdValues;
            this.axisCount = labels.length;
        }
        invalidate();
        return this;
    }

    public ViewSpiderImage2 setRingCount(int count) {
        // No invalidate here, unlike setData, so the new count shows at the next draw.
        ringCount = count;
        return this;
    }

    public ViewSpiderImage2 setDefaultTextSize(){
        // Takes the dimension in pixels, cut to an int.
        textSize = (int) getResources().getDimension(R.dimen.text_size_default);
        return this;
    }

    public ViewSpiderImage2 setTextSize(int textSize){
        this.textSize = textSize;
        return this;
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of 0 comes from an AT_MOST measure and leaves the view blank.
        if(viewWidth>0) {
            if (axisCount == 0) {
                // axisCount and gridColor are overridden only for this call and restored after it,
                // so later draws still see "no data"; the rings keep their fixed color since
                // drawGrid builds gridPaint itself.
                axisCount = 6;
                int savedGridColor = gridColor;
                gridColor = Color.parseColor("#ffffff");
                drawGrid(canvas);
                axisCount = 0;
                gridColor = savedGridColor;
            } else if(axisCount==1||axisCount==2){
                // With a 1000 px square and default ratios: yTop 200, yBottom 800, xLeft 300 and
                // xRight 800, giving 500 px for the groups.
                float yTop = viewHeight * topRatio;
                float yBottom = viewHeight * (1-bottomRatio);
                float dy = yBottom - yTop;
                float xLeft = viewWidth * leftRatio;
                float xRight = viewWidth * (1 - topRatio);
                float dw = xRight - xLeft;
                // barWidth is a fifth of one group's width, so three bars and four gaps fit in each group.
                barWidth = (int) (dw / axisCount / 5);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(axisColor);
                strokePaint.setStrokeWidth(axisStrokeWidth);
                strokePaint.setAntiAlias(true);

                textPaint.setColor(labelColor);
                textPaint.setTextSize(textSize);
                Path path = new Path();
                path.reset();
                path.moveTo(xLeft, yTop);
                path.lineTo(xLeft, yBottom);
                canvas.drawPath(path, strokePaint);
                if(MyApplication.getInstance().isArchimedesDevice()){
                    textPaint.setTextSize(10);
                    canvas.drawText("100", xLeft - 30, yTop + 5, textPaint);
                }else{
                    drawLabel(canvas, "100", 3, xLeft, yTop);
                }
                // The five lines sit at yTop + dy/5·(i+1), labelled 80, 60, 40, 20 and 0, so 0
                // lands on yBottom; "100" was drawn at yTop.
                for (int i = 0; i < 5; i++) {
                    path.reset();
                    path.moveTo(xLeft, yTop + dy / 5 * (i + 1));
                    path.lineTo(xRight, yTop + dy / 5 * (i + 1));
                    canvas.drawPath(path, strokePaint);
                    drawLabel(canvas, "" + (5 - 1 - i) * 20, 3, xLeft, yTop + dy / 5 * (i + 1));
                }
                for (int i = 0; i < axisCount; i++) {
                    // Each group takes the i-th entry of the three series in a fixed order, paired
                    // with dataColor, secondColor and thirdColor.
                    Integer[] ys = {values[i],secondValues[i],thirdValues[i]};
                    Integer[] cs = {dataColor,secondColor,thirdColor};
                    drawBarGroup(canvas, xLeft + i * (dw / axisCount), xLeft + (i+1) * (dw / axisCount), yTop, yBottom, ys, cs, labels[i]);
                }
            }else{
                drawGrid(canvas);

                float xCenter = (float)viewWidth / 2;
                float yCenter = (float)viewHeight / 2;
                float r = (float) viewWidth / 2 * radiusRatio;

                float rad = (float) (Math.PI * 2 / axisCount);

                Path path = new Path();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(dataColor);
                paint.setStrokeWidth(lineStrokeWidth);
                paint.setAntiAlias(true);

                path.reset();
                // Each vertex sits at values[i]/100 of the radius along axis i, so 100 touches the
                // outer ring; only the first series is drawn, and a null entry fails on unboxing.
                for (int i = 0; i < axisCount; i++) {
                    if (i == 0) {
                        path.moveTo(xCenter, yCenter - r / 100 * values[i]);
                    } else {
                        path.lineTo((float) (xCenter - Math.sin(rad * i) * r / 100 * values[i]), (float) (yCenter - Math.cos(rad * i) * r / 100 * values[i]));
                    }
                }
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                path.close();
                canvas.drawPath(path, paint);

                textPaint.setColor(textColor);
                textPaint.setTextSize(textSize);

                // Axis 0 is labelled above its tip; empty or null labels are skipped.
                for (int i = 0; i < axisCount; i++) {
                    List<Float> vertex = vertexPoints.get(i);
                    if (i == 0) {
                        if (labels[i] == null || labels[i].length() <= 0) {

                        } else {
                            drawLabel(canvas, labels[i], 1, vertex.get(0), vertex.get(1));
                        }

                    } else {
                        // With an even count the axis at index n/2 points straight down and is
                        // labelled below; lower indices lie on the left half and higher ones on
                        // the right.
                        if (axisCount % 2 == 0) {
                            if (i == axisCount / 2) {
                                if (labels[i] == null || labels[i].length() <= 0) {

                                } else {
                                    drawLabel(canvas, labels[i], 2, vertex.get(0), vertex.get(1));
                                }

                            } else if (i < axisCount / 2) {
                                if (labels[i] == null || labels[i].length() <= 0) {

                                } else {
                                    drawLabel(canvas, labels[i], 3, vertex.get(0), vertex.get(1));
                                }
                            } else {
                                if (labels[i] == null || labels[i].length() <= 0) {

                                } else {
                                    drawLabel(canvas, labels[i], 5, vertex.get(0), vertex.get(1));
                                }
                            }
                        } else {
                            // With an odd count no axis points straight down: for 5 axes, 1 and 2
                            // are labelled on the left, 3 and 4 on the right.
                            if (i <= (axisCount - 1) / 2) {
                                if (labels[i] == null || labels[i].length() <= 0) {

                                } else {
                                    drawLabel(canvas, labels[i], 3, vertex.get(0), vertex.get(1));
                                }
                            } else {
                                if (labels[i] == null || labels[i].length() <= 0) {

                                } else {
                                    drawLabel(canvas, labels[i], 5, vertex.get(0), vertex.get(1));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec is read: EXACTLY keeps its size, AT_MOST gives 0 and UNSPECIFIED
        // gives 200, and the height is set equal to the width.
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            viewWidth = 0;
        } else if (specMode == MeasureSpec.EXACTLY) {

        } else if (specMode == MeasureSpec.UNSPECIFIED) {
            viewWidth = 200;
        }
        viewHeight = viewWidth;
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
