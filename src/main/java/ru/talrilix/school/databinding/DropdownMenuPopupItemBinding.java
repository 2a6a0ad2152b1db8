/*
 * Wraps a single-view layout whose root is a TextView; bind rejects null and casts, with no ID
 * lookups.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class DropdownMenuPopupItemBinding implements ViewBinding {
    public final TextView rootView;

    public DropdownMenuPopupItemBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DropdownMenuPopupItemBinding bind(View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // Throws ClassCastException if the supplied view is not a TextView.
        return new DropdownMenuPopupItemBinding((TextView) rootView);
    }
}
