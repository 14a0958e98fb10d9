/*
 * Draws an animated bar chart of LevelMessage entries with dashed grid lines and axis labels, and
 * lets the user drag it sideways when there are more than four entries. setMessage stores the
 * entries, picks a scale from the largest of their three levels and restarts the ValueAnimator,
 * whose fraction grows the bars up from the baseline. onMeasure splits the width into four columns
 * and ten rows, widens the view to fit all entries and sets leftLimit. onTouchEvent and moveBy
 * then lay the view out again between leftLimit and originLeft. The context must be an Activity,
 * because the constructor casts it and initPaints reads its display.
 */
package com.brivetro.highstudent.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.LevelMessage;

import java.util.ArrayList;
import java.util.List;

public class DataHistogramView1 extends View implements ValueAnimator.AnimatorUpdateListener{
	private Paint barPaint;
	private Paint basePaint;
	private Paint barBorderPaint;
	private Paint gridPaint;
	private Paint valuePaint;
	private Paint axisTextPaint;
	/**
	 * Starts empty; setMessage replaces it only with a non-empty list.
	 */
	private List<LevelMessage> messages = new ArrayList<LevelMessage>();
	private int viewWidth,viewHeight;
	/**
	 * leftLimit and originLeft bound the view's left edge while dragging. originLeft is where the
	 * parent placed the view, and leftLimit is that position minus the width beyond four columns.
	 */
	private int leftLimit = 0;
	private int originLeft = 0;
	private boolean selfLayout;//为true时是滑动自身调用的layout
	private float barWidth;
	private Paint labelPaint;
	private float rowHeight;
	private float animFraction = 0;
	private ValueAnimator animator = null;
	private String attrText0;
	private String attrText1;
	private String attrText2;
	/**
	 * Each entry owns a column barWidth wide, and its bar starts a quarter column past the label
	 * and is 16 dp wide. Row 9 is the baseline, and a value v rises rowHeight·fraction·scale·v/20.
	 * For example, rowHeight 50, scale 5, class level 10 and fraction 1 give 125 px, so the top is
	 * at 325.
	 */
	private void drawBars(Canvas canvas) {
		for (int i=0; i<messages.size(); i++) {
			LevelMessage message = messages.get(i);
			float  density = getResources().getDisplayMetrics().density;
			float left = barWidth*i + (barWidth/4);
			canvas.drawText(message.getName(), left, viewHeight-rowHeight*0.3f, labelPaint);
			int r = (int) (barWidth/4 + left);
			// Only the class level sets the bar's height; the three numbers below are each placed
			// at their own height.
			int startTop = (int)(rowHeight*9-rowHeight*animFraction*scale*message.getClassLevel()/20);
			int startBottom = (int)(rowHeight*9);
			canvas.drawRect(r, startTop, (int)(density*16) + r, startBottom, barPaint);	
			canvas.drawRect(r, startTop, (int)(density*16) + r, startBottom, barBorderPaint);

			// Zero levels get no number. The my, class and grade numbers sit at left, a quarter
			// column in and half a column in.
			if(message.getMyLevel() != 0){
				canvas.drawText(""+message.getMyLevel(), left, (rowHeight*9-rowHeight*animFraction*scale*message.getMyLevel()/20)-10, valuePaint);
			}
			if(message.getClassLevel() != 0){		
				canvas.drawText(""+message.getClassLevel(), left+barWidth/4, (rowHeight*9-rowHeight*animFraction*scale*message.getClassLevel()/20)-10, valuePaint);
			}
			if(message.getGradeLevel() != 0){
				canvas.drawText(""+message.getGradeLevel(), left+barWidth/2, (rowHeight*9-rowHeight*animFraction*scale*message.getGradeLevel()/20)-10, valuePaint);
			}
		}
	}
	/**
	 * Draws six lines from the baseline (row 9) up to row 4. The baseline is solid in gridPaint,
	 * and the others are dashed 5 px on, 5 px off.
	 */
	private void drawGrid(Canvas canvas) {
		Paint paintLine = new Paint(gridPaint);
		paintLine.setFlags(Paint.ANTI_ALIAS_FLAG);
		paintLine.setStyle(Paint.Style.STROKE);
		paintLine.setColor(Color.GRAY);
		paintLine.setPathEffect(new DashPathEffect(new float[] {5,5}, 0));
		Path path = new Path();
		
		for (int i=0; i<6; i++) {
			float y = (9-i)*rowHeight;
			if(i == 0){
				canvas.drawLine(0, y, viewWidth, y, gridPaint);			
			} else {
				path.moveTo(0, y);
				path.lineTo(viewWidth, y);
				canvas.drawPath(path, paintLine);
			}
			// Label i equals i·20/scale, which matches drawBars: a value of 20 at scale 5 rises
			// exactly five rows, to the top line.
			canvas.drawText(""+(int)((i*100/scale)/5), 0, y, axisTextPaint);
		}
	}
    private float scale = 1F;
    
    /**
     * Picks scale so the largest value fits within five rows, making the top line read 5, 10, 20,
     * 50 or 100. For example, a max of 15 gives scale 5 and a top label of 20. Values above 100
     * rise past the top line.
     */
    private void updateScale(float max){
    	if(max <= 5){
    		scale = 20;
    	}else if(max <= 10){
    		scale = 10;
    	}else if(max <= 20){
    		scale = 5;
    	}else if(max <= 50){
    		scale = 2;
    	}else{
    		scale = 1;
    	}
		setScale(scale);
    }
	private Activity hostActivity;
	/**
	 * Text sizes follow the display width: at 1080 px, width/12 is 90, so values use 22.5, axis
	 * labels 24.5 and names 30. hostActivity must be set before this runs. The animator starts
	 * here, running from 0 to 1 over one second.
	 */
	private void initPaints() {
		basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

		barPaint = new Paint(basePaint);
		barPaint.setColor(Color.RED);

		barBorderPaint = new Paint(basePaint);
		barBorderPaint.setColor(Color.BLUE);
		
		gridPaint = new Paint(basePaint);	
		gridPaint.setColor(Color.GRAY);
		
		DisplayMetrics dm = new DisplayMetrics();  
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float textWidth = dm.widthPixels*1f/12;
		valuePaint = new Paint(basePaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setTextSize(textWidth/4);
		
		axisTextPaint = new Paint(valuePaint);
		axisTextPaint.setTextSize(textWidth/4+2);
		
		labelPaint = new Paint(valuePaint);
		labelPaint.setTextSize(textWidth/3);
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		animator.start();
        animator.addUpdateListener(this);
		}


	// 水平移动视图，限制在 leftLimit 与 originLeft 之间
	public void moveBy(int offsetX,int offsetY) {
    	// Example: with leftLimit −300 and left −250, an offset of −100 would give −350, so it is
    	// cut to −50. selfLayout is raised around layout so that onLayout does not take this move
    	// as a new origin.
    	if (offsetX == 0 && offsetY == 0) 
    		return;
		int left = getLeft() + offsetX; 
		if (left < leftLimit) {
			offsetX = leftLimit - getLeft(); 
		} else if (left > originLeft) {
			offsetX = originLeft - getLeft(); 
		}
		selfLayout = true;
		this.layout(getLeft() + offsetX, getTop(), this.getRight() + offsetX, this.getBottom()); 
		selfLayout = false;
		this.invalidate();
    }

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A layout from the parent moves originLeft and shifts leftLimit by the same amount, which
		// keeps the drag range the same width.
		if (!selfLayout) {
			leftLimit += left - originLeft;
			originLeft = left;
		}
	}
	private int lastTouchX = 0;

	/**
     * 设置柱状图的颜色
     *
     * @param dayColor       柱子颜色
     * @param nightColor     未使用
     * @param textColor      覆盖在柱子上的颜色
     */
    public void setBarColors(String dayColor, String nightColor,
                                  String textColor) {
    	barPaint.setColor(Color.parseColor(dayColor));
    	barBorderPaint.setColor(Color.parseColor(textColor));
        this.invalidate();
    }
    public DataHistogramView1(Context context) {
        this(context, null);
    }

    public DataHistogramView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataHistogramView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hostActivity = (Activity)context;
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HistogramView);
        attrText2 = ta.getString(R.styleable.HistogramView_bar_text2);
        attrText0 = ta.getString(R.styleable.HistogramView_bar_text0);
        attrText1 = ta.getString(R.styleable.HistogramView_bar_text1);
        ta.recycle();
        initPaints();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    	animFraction = (Float)animation.getAnimatedValue();
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
		drawGrid(canvas);
        drawBars(canvas);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// With UNSPECIFIED, the current size is kept instead of the spec's size.
		if(widthMode == MeasureSpec.UNSPECIFIED) {
			viewWidth = getWidth();
	    }
		if(heightMode == MeasureSpec.UNSPECIFIED) {
			viewHeight = getHeight();
    	}
		// Columns and rows are integer quotients; for example, 803 px gives a barWidth of 200.
		// With six entries and a width of 800, the view becomes 1200 wide and leftLimit sits 400
		// px left of originLeft.
		barWidth = viewWidth/4;
		rowHeight = viewHeight/10;
		if(messages!= null && messages.size() > 4){			
			leftLimit = originLeft - viewWidth/4*(messages.size()-4);
			viewWidth = viewWidth/4*messages.size();
		}else{
			leftLimit = originLeft;
		}
    	Log.i("tag", "max="+originLeft+"min="+leftLimit);
    	setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dragging works only when the entries overflow four columns; otherwise returning false
		// leaves the touches to the parent.
		if(messages!= null && messages.size() > 4){	
			int action = event.getAction();
			int x;
			switch(action) {
				case MotionEvent.ACTION_DOWN:{
					// Raw screen X is used because the view itself moves while dragging, which
					// would shift view-relative coordinates.
					x = (int) event.getRawX();
					lastTouchX = x; 
					return true;
				}
				case MotionEvent.ACTION_MOVE:{
					x = (int) event.getRawX();
					int deltaX = x - lastTouchX;
					moveBy(deltaX, 0) ;
					lastTouchX = x; 
					break;
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * Changes the duration and replays the grow animation from the start.
	 */
	public void setAnimatorTime(int time){	
		animator.setDuration(time);
		animator.start();
	}
	public void setMessage(List<LevelMessage> messages){
		// Puts the view back at originLeft first, so a new list starts unscrolled. A null or empty
		// list keeps the old entries and only redraws.
		layout(originLeft, getTop(), getRight()-getLeft()+originLeft, getBottom());//执行layout
		if(messages != null && messages.size() > 0){
			this.messages = messages;
			requestLayout(); 
			float maxLevel = 0;
			float currentLevel = 0;
			// Takes the largest of the my, class and grade levels for each entry, then the maximum
			// over all entries; levels of 12, 8 and 15 give 15.
			for (int i = 0; i < messages.size(); i++) {
				LevelMessage message = messages.get(i);
				if(message.getMyLevel() > message.getClassLevel()){
					if(message.getMyLevel() > message.getGradeLevel()){
						currentLevel = message.getMyLevel();
					}else{
						currentLevel = message.getGradeLevel();
					}
				}else{
					if(message.getClassLevel() > message.getGradeLevel()){
					  currentLevel = message.getClassLevel();
					}else{
						currentLevel = message.getGradeLevel();
					}
				}
				if(currentLevel > maxLevel){
					maxLevel = currentLevel;
				}
			}
			updateScale(maxLevel);
		    animator.start();

		}else{
			invalidate();
		}
	}
    private String stat1Text = "0";
    private String stat2Text = "0";
    private String stat3Text = "0";
    
	/**
	 * Public, so callers can override the scale chosen by updateScale; the next setMessage
	 * replaces it.
	 */
	public void setScale(float scale){
		this.scale = scale;
		invalidate();
	}
}
