/*
 * Draws a radar chart. It paints a filled disc whose radius comes from the view height, a dot at
 * each of spokeCount vertices on the disc's rim with a title beside it, and one gradient-filled
 * polygon per data series, with each vertex placed along its spoke at value/10 of the radius.
 * onDraw recomputes radius and center on every frame, then draws the disc and labels before the
 * polygons. The label pass stores each label's anchor in labelPositions, and a touch UP is matched
 * against those anchors to report which spoke's title was tapped. Nothing but the disc appears
 * until setLongtitudeNum sets spokeCount.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.TitleValueEntity;
import com.brivetro.highstudent.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SpiderWebChart extends View {
    /**
     * Initial center until onDraw or setPosition replaces it.
     */
    public static final Point ORIGIN = new Point(0, 0);
    /**
     * Each inner list is one series. data.get(0) also supplies the titles for labels and click
     * callbacks, indexed by spoke, so each list needs at least spokeCount entries.
     */
    private List<List<TitleValueEntity>> data;
    private int circleColor;
    private boolean hideLabels = false;
    private Context context;
    /**
     * Slot 0 holds the List<Float> of label x anchors and slot 1 the y anchors, one per spoke,
     * filled in by drawAxesAndLabels. Both stay null until labels have been drawn with data
     * present.
     */
    private Object[] labelPositions = new Object[2];

    public interface OnChartClickListener {
        public void onItemClick(int positionId, String msg);
    }

    /**
     * drawDataPolygons uses pair i as the gradient for series i. initGradientColors sets up three
     * pairs.
     */
    public List<int[]> gradientColors = new ArrayList<int[]>();

    private void initGradientColors() {
        gradientColors.clear();
        gradientColors.add(
                new int[]{Color.parseColor("#80207AF7"), Color.parseColor("#800058D2")});
        gradientColors.add(
                new int[]{Color.parseColor("#80FBB148"), Color.parseColor("#80F1920D")});
        gradientColors.add(
                new int[]{Color.parseColor("#80FF7373"), Color.parseColor("#80FF4141")});
    }

    private Point center = ORIGIN;

    /**
     * Replaced on every onDraw by 63% of half the view height. The 80 applies only before the
     * first draw.
     */
    private int radius = 80;

    /**
     * EXACTLY takes the given size, AT_MOST caps the 200dp default at the limit, and UNSPECIFIED
     * keeps the default. For example, if 200dp is 400px and the limit is AT_MOST 300px, the result
     * is 300.
     */
    private int measureHeight(int heightMeasureSpec) {
        // Default height is the 200dp that every layout gives the chart.
        int result = ScreenUtils.dpToPx(context, 200);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }

        return result;
    }

    /**
     * Follows the same rules as measureHeight but defaults to the display width in pixels, so
     * under UNSPECIFIED the chart is as wide as the screen.
     */
    private int measureWidth(int widthMeasureSpec) {
        // Default width is the screen width, as the layouts use match_parent.
        int result = getResources().getDisplayMetrics().widthPixels;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(result, size);
        }

        return result;
    }

    /**
     * Set through setOnClickListener(OnChartClickListener). While it is null, taps are still
     * hit-tested but reported to no one.
     */
    private OnChartClickListener listener;

    // 点击位置落在某个标签附近时回调该标签
    private void dispatchItemClick(float x, float y) {

        Paint p = new Paint();
        p.setColor(Color.LTGRAY);
        p.setTextSize(40);
        // The ring points only supply the spoke count here. The hit test uses the stored label
        // anchors, not the vertex positions.
        List<PointF> polygonPoints = buildRingPoints(1F);
        List<Float> labelX = (List<Float>) labelPositions[0];
        List<Float> labelY = (List<Float>) labelPositions[1];
        // With no label pass yet (labels hidden, or no draw with data so far), there are no
        // anchors to test against.
        if (labelX == null || labelY == null || data == null) {
            return;
        }

        for (int i = 0; i < polygonPoints.size(); i++) {
            // Each anchor accepts a 300px square around it (±150 in x and y). For example, an
            // anchor at (500, 200) accepts taps with 350 < x < 650 and 50 < y < 350. The squares
            // can overlap, so one tap may notify the listener for several spokes, in index order.
            if (x > labelX.get(i) - 150 && x < labelX.get(i) + 150) {
                if (y > labelY.get(i) - 150 && y < labelY.get(i) + 150) {
                    String str = data.get(0).get(i).getTitle();
                    if (listener != null) {
                        // Positions are reported 1-based, so spoke 0 arrives as positionId 1.
                        listener.onItemClick(i + 1, str);
                    }
                }
            }
        }
    }

    public SpiderWebChart(Context context) {
        this(context, null);
    }

    public SpiderWebChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpiderWebChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Values are read by index from the SpiderWebChart styleable: index 0 gives circleColor
        // and index 1 gives hideLabels.
        TypedArray ca = context.obtainStyledAttributes(attrs, R.styleable.SpiderWebChart);
        circleColor = ca.getColor(0,
                Color.parseColor("#1F2733"));
        hideLabels =
                ca.getBoolean(1, false);
        // The TypedArray must not be read after recycle, so both values are copied out first.
        ca.recycle();

        initGradientColors();

    }

    // 绘制数据区域
    protected void drawDataPolygons(Canvas canvas) {
        // Series are painted in list order, so later series cover earlier ones where they overlap.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                List<TitleValueEntity> list = data.get(i);
                Paint vPaint = new Paint();
                // The gradient runs from (0,0) to (radius, radius) in view coordinates rather than
                // from the center, and mirrors beyond that span.
                vPaint.setShader(new LinearGradient(0, 0, radius, radius,
                        gradientColors.get(i), null, Shader.TileMode.MIRROR));
                vPaint.setStyle(Paint.Style.FILL);
                vPaint.setAntiAlias(true);
                vPaint.setStrokeWidth(2f);
                Path path = new Path();
                // One value is read per spoke, so this list must hold at least spokeCount entries.
                List<PointF> points = buildDataPoints(list);
                for (int j = 0; j < points.size(); j++) {
                    PointF p = points.get(j);
                    if (j == 0) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                // Closing joins the last vertex back to the first, so the fill covers the whole
                // polygon.
                path.close();
                canvas.drawPath(path, vPaint);
            }
        }
    }

    // 绘制底圆、标签和顶点
    protected void drawAxesAndLabels(Canvas canvas) {
        // 绘制圆
        Paint vPaint = new Paint();
        vPaint.setColor(circleColor);
        vPaint.setStyle(Paint.Style.FILL);
        vPaint.setAntiAlias(true);
        // 绘制标签
        Paint labelPaint = null;
        // labelPaint stays null when labels are hidden, and every later use is guarded by
        // !hideLabels.
        if (!hideLabels) {
            labelPaint = new Paint();
            labelPaint.setColor(Color.parseColor("#D2DAE6"));
            labelPaint.setTextSize(ScreenUtils.spToPx(context, 9));
            labelPaint.setAntiAlias(true);
        }
        Path path = new Path();
        List<PointF> polygonPoints = buildRingPoints(1F);
        List<Float> labelX = new ArrayList<>();
        List<Float> labelY = new ArrayList<>();
        // Titles come from the first series, so with data null no labels are drawn and
        // labelPositions keeps whatever it held.
        if (data != null) {
            for (int i = 0; i < polygonPoints.size(); i++) {
                PointF p = polygonPoints.get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }

                if (!hideLabels && labelPaint != null) {
                    String title = data.get(0).get(i).getTitle();
                    float labelx;
                    float labely;
                    // Left-side labels are pulled left by their full text width so they end near
                    // the vertex. Single-line titles move a further 5dp out, and titles containing
                    // a full-width comma move 15dp back in. For example, with 5dp equal to 10px,
                    // vertex x 200 and text width 100, labelx = 200 − 100 − 10 = 90. Right-side
                    // labels start 5dp past the vertex, and a vertex level with the center gets
                    // its text centered on it.
                    if (p.x < center.x) {
                        if (title.contains("，")) {
                            if (title.contains("听录音，")) {
                                labelx = p.x - labelPaint.measureText(title) +
                                        ScreenUtils.dpToPx(context, 15F);
                            } else {
                                labelx = p.x - labelPaint.measureText(title) +
                                        ScreenUtils.dpToPx(context, 15F);
                            }
                        } else {
                            labelx = p.x - labelPaint.measureText(title) -
                                    ScreenUtils.dpToPx(context, 5F);
                        }
                    } else if (p.x > center.x) {
                        labelx = p.x + ScreenUtils.dpToPx(context, 5F);
                    } else {
                        labelx = p.x - (labelPaint.measureText(title)) / 2;
                    }
                    // Labels for vertices below the center start 5dp under the vertex, and all
                    // others sit 10dp above it.
                    if (p.y > center.y) {
                        labely = p.y + ScreenUtils.dpToPx(context, 5);
                    } else if (p.y < center.y) {
                        if (title.contains("，")) {
                            labely = p.y - ScreenUtils.dpToPx(context, 10);
                        } else {
                            labely = p.y - ScreenUtils.dpToPx(context, 10);
                        }
                    } else {
                        labely = p.y - ScreenUtils.dpToPx(context, 10);
                    }
                    // The anchor is stored before the baseline shift below, so the click square
                    // centers on the unshifted point.
                    labelX.add(labelx);
                    labelY.add(labely);
                    // Fresh lists are assigned on each draw, replacing the previous frame's
                    // anchors.
                    labelPositions[0] = labelX;
                    labelPositions[1] = labelY;
                    // Each full-width comma stays at the end of its line and starts a new one. The
                    // first baseline drops half a line height (descent − ascent), and each further
                    // line drops one full line height.
                    if (title.contains("，")) {
                        title = title.replace("，", "，\n");
                        String[] ts = title.split("\n");
                        labely += (labelPaint.descent() - labelPaint.ascent()) / 2;
                        for (String t : ts) {
                            canvas.drawText(t, labelx, labely, labelPaint);
                            labely += labelPaint.descent() - labelPaint.ascent();
                        }
                    } else {
                        labely += (labelPaint.descent() - labelPaint.ascent()) / 2;
                        canvas.drawText(title, labelx, labely, labelPaint);
                    }
                }
            }
        }
        // The disc is drawn after the labels, so it covers any label text that overlaps it.
        canvas.drawCircle(center.x, center.y, radius, vPaint);
        // Dots of radius 6px mark the vertices on top of the disc. They need no data, only
        // spokeCount.
        if (!hideLabels) {
            Paint pp = new Paint();
            pp.setColor(Color.parseColor("#7A8799"));
            for (int i = 0; i < polygonPoints.size(); i++) {
                PointF p = polygonPoints.get(i);
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
                float y = 1f;
                canvas.drawCircle(p.x, p.y * y, 6, pp);
            }
            path.close();
        }
    }

    protected List<PointF> buildDataPoints(List<TitleValueEntity> data) {
        List<PointF> result = new ArrayList<PointF>();
        // Spoke i lies at angle 2πi/spokeCount from straight up, turning toward the left, and
        // value/10 sets how far along the spoke the vertex sits, so 10 reaches the rim. For
        // example, with spokeCount 4, radius 100 and value 5 on spoke 1, the point is (center.x −
        // 50, center.y).
        for (int i = 0; i < spokeCount; i++) {
            PointF p = new PointF();
            p.set((float) (center.x
                            - data.get(i).getValue() / 10F * radius * Math.sin((i * 2 * Math.PI) / spokeCount)),
                    (float) (center.y
                            - data.get(i).getValue() / 10F * radius * Math.cos((i * 2 * Math.PI) / spokeCount)));
            result.add(p);
        }
        return result;
    }

    protected List<PointF> buildRingPoints(float ratio) {
        List<PointF> result = new ArrayList<PointF>();
        // Uses the same angles as buildDataPoints with one shared ratio; ratio 1 puts every point
        // on the rim. With spokeCount 0 the list is empty.
        for (int i = 0; i < spokeCount; i++) {
            PointF p = new PointF();
            p.set((float) (center.x - radius * ratio * Math.sin((i * 2 * Math.PI) / spokeCount)),
                    (float) (center.y - radius * ratio * Math.cos((i * 2 * Math.PI) / spokeCount)));
            result.add(p);

        }

        return result;
    }

    public List<List<TitleValueEntity>> getData() {
        return this.data;
    }

    /**
     * Set only by setLongtitudeNum. Until then it is 0, and no vertices, labels, dots or polygons
     * are produced.
     */
    private int spokeCount;

    public Point getPosition() {
        return center;
    }

    public void setLatitudeNum(int latitudeNum) {

    }

    public void setLongtitudeNum(int longtitudeNum) {
        // No invalidate is issued, so the new count shows at the next draw.
        this.spokeCount = longtitudeNum;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center sits half a radius above the vertical middle, plus 30dp. For example, with
        // height 600, radius = (int)(300 × 0.63) = 189 and center.y = 300 − 94 + 30dp. A center
        // from setPosition is replaced here.
        radius = (int) ((getHeight() / 2f) * 0.63);
        center = new Point((int) (getWidth() / 2f),
                (int) ((getHeight() / 2f) - radius / 2 + ScreenUtils.dpToPx(context, 30)));
        Log.i("tag", "onDraw: 起始高度" + center.y);
        // The axes are drawn first so the polygons are painted over the disc.
        drawAxesAndLabels(canvas);
        drawDataPolygons(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the size super just measured with the chart's own width and height rules.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));

    }

    /**
     * Only the lift of a tap (UP) is hit-tested. Super's result is returned; unless the view is
     * clickable, that is false on DOWN and the rest of the gesture is not delivered.
     */
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        // Coordinates are relative to the view, the same space the label anchors were drawn in.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            dispatchItemClick(x, y);
        }
        return super.onTouchEvent(e);
    }

    public void setData(List<List<TitleValueEntity>> data) {

        this.data = data;
        // The redraw also rebuilds the label anchors that clicks are matched against.
        this.invalidate();

    }

    /**
     * This overload takes an OnChartClickListener. It does not replace View.setOnClickListener,
     * but makes the view clickable, so that the UP of a tap is delivered.
     */
    public void setOnClickListener(OnChartClickListener listener) {
        this.listener = listener;
        setClickable(true);
    }

    public void setPosition(Point point) {
        // Lasts only until the next onDraw recomputes the center.
        this.center = point;
    }
}
