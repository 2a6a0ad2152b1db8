/*
 * Binds a dialog layout by finding each required child by ID in a fixed order and passing them to
 * the constructor, which keeps the buttons and message text as fields. A missing view stops the
 * search and produces a NullPointerException naming it.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class DialogAttendanceWarningBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialButton btnCancel;
    public final ImageView btnClose;
    public final MaterialButton btnYes;
    public final TextView tvMessage;

    /**
     * ivLogo must exist for bind to succeed but is not stored, so callers cannot reach it through
     * this binding.
     */
    public DialogAttendanceWarningBinding(ConstraintLayout rootView, MaterialButton btnCancel, ImageView btnClose, MaterialButton btnYes, ImageView ivLogo, TextView tvMessage) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnClose = btnClose;
        this.btnYes = btnYes;
        this.tvMessage = tvMessage;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogAttendanceWarningBinding bind(View rootView) {
        // id always holds the ID of the current lookup, so when a nested check fails it still
        // names that view; for example, with btnYes absent the chain stops at the third lookup and
        // the message ends with btnYes's resource name.
        int id = R.id.btnCancel;
        MaterialButton btnCancel = rootView.findViewById(id);
        if (btnCancel != null) {
            id = R.id.btnClose;
            ImageView btnClose = rootView.findViewById(id);
            if (btnClose != null) {
                id = R.id.btnYes;
                MaterialButton btnYes = rootView.findViewById(id);
                if (btnYes != null) {
                    id = R.id.ivLogo;
                    ImageView ivLogo = rootView.findViewById(id);
                    if (ivLogo != null) {
                        id = R.id.tvMessage;
                        TextView tvMessage = rootView.findViewById(id);
                        if (tvMessage != null) {
                            // The root cast throws ClassCastException if the layout root is not a
                            // ConstraintLayout.
                            return new DialogAttendanceWarningBinding((ConstraintLayout) rootView, btnCancel, btnClose, btnYes, ivLogo, tvMessage);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
