/*
 * Binds a student row in a homework list. It requires a checkbox and a student-name text view
 * under the root and keeps both with the root. The row layout comes from the root itself rather
 * than from a lookup, so only two ids can ever be reported missing.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.checkbox.MaterialCheckBox;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemHomeworkStudentBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Looked up first, so a row missing both children reports checkBox.
     */
    public final MaterialCheckBox checkBox;

    public final TextView tvStudentName;

    public ItemHomeworkStudentBinding(ConstraintLayout rootView, MaterialCheckBox checkBox, ConstraintLayout rowHomework,
                                       TextView tvStudentName) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.tvStudentName = tvStudentName;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHomeworkStudentBinding bind(View view) {
        int id;
        MaterialCheckBox checkBox = (MaterialCheckBox) view.findViewById(R.id.checkBox);
        if (checkBox == null) {
            id = R.id.checkBox;
        } else {
            // Taken from the root instead of searched for, so it has no null check, and the cast
            // throws if the root is not a ConstraintLayout.
            ConstraintLayout rowHomework = (ConstraintLayout) view;
            TextView tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
            if (tvStudentName == null) {
                id = R.id.tvStudentName;
            } else {
                // The root goes to the constructor twice, as rootView and as rowHomework.
                return new ItemHomeworkStudentBinding((ConstraintLayout) view, checkBox, rowHomework, tvStudentName);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
