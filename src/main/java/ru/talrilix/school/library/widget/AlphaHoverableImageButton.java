/*
 * Image button that never shows a drawable as given. Each drawable goes through a
 * DrawableStateHelper's createPressedDrawable first, and the result is displayed. Resource IDs are
 * turned into drawables and follow the same path. The helper is created on first use and reused
 * after that.
 */
package ru.talrilix.school.library.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import f.a.a.a.dialog.DrawableStateHelper;

public class AlphaHoverableImageButton extends AppCompatImageButton {

    public AlphaHoverableImageButton(Context context) {
        // Passes null attributes, so no XML attributes apply to this instance.
        super(context, null);
    }

    public AlphaHoverableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Public and only filled in when null, so a helper assigned before the first image is set
     * replaces the default one.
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
        // Delegates to setImageDrawable so images set by resource ID are wrapped as well.
        setImageDrawable(getContext().getDrawable(resId));
    }
}
