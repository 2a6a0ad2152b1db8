/*
 * Drawable that paints a bitmap inside rounded corners. It crops the inset from the bitmap's edges
 * and stretches what is left to fill the bounds minus the same inset. A shader whose matrix is
 * rebuilt on each bounds change does the scaling.
 */
package app.lesson.modal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/*
 * Рисует битмап со скруглёнными углами и отступом от краёв.
 */
public class RoundedBitmapDrawable extends Drawable {

    public final float radius;
    public final int inset;
    public final BitmapShader shader;
    public final Paint paint;
    public final RectF srcRect;
    public final RectF dstRect = new RectF();
    public final Bitmap bitmap;


    public RoundedBitmapDrawable(Bitmap bitmap, int radius, int inset) {
        this.radius = radius;
        this.inset = inset;
        this.bitmap = bitmap;
        // CLAMP repeats edge pixels, so the shader never tiles outside the bitmap.
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The source area excludes the inset on each side. For example, a 100x80 bitmap with inset
        // 4 gives 92x72, which is also the intrinsic size.
        this.srcRect = new RectF(inset, inset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);

        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas) {
        // dstRect stays empty until the first bounds change, so nothing is drawn before then.
        canvas.drawRoundRect(dstRect, radius, radius, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) srcRect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) srcRect.height();
    }

    @Override
    public ConstantState getConstantState() {
        return new ConstantState() {
            @Override
            public int getChangingConfigurations() {
                return 0;
            }

            @Override
            public Drawable newDrawable() {
                // radius came from an int in the constructor, so casting it back loses nothing.
                return new RoundedBitmapDrawable(bitmap, (int) radius, inset);
            }
        };
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Uses only the bounds' width and height, so the rectangle starts at (inset, inset).
        dstRect.set(inset, inset, bounds.width() - inset, bounds.height() - inset);
        Matrix m = new Matrix();
        // FILL scales each axis separately, so the aspect ratio is not kept when the bounds differ
        // in shape.
        m.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(m);
    }
}
