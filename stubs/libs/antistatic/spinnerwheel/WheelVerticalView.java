// Stand-in for android-spinnerwheel (antistatic.spinnerwheel.WheelVerticalView), not served by any
// registry: a vertical wheel that shows the adapter's items, scrolls and flings by touch, settles
// on the item in the middle and can wrap around. Written for this project from its callers.
package antistatic.spinnerwheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * This stub extends View directly and has no changing, scrolling or clicking listeners, so no
 * caller is told when the wheel moves. The library's WheelVerticalView comes through
 * AbstractWheel, which offers addChangingListener and addScrollingListener.
 */
public class WheelVerticalView extends View {

    /**
     * The number of visible rows is fixed here at five. The library lets callers set it with
     * setVisibleItems.
     */
    private static final int VISIBLE_ITEMS = 5;

    @Nullable
    private WheelViewAdapter viewAdapter;
    private boolean cyclic;
    private int currentItem;
    /** Pixels the wheel is moved past currentItem; positive shows later items. */
    private float offset;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;
    private int lastScrollerY;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        textPaint.setTextSize(22 * sp);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setStrokeWidth(Math.max(1f, sp));
        itemHeight = 40 * sp;
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -1_000_000, 1_000_000);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setViewAdapter(@Nullable WheelViewAdapter adapter) {
        viewAdapter = adapter;
        offset = 0;
        setCurrentItem(currentItem);
        invalidate();
    }

    @Nullable
    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            currentItem = ((index % count) + count) % count;
        } else {
            // An out-of-range index is clamped to the first or last item here. The library ignores
            // such an index when the wheel is not cyclic.
            currentItem = Math.max(0, Math.min(count - 1, index));
        }
        invalidate();
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Moves the wheel by dy pixels, stepping currentItem each time a whole item passes. */
    private void moveBy(float dy) {
        int count = itemsCount();
        if (count == 0) return;
        offset += dy;
        while (offset >= itemHeight / 2) {
            if (!cyclic && currentItem >= count - 1) { offset = Math.min(offset, itemHeight / 2); break; }
            offset -= itemHeight;
            currentItem = (currentItem + 1) % count;
        }
        while (offset <= -itemHeight / 2) {
            if (!cyclic && currentItem <= 0) { offset = Math.max(offset, -itemHeight / 2); break; }
            offset += itemHeight;
            currentItem = (currentItem - 1 + count) % count;
        }
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    /** Scrolls the partly moved wheel back onto the nearest item. */
    private void settle() {
        if (offset == 0) return;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            moveBy(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) settle();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(Math.round(textPaint.measureText("0000")) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize(Math.round(itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        textPaint.setColor(0xff000000);
        linePaint.setColor(0xff888888);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (count == 0) return;
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            CharSequence text = viewAdapter.getItemText(index);
            if (text == null) continue;
            float y = centerY + i * itemHeight - offset;
            // Items fade towards the wheel's edges.
            float distance = Math.min(1f, Math.abs(y - centerY) / (getHeight() / 2f));
            textPaint.setAlpha(Math.round(255 * (1f - 0.7f * distance)));
            canvas.drawText(text, 0, text.length(), centerX, y + baselineShift, textPaint);
        }
    }
}
