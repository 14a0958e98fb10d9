/*
 * Arranges child views left to right in rows, and moves a child to a new row when its width, the
 * horizontal spacing and its left and right margins would reach the right padding edge. onMeasure
 * measures every child and counts rows with the same running-width rule that onLayout uses to
 * place them, so the two tests must change together. Spacing values are kept in dp and turned into
 * pixels on each use, with the display density read in the constructors. Each child's layout
 * params are cast to LinearLayout.LayoutParams.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FlexBoxLayout extends ViewGroup {
    private static final String TAG =FlexBoxLayout.class.getSimpleName();
    /**
     * Sizes from the last measure specs; widthSize is always the reported width.
     */
    private int widthSize, heightSize;

    /**
     * Gaps between children and between rows, in dp; both start at 0.
     */
    private int horizontalSpace;
    private int verticalSpace;
    private float density; // 屏幕密度




    /**
     * dp转px
     *
     * @param dp 转换的值
     * @return 返回px的整型值
     */
    private int dpToPx(float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 5 dp at density 1.5 is
        // 7.5, plus 0.5 gives 8.
        return (int) (dp * density + 0.5f);
    }

    public FlexBoxLayout(Context context) {
        super(context);
        density =  context.getResources().getDisplayMetrics().density;

    }

    public FlexBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        density =  context.getResources().getDisplayMetrics().density;
    }

    public FlexBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density =  context.getResources().getDisplayMetrics().density;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed on every layout pass, because a child can be added or resized
        // while this view's bounds stay the same.
        {
            int startX = getPaddingLeft();
            int startY = getPaddingTop();

            // 下一个子view的起始横坐标
            int childLeft = startX;
            // row counts wraps from 0, and rowHeight is the tallest measured child over all rows,
            // not per row.
            int row = 0;
            int rowHeight = 0;
            for (int index = 0; index < getChildCount(); index++) {
                rowHeight = Math.max(rowHeight, getChildAt(index).getMeasuredHeight());
            }

            for (int index = 0; index < getChildCount(); index++) {
                final View child = getChildAt(index);
                final int childWidth = child.getMeasuredWidth();
                final int childHeigth = child.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();

                // Only left and right margins are read; top and bottom margins do not move a
                // child.
                int marginLeft = layoutParams.leftMargin;
                int marginRight = layoutParams.rightMargin;


                int childRight = childLeft + childWidth;

                // 当前子view的横坐标
                int positionLeft;
                int childTop = 0;
                int childBottom = 0;

                // A child whose spacing, margins and width reach the right padding edge starts a new
                // row at the left padding, by the same test as onMeasure.
                if (childRight + dpToPx(horizontalSpace) + marginLeft + marginRight >= r - l - getPaddingRight()) {
                    row++;
                    // On both paths childLeft ends where the child just placed ends, plus its
                    // right margin, so the next child's spacing and left margin are added to it.
                    childLeft = startX + childWidth + dpToPx(horizontalSpace) + marginLeft + marginRight;
                    positionLeft = startX + dpToPx(horizontalSpace) + marginLeft;
                    // Every row is taken to be the tallest child's height. For example, padding 10, row
                    // 2, spacing 8 and height 40 give 10 + 2 * 48 = 106.
                    childTop = startY + row * (dpToPx(verticalSpace) + rowHeight);
                    Log.i(TAG, "onMeasure2222: " + childTop);
                } else {
                    childTop = startY + row * (dpToPx(verticalSpace) + rowHeight);
                    Log.i(TAG, "onMeasure: " + childTop);
                    // The spacing goes before each child, including the first in a row. With left
                    // padding 10, spacing 8 px, no margins and widths 50, the first two children
                    // take 18..68 and 76..126.
                    positionLeft = childLeft + dpToPx(horizontalSpace) + marginLeft;
                    childLeft = childRight + dpToPx(horizontalSpace) + marginLeft + marginRight;
                }

                childBottom = childTop + childHeigth;
                child.layout(positionLeft, childTop, positionLeft + childWidth, childBottom);

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        int width = 0;//当前行已占用的宽度
        int height = 0;//子view高的最大值
        //获取子view 数量
        int childCount = getChildCount();

        width = getPaddingLeft();
        int lineNumber = childCount > 0 ? 1 : 0;
        View childView;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            // measureChild takes this view's padding off the spec but not the child's margins.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
            int rightMargin = layoutParams.rightMargin;
            int leftMargin = layoutParams.leftMargin;

            if(childView.getMeasuredHeight() > height){
                height = childView.getMeasuredHeight();
            }

            // width is the running right edge of the current row, starting at the left padding; a
            // child that pushes it to the right padding edge starts a new row that holds only that
            // child so far.
            width += childView.getMeasuredWidth() + dpToPx(horizontalSpace) + rightMargin + leftMargin;
            if(width >= (widthSize - getPaddingRight())){
                width = childView.getMeasuredWidth() + dpToPx(horizontalSpace) + getPaddingLeft() + rightMargin + leftMargin;
                lineNumber += 1;
            }
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height, each row counts as the tallest child plus one vertical
            // spacing, e.g. height 40, spacing 8 px and 3 rows give 144.
            heightSize = (height + dpToPx(verticalSpace)) * lineNumber;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Neither setter requests a layout, so a new spacing shows at the next measure and layout
     * pass.
     */
    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }
}
