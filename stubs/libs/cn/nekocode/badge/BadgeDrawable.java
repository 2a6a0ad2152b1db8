// Stand-in for cn.nekocode.badge (BadgeDrawable), not served by any registry: a drawable that draws
// a number on a rounded badge and can be put into text as a span. Written for this project from its
// callers.
package cn.nekocode.badge;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BadgeDrawable extends Drawable {

    /** The badge shows a number. */
    public static final int TYPE_NUMBER = 1;

    private final int type;
    private final int number;
    private final int badgeColor;
    private final int textColor;
    private final float textSize;
    private final float paddingLeft, paddingTop, paddingRight, paddingBottom;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    private final Rect textBounds = new Rect();
    private int alpha = 255;

    private BadgeDrawable(Builder builder) {
        type = builder.type;
        number = builder.number;
        badgeColor = builder.badgeColor;
        textColor = builder.textColor;
        textSize = builder.textSize;
        paddingLeft = builder.paddingLeft;
        paddingTop = builder.paddingTop;
        paddingRight = builder.paddingRight;
        paddingBottom = builder.paddingBottom;
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    /**
     * The text is always the number, whatever type the Builder was given. The library also draws
     * text-only and two-text badges, which this stub cannot show.
     */
    private String text() {
        return String.valueOf(number);
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent + paddingTop + paddingBottom);
    }

    @Override
    public int getIntrinsicWidth() {
        float textWidth = textPaint.measureText(text());
        // A single digit gives a circle, longer numbers a pill.
        return (int) Math.ceil(Math.max(getIntrinsicHeight(), textWidth + paddingLeft + paddingRight));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        badgeRect.set(bounds);
        float radius = badgeRect.height() / 2f;
        backgroundPaint.setColor(badgeColor);
        backgroundPaint.setAlpha(Math.round(alpha * (android.graphics.Color.alpha(badgeColor) / 255f)));
        canvas.drawRoundRect(badgeRect, radius, radius, backgroundPaint);
        textPaint.setColor(textColor);
        textPaint.setAlpha(Math.round(alpha * (android.graphics.Color.alpha(textColor) / 255f)));
        String text = text();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, badgeRect.centerX(), badgeRect.centerY() - textBounds.exactCenterY(), textPaint);
    }

    /** The badge as one-character text that shows this drawable, for TextView.setText. */
    @NonNull
    public SpannableString toSpannable() {
        SpannableString spannable = new SpannableString(" ");
        spannable.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int type = TYPE_NUMBER;
        private int number;
        private int badgeColor = 0xffcc3333;
        private int textColor = 0xffffffff;
        private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                Resources.getSystem().getDisplayMetrics());
        private float paddingLeft, paddingTop, paddingRight, paddingBottom, paddingCenter;

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder number(int number) {
            this.number = number;
            return this;
        }

        public Builder badgeColor(int color) {
            this.badgeColor = color;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder textSize(float size) {
            this.textSize = size;
            return this;
        }

        /** Inner padding; center is the gap between two texts, which a number badge does not have. */
        public Builder padding(float left, float top, float right, float bottom, float center) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            paddingCenter = center;
            return this;
        }

        public BadgeDrawable build() {
            return new BadgeDrawable(this);
        }
    }
}
