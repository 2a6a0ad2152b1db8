/*
 * Wraps a layout whose FrameLayout root has no child views to look up.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ProgressBarLayoutBinding implements ViewBinding {

    public final FrameLayout rootView;

    public ProgressBarLayoutBinding(
            FrameLayout rootView) {

        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static ProgressBarLayoutBinding bind(View rootView) {
        // bind makes no findViewById call that would fail on a null root, so a null root is
        // rejected explicitly here.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a FrameLayout.
        return new ProgressBarLayoutBinding((FrameLayout) rootView);
    }
}
