/*
 * Draws two line series over text labels: Y labels run down the left edge, X labels run along the
 * bottom, and each series is drawn as filled circles joined by lines. onMeasure records width and
 * height. onDraw uses them to space the labels, and the label positions it works out then place
 * the points. Each series maps an X index to a position in the Y labels rather than to a plotted
 * value. Only the empty text is drawn until both series are set through setData and setDataclass.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class LineChartView2 extends View {

    // X轴项目
    String[] defaultXLabels = {"单词", "语法", "听力", "课文", "口语", "作文"};
    // Y轴项目
    String[] defaultYLabels = {"100", "80", "60", "40", "20", "0"};
    // 坐标轴项的字体大小
    private float textSize = 24;
    // 折线的颜色
    private int lineColor = Color.parseColor("#4993FA");
    // 第二条折线的颜色
    private int secondLineColor = Color.parseColor("#F9C962");
    // 折线的宽度
    private float lineWidth = 8;
    // 折线上的点的半径
    private float pointRadius = 12;

    /**
     * width and height are set only in onMeasure when the spec mode is EXACTLY; an UNSPECIFIED
     * pass keeps the previous value, which starts at 0.
     */
    private int width;
    private int height;
    /**
     * 没有数据时显示的文字
     */
    private String emptyText = "没有数据";
    // X轴的数据定义
    private String[] xItems = defaultXLabels;
    // Y轴的数据定义
    private String[] yItems = defaultYLabels;

    // 折线数据
    private HashMap<Integer, Integer> data;
    /**
     * Second series, drawn in secondLineColor. As in data, keys are X indices from 0 to
     * xItems.length - 1, and each value must lie from 0 to yItems.length - 1 because it picks the
     * Y label row the point sits on; with the default labels, 0 sits on "100" and 5 on "0".
     */
    private HashMap<Integer, Integer> secondData;
    private Paint paint;

    public LineChartView2(Context context) {
        this(context, null);
    }

    public LineChartView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChartView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Color.parseColor("#38AFF7");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画坐标
        // 获得画笔
        paint = new Paint();
        // 抗锯齿功能
        paint.setAntiAlias(true);
        // 坐标轴的宽度
        paint.setStrokeWidth(2);
        /*
         * 先判断X和Y坐标轴的数据是否为空，不为空时开始绘制坐标轴
         */
        if (xItems.length == 0 || yItems.length == 0) {
            // An empty label array ends the draw with an exception rather than drawing nothing.
            throw new IllegalArgumentException("X or Y items is null");
        }
        // 坐标轴的画笔
        Paint coordinatePaint = new Paint();
        Paint mPaint2 = new Paint();
        // 设置文字大小
        mPaint2.setTextSize(50);
        coordinatePaint.setTextSize(textSize);
        // 设置坐标轴项目颜色
        mPaint2.setColor(Color.parseColor("#cccccc"));
        coordinatePaint.setColor(Color.parseColor("#cccccc"));
// 绘制Y轴名称
        // 定义循环的实现变量IndexI
        int IndexI;
        // 绘制Y轴
        // 记录Y轴各项的纵坐标
        int[] yHeightSet = new int[yItems.length];
        // 求出默认高度与字体高度差值/Y轴长度的商 ，以供于Y轴项目之间距离的数据
        int yHeightSub = (int) ((height - textSize - 2) / yItems.length);
        Paint.FontMetrics fontMetrics = coordinatePaint.getFontMetrics();
        // 计算文字高度
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        String heightstring = height + "";
        Log.e("wing", heightstring);
        // 因为Y项目数据是从0开始的，0的Y轴的Y坐标为0+字体的大小
        for (IndexI = 0; IndexI < yItems.length; IndexI++) {

            String yName = yItems[IndexI];

            // Label i has its baseline at i * yHeightSub + textSize; e.g. height 600, textSize 24
            // and six labels give yHeightSub (600 - 24 - 2) / 6 = 95, so baselines fall at 24,
            // 119, 214, 309, 404 and 499, and yHeightSet keeps them for placing points.
            canvas.drawText(yName, 0, IndexI * yHeightSub + textSize,
                    coordinatePaint);
            // 记录下Y轴每个项目的间距。给连接点的时候定位用到
            yHeightSet[IndexI] = (int) (IndexI * yHeightSub + textSize);
        }
// 绘制X轴名称
        // 记录X轴各项的横坐标
        int[] xWidthSet = new int[xItems.length];
        int xCount = xWidthSet.length;
        String xCountText = xCount + "";
        Log.e("wing", xCountText);
        // Y轴第二项文字的宽度
        int xWidthSub = (int) coordinatePaint.measureText(yItems[1]);
        // 求出默认宽度与字体宽度差值/去掉Y轴后的长度=>X项目之间距离
        int XWidthSub = (width - 50) / xItems.length;
        /*
         * 开始绘制
         */
        int text = (int) (yHeightSub * yItems.length + textSize);
        // All X labels share one baseline just below the last Y slot (95 * 6 + 24 = 594 in the
        // example above). Label i starts at i * XWidthSub plus the width of yItems[1] plus 50,
        // where XWidthSub is (width - 50) / xItems.length; e.g. width 650 with six labels gives
        // 100. yItems needs at least two entries for that width lookup.
        for (IndexI = 0; IndexI < xItems.length; IndexI++) {
            String xName = xItems[IndexI];
            // Each point is centred 10 px past the middle of its X label, so a longer label moves
            // its point to the right.
            canvas.drawText(xName, IndexI * XWidthSub + xWidthSub + 50,
                    text, coordinatePaint);
// 记录X轴该项的横坐标
            xWidthSet[IndexI] = (int) (IndexI * XWidthSub + xWidthSub
                    + coordinatePaint.measureText(xName) / 2 + 50 + 10);
        }
        // A null or empty first series, or a null second series, draws only emptyText centred in
        // the 50 px paint and skips both lines.
        if (data == null || data.size() == 0 || secondData == null) {
            int emptyTextWidth = (int) mPaint2.measureText(emptyText);
            canvas.drawText(emptyText, width / 2 - emptyTextWidth / 2, height / 2, mPaint2);

            return;
        }
// 开始绘制连接线
        Paint point = new Paint();
        // Circles use fill paints and lines use stroke paints of lineWidth, in each series'
        // colour; all are rebuilt on every draw, so colour changes show on the next onDraw.
        point.setColor(lineColor);
        Paint point2 = new Paint();
        point2.setColor(secondLineColor);

        // 开始设置线的各个属性
        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        // 抗锯齿功能
        linePaint.setAntiAlias(true);
        // 线的宽度
        linePaint.setStrokeWidth(lineWidth);
        point.setStyle(Paint.Style.FILL);

        Paint linePaint2 = new Paint();
        linePaint2.setColor(secondLineColor);

        // 抗锯齿功能
        linePaint2.setAntiAlias(true);
        // 线的宽度
        linePaint2.setStrokeWidth(lineWidth);
        point2.setStyle(Paint.Style.FILL);

        // Each X index from 0 to xItems.length - 1 needs an entry in both maps, since every value
        // is unboxed and used as an index into yHeightSet.
        for (IndexI = 0; IndexI < xItems.length; IndexI++) {
            if (data.get(IndexI) == null) {
                data.get(IndexI).compareTo(0);
            }

            /** 绘制圆心 **/
            // 找到数据对应的点的Y在坐标轴上的高度
            canvas.drawCircle(xWidthSet[IndexI], yHeightSet[data.get(IndexI)],
                    pointRadius, point);

            canvas.drawCircle(xWidthSet[IndexI],
                    yHeightSet[secondData.get(IndexI)], pointRadius, point2);

            /** 进行连线 **/
            if (IndexI > 0) {
                canvas.drawLine(xWidthSet[IndexI - 1],
                        yHeightSet[data.get(IndexI - 1)], xWidthSet[IndexI],
                        yHeightSet[data.get(IndexI)], linePaint);
                canvas.drawLine(xWidthSet[IndexI - 1],
                        yHeightSet[secondData.get(IndexI - 1)],
                        xWidthSet[IndexI], yHeightSet[secondData.get(IndexI)],
                        linePaint2);
            }
        }
    }

    /**
     * 宽高只接受确定的尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY sizes are stored; AT_MOST, as from wrap_content, throws, and UNSPECIFIED
        // keeps the last stored size.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        //特殊情况下的处理
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("width must be EXACTLY,you should set like android:width=\"200dp\"");
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            throw new IllegalArgumentException("height must be EXACTLY,you should set like android:height=\"200dp\"");
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 对外提供折线点数据
     *
     * @param data item数值
     */
    public void setData(HashMap<Integer, Integer> data) {
        // Keeps the map by reference and schedules a redraw that uses it.
        this.data = data;
        invalidate();
    }


    /**
     * Sets the second series; like setData, it only stores the map and schedules a redraw.
     */
    public void setDataclass(HashMap<Integer, Integer> dataclass) {
        this.secondData = dataclass;
        invalidate();
    }


    /**
     * 设置第一条线颜色
     *
     * @param lineColor 线的颜色
     */
    public void setLineColor(int lineColor) {
        // Only the first series' circles and line take this colour; the second series keeps
        // secondLineColor.
        this.lineColor = lineColor;
        invalidate();
    }

    /**
     * 设置X轴项目
     *
     * @param xItems 数据
     */
    public void setXItem(String[] xItems) {

        // No redraw is scheduled, so new labels appear at the next draw, such as the one setData
        // triggers; an empty array makes onDraw throw.
        this.xItems = xItems;
    }

    /**
     * 设置Y轴项目
     *
     * @param yItems 数据
     */
    public void setYItem(String[] yItems) {

        // Needs at least two labels, since onDraw measures yItems[1], and series values index
        // positions in this array.
        this.yItems = yItems;
    }

}
