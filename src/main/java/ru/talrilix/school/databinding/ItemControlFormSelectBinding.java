/*
 * Wraps the one text view of a control-form selection row, which bind finds under
 * R.id.tvControlFormName in a ConstraintLayout root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemControlFormSelectBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    @NonNull public final TextView formName;

    public ItemControlFormSelectBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView formName) {
        this.rootView = rootView;
        this.formName = formName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemControlFormSelectBinding bind(@NonNull View rootView) {
        // With a single lookup no id variable is kept. The same resource ID feeds both the search
        // and the exception message, so renaming it means changing both places.
        TextView formName = (TextView) rootView.findViewById(R.id.tvControlFormName);
        if (formName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.tvControlFormName));
        }
        // Throws ClassCastException if rootView is not a ConstraintLayout.
        return new ItemControlFormSelectBinding((ConstraintLayout) rootView, formName);
    }
}
