/*
 * Progress bar that draws a text label centred over its usual drawing. The setters store text,
 * colour or size and call postInvalidate, which works from any thread. onDraw applies the stored
 * values to one reused Paint on each frame. The setters and onDraw lock the same instance.
 */
package ru.talrilix.school.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {

    public String text = "";
    public int textColor = Color.BLACK;
    public float textSize = 15;
    public final Paint textPaint = new Paint();
    public final Rect textBounds = new Rect();

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setAntiAlias(true);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Text bounds are measured from the baseline, so subtracting their centre centres the
        // glyphs, e.g. width 200 and centreX 40 give x = 60.
        int x = getWidth()/2 - textBounds.centerX();
        // centerY is usually negative, so height 40 and centreY -5 put the baseline at 25.
        int y = getHeight()/2 - textBounds.centerY();
        canvas.drawText(text, x, y, textPaint);
    }

    public synchronized void setText(String text) {
        // Null becomes empty, keeping text.length() in onDraw safe.
        if (text != null) {
            this.text = text;
        } else {
            this.text = "";
        }
        postInvalidate();
    }

    public synchronized void setTextColor(int color) {
        textColor = color;
        postInvalidate();
    }

    public synchronized void setTextSize(float size) {
        textSize = size;
        postInvalidate();
    }
}
