/*
 * Binds a small dialog layout: bind requires an OK button, a message text and a title text by ID,
 * but the binding exposes only the button.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class DialogNoChildGroupsBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialButton btnOk;

    /**
     * tvMessage and tvTitle are accepted only so that bind fails when either is absent; they are
     * not stored.
     */
    public DialogNoChildGroupsBinding(ConstraintLayout rootView, MaterialButton btnOk, TextView tvMessage, TextView tvTitle) {
        this.rootView = rootView;
        this.btnOk = btnOk;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogNoChildGroupsBinding bind(View rootView) {
        int id = R.id.btnOk;
        MaterialButton btnOk = rootView.findViewById(id);
        if (btnOk != null) {
            id = R.id.tvMessage;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage != null) {
                id = R.id.tvTitle;
                TextView tvTitle = rootView.findViewById(id);
                if (tvTitle != null) {
                    return new DialogNoChildGroupsBinding((ConstraintLayout) rootView, btnOk, tvMessage, tvTitle);
                }
            }
        }
        // id is the last lookup attempted. For instance, a missing tvTitle after btnOk and
        // tvMessage were found yields a message naming tvTitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
