/*
 * Draws its image as an anti-aliased circle with a stroked ring around it, cropped to fill like
 * CENTER_CROP. Each image setter turns its input into a Bitmap, rasterising non-bitmap drawables
 * through drawableToBitmap, and then calls updateShader. updateShader builds a clamped
 * BitmapShader and sizes the ring and image rectangles from the view size and border width. It
 * then has updateMatrix scale and centre the bitmap. onDraw only paints the two circles with those
 * prepared paints. Because the superclass constructor can call the overridden setters before this
 * class's fields are initialised, updateShader defers its work through pendingSetup until the
 * constructor sets isReady.
 */
package com.brivetro.highstudent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    /**
     * The only scale type this view supports: getScaleType always reports it, and setScaleType
     * rejects any other value.
     */
    private static final ImageView.ScaleType defaultScaleType = ImageView.ScaleType.CENTER_CROP;

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * bitmap
     */
    private Bitmap bitmap;

    /**
     * bitmap渲染器
     */
    private BitmapShader shader;

    /**
     * bitmap宽高
     */
    private int bitmapWidth;
    /**
     * Cached by updateShader so that updateMatrix can compare the bitmap's aspect ratio with
     * imageRect.
     */
    private int bitmapHeight;

    /**
     * 圆环半径
     */
    private float borderRadius;

    /**
     * 画笔圆半径
     */
    private float imageRadius;

    /**
     * imageRect is the view bounds inset by borderWidth on every side; borderRect is the full view
     * bounds.
     */
    private final RectF imageRect = new RectF();
    private final RectF borderRect = new RectF();

    /**
     * Reused on every update and reset to identity before it is rebuilt.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * 边框颜色
     */
    private int borderColor = Color.WHITE;

    /**
     * 边框宽度
     */
    private int borderWidth = 1;
    /**
     * 构造完成后才允许创建shader
     */
    private boolean isReady;
    /**
     * Set when updateShader runs before isReady; the constructor then performs that deferred setup
     * once.
     */
    private boolean pendingSetup;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setScaleType(defaultScaleType);
        // Replaces the field default with 1dp in pixels, e.g. 3px at density 3.
        borderWidth = dpToPx(1f);
        isReady = true;
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    /**
     * @param drawable drawable
     * @return bitmap
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A null drawable yields a null bitmap, so updateShader leaves the previous shader and
        // radii in place.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable is drawn into a single pixel, which the clamped shader spreads
            // across the whole circle.
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1,1, bitmapConfig);
            } else {
                // A drawable with no intrinsic size reports -1, so createBitmap throws
                // IllegalArgumentException; the catch below then returns null.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap, so the drawable fills it exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 创建shader
     */
    private void updateShader() {
        if(!isReady){
            pendingSetup=true;
            return;
        }
        // Without a bitmap the view keeps its previous shader and geometry.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        // Example: view 100x80 with border 3 gives borderRadius min(74/2, 94/2) = 37; the stroke
        // is centred on that radius.
        borderRect.set(0,0,getWidth(),getHeight());
        borderRadius = Math.min((borderRect.height() - borderWidth*2) / 2, (borderRect.width() - borderWidth*2) / 2);

        // Continuing the example, imageRect is (3,3,97,77), 94x74, so imageRadius = min(71/2,
        // 91/2) = 35.5.
        imageRect.set(borderWidth, borderWidth, borderRect.width() - borderWidth, borderRect.height() - borderWidth);
        imageRadius = Math.min((imageRect.height() - borderWidth) / 2, (imageRect.width() - borderWidth) / 2);

        // Must follow the shader creation and the rectangle sizing, because updateMatrix reads all
        // of them.
        updateMatrix();
        invalidate();
    }


    /**
     * 更新shader矩阵
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. Example: a 200x100 bitmap in a 94x74 rect
        // gives 14800 > 9400, so scale = 74/100 = 0.74 and dx = (94 - 148) / 2 = -27, cropping
        // both sides equally.
        if (bitmapWidth * imageRect.height() > imageRect.width() * bitmapHeight) {
            scale = imageRect.height() / (float) bitmapHeight;
            dx = (imageRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) bitmapWidth;
            dy = (imageRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels and shifted by borderWidth because imageRect starts
        // there. With dx = -27, (int)(-26.5) truncates to -26, and adding 3 gives -23.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    /**
     * Rounds to the nearest pixel, e.g. 1.5dp at density 2 gives 3.
     */
    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return defaultScaleType;
    }

    /**
     * Both circles share the integer-divided view centre, e.g. width 101 gives x = 50, and the
     * ring is painted over the image. With no drawable, nothing is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        //画出圆形
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        //画出圆环
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Radii and matrix depend on the view size, which is 0 before the first layout.
        updateShader();
    }

    public void setBorderColor(int borderColor) {
        // A colour change touches only the ring paint; the geometry stays the same.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        // A width change alters both radii and the matrix offset, so the full setup reruns.
        if(borderWidth==this.borderWidth){
            return;
        }
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // CENTER_CROP itself is accepted but changes nothing, since the constructor already
        // applied it through super.
        if (scaleType != this.defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
