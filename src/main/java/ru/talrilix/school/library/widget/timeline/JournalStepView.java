/*
 * Draws one numbered step as a circle: a fill, a ring when enabled, and the number centred inside.
 * The constructor reads a zero-based step index and a radius in dp from styled attributes.
 * onMeasure sets the size from the measure specs, and onDraw picks colors from the view's enabled
 * and selected state on each pass. setStepNumber changes the number and asks for a redraw.
 */
package ru.talrilix.school.library.widget.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.auth.session.AttrIdGroups;
import app.lesson.modal.UiUtils;
import base.app.util.common.CommonUtils;

import ru.talrilix.school.R;

public class JournalStepView extends View {

    public int stepNumber;
    /**
     * Pixels; the constructor replaces this with the attribute value, default 17 dp, converted to
     * pixels.
     */
    public int radius = 17;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint textPaint;

    public JournalStepView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 is the step number and index 1 the radius in dp; recycle returns the array to
        // the shared pool, and the array must not be used after it.
        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIdGroups.menuAttrs);
        this.stepNumber = a.getInteger(0, 0);
        this.radius = UiUtils.dpToPx(a.getInteger(1, 17));
        a.recycle();
    }

    /**
     * A new Paint on each call: white when enabled, gray when disabled.
     */
    private Paint getFill() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isEnabled()) {
            fillPaint.setColor(Color.WHITE);
        } else {
            fillPaint.setColor(getResources().getColor(R.color.journal_gray_ea));
        }
        fillPaint.setStyle(Paint.Style.FILL);
        return fillPaint;
    }

    /**
     * Selected steps get a 5 px blue ring; others get a 2 px gray one.
     */
    private Paint getStroke() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isSelected()) {
            strokePaint.setColor(getResources().getColor(R.color.journal_blue));
            strokePaint.setStrokeWidth(5f);
        } else {
            strokePaint.setColor(getResources().getColor(R.color.journal_gray_666));
            strokePaint.setStrokeWidth(2f);
        }
        strokePaint.setStyle(Paint.Style.STROKE);
        return strokePaint;
    }

    /**
     * Created once and kept, but its color is reset on every call, and onDraw overwrites the text
     * size set here.
     */
    private Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.NORMAL));
            textPaint.setTextSize(UiUtils.spToPx(14));
            textPaint.setStyle(Paint.Style.STROKE);
        }
        if (isEnabled()) {
            textPaint.setColor(getResources().getColor(R.color.journal_gray_333));
        } else {
            textPaint.setColor(getResources().getColor(R.color.journal_gray_c5));

        }
        return textPaint;
    }

    /**
     * AT_MOST gives the circle's diameter and EXACTLY the given size, while UNSPECIFIED matches no
     * case and gives 0. A 34 px radius under AT_MOST gives 68.
     */
    public final int resolveSize(int measureSpec) {
        int size = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                size = radius * 2;
                break;
            case MeasureSpec.EXACTLY:
                size = specSize;
        }
        return size;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int wd = getWidth();
        int hg = getHeight();
        int centerX = wd / 2;
        int centerY = hg / 2;

        canvas.drawCircle(centerX, centerY, radius, getFill());
        if (isEnabled()) canvas.drawCircle(centerX, centerY, radius, getStroke());

        // stepNumber is zero-based, so step 0 shows 1.
        String number = String.valueOf(stepNumber + 1);

        Paint textPaint = getTextPaint();
        float size = (float) (radius * 0.8);
        Typeface typeface = UiUtils.iconTypeface;
        // Measure the digits at a reference size, then scale so their height is 80% of the radius
        textPaint.setTextSize(48f);
        Rect bounds = new Rect();
        textPaint.getTextBounds(number, 0, number.length(), bounds);
        // With a radius of 40 the target height is 32; if the digits measure 34 px tall at size
        // 48, the new size is 32*48/34, about 45.2.
        textPaint.setTextSize(size * 48f / bounds.height());

        float by = canvas.getHeight() / 2;
        float descent = textPaint.descent();
        float ascent = textPaint.ascent();

        // ascent is negative, so this moves the baseline down to centre the glyphs: by 50, ascent
        // -30 and descent 8 give 50 + 11 = 61.
        int textY = (int) (by - ((descent + ascent) / 2));
        // Moving left by a quarter of the text size is roughly half the width of one digit.
        int textX = (int) (centerX - (textPaint.getTextSize() / 4));

        canvas.drawText(number, textX, textY, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                size = widthSpec;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:

        }
        if (radius == 0) {
            radius = size / 2;
            int rad = resolveSize(heightMeasureSpec) / 2;
            if (rad < radius) radius = rad;
        }
        int measuredHeight = resolveSize(heightMeasureSpec);

        setMeasuredDimension(size, measuredHeight);
        Log.d("onMeasure() ::", CommonUtils.concatFive("measuredHeight =>", measuredHeight, "px measuredWidth => ", size, "px"));
    }

    public void setStepNumber(int number) {
        // invalidate only schedules a redraw; the measured size does not depend on the number.
        this.stepNumber = number;
        invalidate();
    }
}
