/*
 * Image view that passes every drawable it is given through a DrawableStateHelper's
 * createPressedDrawable before showing it. Resource images are resolved and take the same route.
 * The helper is created on first need and kept.
 */
package ru.talrilix.school.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import f.a.a.a.dialog.DrawableStateHelper;

public class AlphaHoverableImageView extends AppCompatImageView {

    public AlphaHoverableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lazily filled by getPressedGenerator, and replaceable from outside before first use.
     */
    public DrawableStateHelper pressedGenerator;

    private DrawableStateHelper getPressedGenerator() {
        if (pressedGenerator == null) {
            pressedGenerator = new DrawableStateHelper();
        }
        return pressedGenerator;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(getPressedGenerator()
                .createPressedDrawable(getContext(), drawable));
    }

    @Override
    public void setImageResource(int resId) {
        // Resolves the resource and reuses the wrapping override instead of the superclass path.
        setImageDrawable(getContext().getDrawable(resId));
    }
}
