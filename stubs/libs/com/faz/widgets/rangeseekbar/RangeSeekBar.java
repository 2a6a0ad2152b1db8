// Stand-in for com.github.faizator:RangeSeekBar (com.faz.widgets.rangeseekbar.RangeSeekBar), not served by any
// registry the build reaches: a two-thumb seek bar over [0, 1] that labels each thumb through a text generator and
// reports the selected range to a listener when a drag ends. Written for this project from its callers (the
// catalogue filters' study period); only the members they call.
package com.faz.widgets.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class RangeSeekBar extends View {

    private static final int MIN = 1;
    private static final int MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float textSize;
    private int activeColor = Color.parseColor("#00aec5");
    private int inactiveColor = Color.parseColor("#bce0fd");
    private int textColor = Color.parseColor("#333333");

    private double selectedMinValue = 0.0;
    private double selectedMaxValue = 1.0;
    private int pressedThumb = 0;

    private Function2<? super Double, ? super Double, Unit> rangeSeekBarChangeListener;
    private Function1<? super Double, String> thumbTextGenerator;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
                context.getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f,
                context.getResources().getDisplayMetrics());
    }

    public Pair<Double, Double> getSelectedMinMaxValue() {
        return new Pair<>(selectedMinValue, selectedMaxValue);
    }

    /** Values outside [0, 1] are clamped; a min above the max moves the thumb being dragged onto the other. */
    public void setSelectedMinMaxValue(Pair<Double, Double> value) {
        double first = value.getFirst();
        double second = value.getSecond();
        if (first > second) {
            if (selectedMinValue == first) {
                selectedMaxValue = selectedMinValue;
            } else if (selectedMaxValue == second) {
                selectedMinValue = selectedMaxValue;
            }
        } else {
            selectedMinValue = first;
            selectedMaxValue = second;
        }
        selectedMinValue = Math.max(0.0, Math.min(1.0, selectedMinValue));
        selectedMaxValue = Math.max(0.0, Math.min(1.0, selectedMaxValue));
        invalidate();
    }

    public void setRangeSeekBarChangeListener(Function2<? super Double, ? super Double, Unit> listener) {
        rangeSeekBarChangeListener = listener;
    }

    public void setThumbTextGenerator(Function1<? super Double, String> generator) {
        thumbTextGenerator = generator;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = pressedThumb(event.getX());
                if (pressedThumb == 0) {
                    return super.onTouchEvent(event);
                }
                trackTouch(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != 0) {
                    trackTouch(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rangeSeekBarChangeListener != null) {
                    rangeSeekBarChangeListener.invoke(selectedMinValue, selectedMaxValue);
                }
                pressedThumb = 0;
                invalidate();
                break;
        }
        return true;
    }

    private void trackTouch(float x) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (pressedThumb == MIN) {
            setSelectedMinMaxValue(new Pair<>(screenToValue(x), selectedMaxValue));
        } else if (pressedThumb == MAX) {
            setSelectedMinMaxValue(new Pair<>(selectedMinValue, screenToValue(x)));
        }
    }

    private int pressedThumb(float x) {
        boolean onMin = Math.abs(x - valueToScreen(selectedMinValue)) <= 2 * thumbRadius;
        boolean onMax = Math.abs(x - valueToScreen(selectedMaxValue)) <= 2 * thumbRadius;
        if (onMin && onMax) {
            return x / getWidth() > 0.5f ? MIN : MAX;
        }
        return onMin ? MIN : onMax ? MAX : 0;
    }

    private float valueToScreen(double value) {
        return (float) (thumbRadius + value * (getWidth() - 2 * thumbRadius));
    }

    private double screenToValue(float x) {
        if (getWidth() == 0) {
            return 0.0;
        }
        double value = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
        return Math.max(0.0, Math.min(1.0, value));
    }

    private String label(double value) {
        return thumbTextGenerator != null ? thumbTextGenerator.invoke(value) : String.valueOf(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius + 3 * textSize);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float line = thumbRadius * 0.2f;
        float minX = valueToScreen(selectedMinValue);
        float maxX = valueToScreen(selectedMaxValue);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inactiveColor);
        canvas.drawRect(thumbRadius, thumbRadius - line, getWidth() - thumbRadius, thumbRadius + line, paint);
        paint.setColor(activeColor);
        canvas.drawRect(minX, thumbRadius - line, maxX, thumbRadius + line, paint);
        canvas.drawCircle(minX, thumbRadius, thumbRadius, paint);
        canvas.drawCircle(maxX, thumbRadius, thumbRadius, paint);

        paint.setTextSize(textSize);
        paint.setColor(textColor);
        String minText = label(selectedMinValue);
        String maxText = label(selectedMaxValue);
        float minWidth = paint.measureText(minText);
        float maxWidth = paint.measureText(maxText);
        float minTextX = Math.max(0f, minX - minWidth / 2);
        float maxTextX = Math.min(getWidth() - maxWidth, maxX - maxWidth / 2);
        float minOffset = 0f;
        float maxOffset = 0f;
        if (minTextX + minWidth >= maxTextX) {
            minOffset = -textSize / 1.5f;
            maxOffset = textSize / 1.5f;
        }
        float baseline = 2 * thumbRadius + 2 * textSize;
        canvas.drawText(minText, minTextX, baseline + minOffset, paint);
        canvas.drawText(maxText, maxTextX, baseline + maxOffset, paint);
    }
}
