/*
 * Lays out five children by index: indexes 0, 1, 2 and 3 in a row separated by 1% gaps, with a
 * multi-line TextView at index 2 and a tail view at index 4 that follows the text's last line.
 * onMeasure gives the text column what the other row children leave of 97% of the width. It
 * measures the text with a StaticLayout into shared fields, and onLayout reads those fields to put
 * the tail after the last line or on a new line below it. The offsets computed in onMeasure centre
 * the smaller row children vertically against index 3.
 */
package com.brivetro.highstudent.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewGroupExaminationPaperItem extends ViewGroup {
    private int lineCount;
    /**
     * Extra pixels between text lines, added by hand because the StaticLayout below uses no extra
     * spacing.
     */
    private int lineSpacing = 18;
    private int textHeight;
    private int lastLineRight;
    private int lastLineBottom;
    private int parentWidth, parentHeight;
    private int textMaxWidth;
    /**
     * Pixels above the content; onMeasure reserves this amount twice, above and below.
     */
    private int topPadding = 40;
    private float density;
    private int firstOffset;
    private int secondOffset;
    /**
     * When false, the tail child is neither placed nor counted in the height.
     */
    private boolean showTail = true;

    public ViewGroupExaminationPaperItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    private int dpToPx(float dpValue) {
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5, truncated to 8 px.
        return (int) (dpValue * density + 0.5f);
    }

    private void measureText(CharSequence text, int maxWidth, TextPaint paint) {
        // 初始化StaticLayout进行文本测量
        StaticLayout staticLayout = new StaticLayout(
                text, paint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
        );
        // The results go into fields that onMeasure and onLayout read afterwards; maxWidth must
        // not be negative, or the StaticLayout constructor throws.
        lineCount = staticLayout.getLineCount();
        lastLineRight = (int) staticLayout.getLineRight(lineCount - 1);
        lastLineBottom = staticLayout.getLineBottom(lineCount - 1);
        // 计算总高度
        textHeight = staticLayout.getHeight() + (lineCount - 1) * lineSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are read by index, and onMeasure names the same indexes differently; index 0
        // goes at x 0 and each following child starts 1% of the width after the previous one.
        View num = getChildAt(0);
        View dot = getChildAt(1);
        View text = getChildAt(2);
        View line = getChildAt(3);
        View tail = getChildAt(4);
        // 计算dot位置
        int dotLeft = 0;
        // The offsets centre one child against the next taller one: firstOffset centres index 1 on
        // index 3, and secondOffset centres index 0 on index 1.
        int dotTop = topPadding + firstOffset + secondOffset;
        int dotRight = dotLeft + num.getMeasuredWidth();
        int dotBottom = dotTop + num.getMeasuredHeight();
        num.layout(dotLeft, dotTop, dotRight, dotBottom);
        // 计算text位置
        int textLeft = dotRight + percentOf(parentWidth, 1);
        int textTop = topPadding + firstOffset;
        int textRight = textLeft + dot.getMeasuredWidth();
        int textBottom = textTop + dot.getMeasuredHeight();
        dot.layout(textLeft, textTop, textRight, textBottom);
        // 计算文本末尾位置
        int tailLeft = textRight + percentOf(parentWidth, 1);
        int tailTop = topPadding + firstOffset;
        int tailRight = tailLeft + text.getMeasuredWidth();
        int tailBottom = tailTop + text.getMeasuredHeight();
        // 底部额外增加3dp
        tailBottom += dpToPx(3);
        text.layout(tailLeft, tailTop, tailRight, tailBottom);
        // 计算线
        int lineLeft = tailRight + percentOf(parentWidth, 1);
        // Index 3 is the reference for vertical centring and sits at topPadding with no offset.
        int lineTop = topPadding;
        int lineRight = lineLeft + line.getMeasuredWidth();
        int lineBottom = lineTop + line.getMeasuredHeight();
        line.layout(lineLeft, lineTop, lineRight, lineBottom);

        if (showTail) {
            // After onMeasure's exact re-measure, the text child's measured width equals
            // textMaxWidth, so this repeats onMeasure's overflow test.
            if (lastLineRight + tail.getMeasuredWidth() > text.getMeasuredWidth()) {
                // The new line starts at the text column's left edge, the widths of indexes 0 and
                // 1 plus two gaps, and lineSpacing * lineCount places it one spacing below the
                // last line, matching the extra spacing onMeasure added.
                tailLeft = dot.getMeasuredWidth() + num.getMeasuredWidth() + percentOf(parentWidth, 1) * 2;
                tailTop = topPadding + firstOffset + lastLineBottom + lineSpacing * lineCount;
                tailRight = tailLeft + tail.getMeasuredWidth();
                tailBottom = tailTop + tail.getMeasuredHeight();
            } else {
                tailLeft =
                        dot.getMeasuredWidth() +
                                num.getMeasuredWidth() +
                                percentOf(parentWidth, 1) * 2 +
                                lastLineRight;
                // The tail's bottom aligns with the last line's bottom, which sits (lineCount - 1)
                // spacings below its StaticLayout position.
                tailBottom = topPadding + firstOffset + lastLineBottom + lineSpacing * (lineCount - 1);
                tailRight = tailLeft + tail.getMeasuredWidth();

                tailTop = tailBottom - tail.getMeasuredHeight();
            }
            tail.layout(tailLeft, tailTop, tailRight, tailBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Children are first measured against this view's own specs; the text child is measured
        // again exactly further down.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        View dot = getChildAt(0);
        View text = getChildAt(1);
        TextView textView = (TextView) getChildAt(2);
        View line = getChildAt(3);
        View tail = getChildAt(4);
        // 计算偏移量
        firstOffset = (int) ((line.getMeasuredHeight() - text.getMeasuredHeight()) / 2f);
        secondOffset = (int) ((text.getMeasuredHeight() - dot.getMeasuredHeight()) / 2f);
        // 计算最大宽度
        textMaxWidth = percentOf(parentWidth, 97) - text.getMeasuredWidth() - dot.getMeasuredWidth() -
                line.getMeasuredWidth();
        // 测量文本
        CharSequence textContent = textView.getText();
        // The text column is 97% of the width minus the widths of children 1, 0 and 3; at 1000 px
        // with widths 40, 30 and 100 that is 970 - 170 = 800.
        measureText(textContent, textMaxWidth, textView.getPaint());
        // 收集所有高度组件
        int contentHeight;
        if (showTail) {
            int widthCalc = lastLineRight + tail.getMeasuredWidth();
            // When the last line plus the tail overflows the column, e.g. 780 + 40 > 800, the tail
            // moves to its own line, so one more spacing and the tail's height are added.
            if (widthCalc > textMaxWidth) {
                textHeight += lineSpacing;
                contentHeight = textHeight;
                contentHeight = contentHeight + tail.getMeasuredHeight();
                contentHeight = Math.max(contentHeight, line.getMeasuredHeight());
            } else {
                contentHeight = Math.max(textHeight, line.getMeasuredHeight());
            }
        } else {
            contentHeight = Math.max(textHeight, line.getMeasuredHeight());
        }
        // 使用测量结果
        textView.measure(
                MeasureSpec.makeMeasureSpec(textMaxWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY)
        );
        // 计算并设置总高度
        parentHeight = contentHeight;
        // The height is the content plus topPadding above and below plus firstOffset, e.g. 204 +
        // 80 + 10 = 294; the width is always the spec size.
        parentHeight += topPadding * 2 + firstOffset;
        setMeasuredDimension(parentWidth, parentHeight);
    }

    private int percentOf(int mParentWidth, int percent) {
        // Truncates toward zero: 1% of 1080 is 10 px and 97% is 1047.
        return (int) (mParentWidth * percent / 100f);
    }
}
