/*
 * Replaces ImageView drawing with a circle: the bitmap of a BitmapDrawable is scaled so its
 * shorter side fills the shorter side of the padded area, centred, and painted through a clamped
 * BitmapShader into a circle of that diameter.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像): 图片按centerCrop缩放后裁成圆形
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 按当前的图片取位图(资源 id、URI、Drawable 设置的都一样)
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable is drawn; with any other drawable, or none, nothing is painted in
        // the content area.
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // Scaling by the bitmap's shorter side covers the whole circle, like centerCrop. For
        // example, a 200x100 content area with a 400x300 bitmap gives size 100 and scale 1/3, so
        // the bitmap is drawn at about 133x100 and shifted about 33 px left.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
                getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        mPaint.setShader(shader);
        canvas.drawCircle(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, size / 2, mPaint);
    }
}
