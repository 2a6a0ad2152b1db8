package ru.talrilix.school.library.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image of the textbook's full-image dialog that the reader zooms with two fingers, between
 * {@link #setMinZoom(float)} and {@link #setMaxZoom(float)}. Pinching the image below the
 * smallest zoom asks the {@link CloseAction} to close the dialog.
 */
public class TouchImageView extends AppCompatImageView {

    /** What closes the view's dialog when the image is pinched below its smallest zoom. */
    public interface CloseAction {
        void hide();
    }

    public float currentZoom = 1f;

    private float minZoom = 1f;

    private float maxZoom = 1f;

    private CloseAction closeAction;

    private final Matrix zoomMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float wanted = currentZoom * detector.getScaleFactor();
                if (wanted < minZoom && closeAction != null) {
                    closeAction.hide();
                }
                currentZoom = Math.max(minZoom, Math.min(maxZoom, wanted));
                updateZoom();
                return true;
            }
        });
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setCloseAction(CloseAction closeAction) {
        this.closeAction = closeAction;
    }

    /** Shows the image at {@link #currentZoom}, centred in the view. */
    public void updateZoom() {
        Drawable drawable = getDrawable();
        zoomMatrix.reset();
        if (drawable != null) {
            float dx = (getWidth() - drawable.getIntrinsicWidth() * currentZoom) / 2f;
            float dy = (getHeight() - drawable.getIntrinsicHeight() * currentZoom) / 2f;
            zoomMatrix.setScale(currentZoom, currentZoom);
            zoomMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(zoomMatrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateZoom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
