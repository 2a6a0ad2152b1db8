/*
 * Builds a pressed look for image drawables by using a half-transparent copy of the image as the
 * pressed state. For a BitmapDrawable or the app's RoundedBitmapDrawable, it draws the bitmap at
 * reduced alpha into a new bitmap. It then wraps the copy and the original in a StateListDrawable
 * and returns that; any other drawable comes back unchanged.
 */
package f.a.a.a.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import app.lesson.modal.RoundedBitmapDrawable;

public class DrawableStateHelper {

    /**
     * Draws the source at the top-left of a new ARGB_8888 bitmap of width by height, using the
     * Paint alpha (0 to 255). Parts of the source beyond that size are cut off, and any uncovered
     * area stays transparent.
     */
    public static Bitmap createAlphaBitmap(Bitmap bitmap, int width, int height, int alpha) {
        Bitmap bitmapTransparent = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapTransparent);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapTransparent;
    }

    public Drawable createPressedDrawable(Context context, Drawable from) {
        if (from instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) from;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // With no bitmap there is nothing to fade, so the original is returned without a
            // pressed state.
            if (bitmap == null) {
                return bitmapDrawable;
            }
            // An alpha of 127 out of 255 draws the copy at about half opacity, sized to the
            // drawable's intrinsic width and height.
            bitmap = createAlphaBitmap(bitmap, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), 127);
            BitmapDrawable bitmapDrawablePressed = new BitmapDrawable(context.getResources(), bitmap);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, bitmapDrawablePressed);
            // The wildcard matches every state, so it is added after the pressed entry; if it were
            // added first it would always win and the pressed copy would never show.
            drawable.addState(StateSet.WILD_CARD, bitmapDrawable);
            return drawable;
        }
        if (from instanceof RoundedBitmapDrawable) {
            RoundedBitmapDrawable bitmapDrawable = (RoundedBitmapDrawable) from;
            Bitmap bitmap = bitmapDrawable.bitmap;
            bitmap = createAlphaBitmap(bitmap, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), 127);
            // The radius is cast to int, so a radius of 12.7 becomes 12 on the pressed copy.
            RoundedBitmapDrawable bitmapDrawablePressed = new RoundedBitmapDrawable(bitmap, (int) bitmapDrawable.radius, bitmapDrawable.inset);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, bitmapDrawablePressed);
            drawable.addState(StateSet.WILD_CARD, bitmapDrawable);
            // The alpha is baked into the pressed copy's bitmap, so its paint stays fully opaque.
            bitmapDrawablePressed.paint.setAlpha(255);
            return drawable;
        }
        return from;
    }
}
