/*
 * Draws a donut chart whose slices are proportional to each entry's value, with a title in the
 * hole and an optional colour legend to the right. setData stores the entries, and computeAngles
 * fills the sweep angles, colours and percentages in the same order as the entries. onDraw reads
 * those lists by index, so they must be rebuilt whenever the entries change. The radius comes from
 * onSizeChanged according to mode; onDraw draws the slices clockwise from twelve o'clock, records
 * each slice's angle range, then covers the centre with a white disc. Touches go to a
 * GestureDetector that claims each gesture but acts on none.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CountPieChart extends View implements GestureDetector.OnGestureListener{
	private static final double FULL_ANGLE = 360;	
	private int explodeDistance;
	private int explodeIndex;
	private float radius;
	private float innerRadius;
	/**
	 * Square of side 2·radius around the canvas origin after onDraw's translate. expandSlice
	 * enlarges it for one slice, and updateBounds resets it.
	 */
	private RectF bounds;
	private Path linePath;
	private List<ChartEntry> items;
	/**
	 * Parallel to items: entry i's sweep in degrees, its colour string and its percentage text all
	 * sit at index i.
	 */
	private List<Float> sweepAngles = new ArrayList<Float>();
	private List<String> colors = new ArrayList<String>();
	private List<String> percentages = new ArrayList<String>();
	private Paint strokePaint;
	private Paint slicePaint;
	private int viewWidth;
	private int viewHeight;
	private Paint textPaint;
	private Paint borderPaint;
	private boolean animEnable;
	private String titleText = "";
	private GestureDetector gestureDetector;
	/**
	 * Maps each slice index to {start, end} in degrees clockwise from twelve o'clock, so the first
	 * slice starts at 0. It is refilled on every onDraw.
	 */
	private SparseArray<double[]> angleRanges = new SparseArray<double[]>();
	/**
	 * Mode 0 gives a radius of 80% of half the smaller side and mode 1 gives 60%. It is read only
	 * in onSizeChanged.
	 */
	private int mode = 0;
	private int total = 0;
	private Paint legendPaint;
	private Rect textBounds = new Rect();
	private boolean legendVisible = true;

	public interface OnItemClickListener {
	}

	public CountPieChart(Context context) {
		this(context, null);
	}
	/**
	 * Starts the search at size 100 and leaves the fitted size in textPaint. Empty text keeps the
	 * current size.
	 */
	private void fitTitle(String text){
		if(!TextUtils.isEmpty(text)){
			fitTextSize(text, 100);
		}
	}

	/**
	 * Runs after canvas.restore, so it draws in view coordinates. Each entry translates the canvas
	 * down by its text height plus 30 without restoring, so the shifts add up: every swatch and
	 * label uses the same fixed coordinates, but lands one row below the previous one.
	 */
	private void drawLegend(Canvas canvas){
		for (int i = 0; items!= null && items.size()> i; i ++) {
			ChartEntry chartEntry = items.get(i);
			chartEntry.getValue();
		}
		
		for (int i = 0; items!= null && items.size() > i; i ++) {
			final ChartEntry entry = items.get(i);			
			legendPaint.setColor(Color.parseColor(entry.getColor()));
			legendPaint.getTextBounds(entry.getDescription(), 0, entry.getDescription().length(), textBounds);
			switch (0) {
			case 0:
				canvas.translate(0, textBounds.height()+30);
				break;
			}
			legendPaint.setStrokeWidth(8F);
			legendPaint.setTextSize(36);
			canvas.drawRoundRect(new RectF(720, 40, 753, 73), 6, 6, legendPaint);
			legendPaint.setColor(Color.parseColor("#666666"));
			String detail = entry.getDescription();
			// Descriptions longer than five characters are cut to five plus an ellipsis. The text
			// bounds above were measured on the full text.
			if(detail != null && detail.length() > 5){
				detail = detail.substring(0, 5) + "...";
			}
			canvas.drawText(detail, 800, 
					textBounds.height() / 2 + 57, legendPaint);
		}
	}

	private float measureTextHeight(Paint paint, String text){
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	private float measureTextWidth(Paint paint, String text){
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	/**
	 * Called with the slice's end angle, so subtracting half the sweep gives the mid-angle. For
	 * example, a 90° slice ending at 0° yields radius·cos(−45°).
	 */
	private float computeX(float alpha, float startAngle) {
		return (float) (radius * Math.cos(Math.toRadians(startAngle
				- (alpha / 2F))));
	}

	/**
	 * Returns the smaller of the default display's width and height in pixels; onMeasure uses it
	 * as the AT_MOST cap.
	 */
	private float getSize(){
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return Math.min(display.getWidth(), display.getHeight());
	}
	
	private float computeY(float alpha, float startAngle) {
		return (float) (radius * Math.sin(Math.toRadians(startAngle
				- (alpha / 2F))));
	}

	/**
	 * Creates the detector and every paint that onDraw and drawLegend use. The constructor runs
	 * it, so none of them is null at the first draw.
	 */
	private void initPaints() {
		gestureDetector = new GestureDetector(getContext(), this);
		gestureDetector.setIsLongpressEnabled(false);
		bounds = new RectF();
		slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		slicePaint.setColor(Color.RED);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.WHITE);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStrokeWidth(4);
		strokePaint.setStyle(Paint.Style.STROKE);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(30);
		textPaint.setColor(Color.BLACK);
		legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		legendPaint.setTextSize(30F);
	}

	/**
	 * Lowers the size by one per recursive call until both the text width and 2.5 times its height
	 * fit within innerRadius·√2, the side of the square inscribed in the hole. With innerRadius
	 * 100 the limit is about 141.4 px.
	 */
	private void fitTextSize(String text, int textSize){
		textPaint.setTextSize(textSize);
		float width = measureTextWidth
				(textPaint, text);
		float height = measureTextHeight(textPaint, text);
		if(width > (innerRadius * 1.41421) /* 2  * 0.707*/){
			fitTextSize(text, textSize - 1);
		} else if(height * 2.5 > innerRadius * 1.41421 /* 2 * 0.707 */){
			fitTextSize(text, textSize -1);
		}
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();

		// The centre sits at one third of the width, or at the radius if that is larger, leaving
		// the right side for the legend.
		canvas.translate(Math.max(viewWidth / 3F, radius), viewHeight / 2);
		// Reset on each frame because fitTitle below changes textPaint's size.
		textPaint.setTextSize(30);
		// 第一个扇形从顶部开始 顺时针排列
		float sAngle = -90F;
		// Colour and sweep are read by index, so colors and sweepAngles must hold at least as many
		// entries as items.
		for (int i = 0; items!= null && items.size()> i; i ++) {
			final int j = i;
			slicePaint.setColor(Color.parseColor(colors.get(i)));
			// The exploded slice is drawn with enlarged bounds; updateBounds then restores them
			// for the next slice.
			if (animEnable && i == explodeIndex) {
				expandSlice(sAngle, j, explodeDistance);
			}
			canvas.drawArc(bounds, sAngle, sweepAngles.get(i), true, slicePaint);
			// restore to original
			updateBounds();
			// 存储不同角度对应数据的索引
			double[] ds = new double[2];
			// Example: a first slice of 120° starting at −90° is stored as {0, 120}.
			ds[0] = 90F + sAngle;
			ds[1] = ds[0] + sweepAngles.get(i);
			angleRanges.put(i, ds);
			
			// 第二个扇形从第一个结束的地方开始
			sAngle += sweepAngles.get(i) - 1;
			// Separator: the last degree of each slice is overdrawn in white, but only when the
			// first entry's value/max ratio is neither 0 nor 1. The check reads entry 0 for every
			// slice.
			float percentScale = items.get(0).getValue() / items.get(0).getMaxValue();
			if(percentScale != 0 && percentScale != 1){
				canvas.drawArc(bounds, sAngle, 1, true, borderPaint);
			}
			// Advancing by the remaining degree puts sAngle at the slice's end. That angle is both
			// the next slice's start and the angle that computeX and computeY take.
			sAngle += 1;
			float lineX = computeX(sweepAngles.get(i), sAngle);
			float lineY = computeY(sweepAngles.get(i), sAngle);
			linePath.reset();
			linePath.moveTo(lineX, lineY);
			linePath.lineTo((float)(lineX * 1.2), (float)(lineY * 1.2));
			linePath.reset();
			linePath.moveTo((float)(lineX * 1.2), (float)(lineY * 1.2));
		}
		linePath.close();
		// 内部圆
		canvas.drawCircle(0, 0, innerRadius, borderPaint);
		int lines = (int)Math.ceil(titleText.length() /2 );
		int offset = titleText.length() % 3;
		// fitTitle measures the full title; the size is then capped at 44, and the text is cut to
		// five characters plus an ellipsis.
		fitTitle(titleText);
		String title = titleText;
		if(title.length() > 5)
			title = title.substring(0, 5)+"...";		
		textPaint.setTextSize(Math.min(textPaint.getTextSize(), 44));
		textPaint.setColor(Color.parseColor("#808080"));
		textPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(title, 0, -30, textPaint);
		// Restoring before the legend removes the centre translation, so the legend's fixed
		// coordinates are relative to the view.
		canvas.restore();
		if(legendVisible){
			drawLegend(canvas); 
		}	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);		
		// AT_MOST takes the smaller display side, capped at the allowed size. The result is always square.
		int width = wMode == MeasureSpec.AT_MOST ? Math.min((int) getSize(), widthSize) : widthSize;
		int height = hMode == MeasureSpec.AT_MOST ? Math.min((int) getSize(), heightSize) : heightSize;
		// Example: an EXACTLY spec of 1080×700 measures as 700×700.
		width = height = Math.min(width, height);		
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w - getPaddingLeft() - getPaddingRight();
		viewHeight = h - getPaddingTop() - getPaddingBottom();
		if(mode == 0){
			// The integer division happens before scaling: a 500×500 content area gives 250·0.8 =
			// 200 and an innerRadius of 120. Any other mode keeps the previous radius.
			radius = (float)(Math.min(viewWidth, viewHeight) / 2 * 0.8);
		} else if(mode == 1) {
			radius = (float)(Math.min(viewWidth, viewHeight) / 2 * 0.6);
		}
		
		// bounds must follow radius before the next draw, because drawArc uses it directly.
		updateBounds();
		innerRadius = (float) (radius * 0.6);
	}

	/**
	 * Converts degrees to radians as 2π·d/360; only expandSlice uses it.
	 */
	private double toRadians(double d){
		return (2 * Math.PI * d) / FULL_ANGLE;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on down keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	// 点击监听不处理
	public void setOnItemClickListener(OnItemClickListener listener) {
	}

	private void updateBounds(){
		bounds.left = -radius;
		bounds.top = -radius;
		bounds.right = radius;
		bounds.bottom = radius;
	}

	/**
	 * Moves the edges of bounds outward along the slice's mid-angle by distance, split into
	 * horizontal and vertical parts per quadrant. Only the two edges on that side move, so the
	 * oval grows rather than shifts. Example: a mid-angle of −45° becomes 45° from twelve o'clock,
	 * so right grows by distance·sin45° and top rises by distance·cos45°.
	 */
	private void expandSlice(float sAngle, int index, int distance){
		float d = sAngle + (sweepAngles.get(index) / 2F);
		// 角度是从最右边开始计算的 转化为钟表上的角度就是
		if(d >= - 90 && d <= 0){
			d = d + 90;
			bounds.right += distance * Math.sin(toRadians(d));
			bounds.top -= distance * Math.cos(toRadians(d));
		}else if(d > 0 && d <= 90){
			bounds.right += distance * Math.cos(toRadians(d));
			bounds.bottom += distance * Math.sin(toRadians(d));
		}else if(d > 90 && d <= 180){
			d = d -90;
			bounds.left -= distance * Math.sin(toRadians(d));
			bounds.bottom += distance * Math.cos(toRadians(d));
		}else{
			d = d -180;
			bounds.left -= distance * Math.cos(toRadians(d));
			bounds.top -= distance * Math.sin(toRadians(d));
		}
	}

	/**
	 * Rebuilds the three parallel lists from items. With null or empty items they stay empty.
	 */
	private void computeAngles(){
		sweepAngles.clear();
		colors.clear();
		percentages.clear();
		BigDecimal bigDecimal3;
		if(items != null && items.size() > 0){
			// This float sum decides the zero-total branches below, independently of the int total
			// kept by setData.
			float tota = 0;
			for (ChartEntry entry : items) {
				tota += entry.getValue();
				colors.add(entry.getColor());
			}
			for (int i = 0; i < items.size(); i++) {
				ChartEntry entry = items.get(i);
				if(entry.getValue() / entry.getMaxValue() == 0){
					bigDecimal3 =  BigDecimal.valueOf(360);
				}else{
					bigDecimal3 =  BigDecimal.valueOf(360);
				}
								
				BigDecimal bigVal = new BigDecimal(String.valueOf(entry.getValue()));
				BigDecimal totalVal = BigDecimal.valueOf(tota);
				
				// The ratio is kept to 5 decimals, rounded half up. Values 1, 2, 1 give 0.25000,
				// 0.50000 and 0.25000, and so sweeps of 90°, 180° and 90°.
				BigDecimal b = tota == 0 ? bigVal.divide(BigDecimal.valueOf(360), 5, BigDecimal.ROUND_HALF_UP) : 
					bigVal.divide(totalVal, 5, BigDecimal.ROUND_HALF_UP);
				BigDecimal bigDecimal4 = b.multiply(bigDecimal3);
				// When the values sum to 0 the slices share the circle equally; for example, four
				// entries get 90° each.
				if(tota == 0){
					sweepAngles.add(360F / items.size());
				}else{
					sweepAngles.add((float) bigDecimal4.floatValue());
				}
				
				if(tota == 0){
					// With a zero total, the percentage is value·100/360.
					percentages.add(bigVal.multiply(new BigDecimal(100)).divide(BigDecimal.valueOf(360), 2, BigDecimal.ROUND_HALF_UP).toPlainString());
				}else{
					// The percentage has two decimals; for example, 1 out of 4 gives "25.00".
					percentages.add(bigVal.multiply(new BigDecimal(100)).divide(totalVal, 2, BigDecimal.ROUND_HALF_UP).toPlainString());
				}
                
			}
		}
		
	}

	/**
	 * Does not redraw; the new title appears on the next onDraw.
	 */
	public void setTitleText(String text){
		titleText = text;
	}

	/**
	 * total is summed here; computeAngles chooses the branch from its own float sum. Null or empty
	 * data clears the angle lists, so only the ring and title are drawn.
	 */
	public void setData(List<ChartEntry> items){
		this.items = items;
		total = 0;
		if(this.items != null && this.items.size() >0){
			for (int i = 0; i < items.size(); i++) {
				ChartEntry entry = items.get(i);
				total += entry.getValue();
			}
		}
		// The lists must be rebuilt before the redraw so that onDraw finds one sweep and one
		// colour per entry. The list is kept by reference, so changing it later without calling
		// setData again leaves them out of step.
		computeAngles();
		invalidate();
	}

	public void setLegendVisible(boolean visible){
		legendVisible = visible;
	}

	public void setAnimEnable(boolean enable){
		animEnable = enable;
	}

	/**
	 * Takes effect only at the next onSizeChanged, since that is where radius is computed.
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	public CountPieChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, creating linePath and all paints before any draw.
	 */
	public CountPieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.linePath = new Path();
		initPaints();
	}
}
