/*
 * Binds a dialog layout with send and cancel buttons, a progress bar and a ViewStub. bind checks
 * five children by ID in order and casts the root to RelativeLayout. The constructor keeps
 * everything except contentLayout.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class DialogTechSupportBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final MaterialButton btnCancel;
    public final MaterialButton btnSend;
    public final ProgressBar progressBar;
    /**
     * Refers to the stub object itself; once inflated, a ViewStub removes itself from the
     * hierarchy, so this field does not point at the inflated content.
     */
    public final ViewStub techSupportFragmentStub;

    /**
     * contentLayout is required by bind but is discarded here.
     */
    public DialogTechSupportBinding(RelativeLayout rootView, MaterialButton btnCancel, MaterialButton btnSend, ConstraintLayout contentLayout, ProgressBar progressBar, ViewStub techSupportFragmentStub) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSend = btnSend;
        this.progressBar = progressBar;
        this.techSupportFragmentStub = techSupportFragmentStub;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogTechSupportBinding bind(View rootView) {
        int id = R.id.btnCancel;
        MaterialButton btnCancel = rootView.findViewById(id);
        if (btnCancel != null) {
            id = R.id.btnSend;
            MaterialButton btnSend = rootView.findViewById(id);
            if (btnSend != null) {
                // Checked for presence only; if it is missing, bind stops here and never looks up
                // the progress bar or the stub.
                id = R.id.contentLayout;
                ConstraintLayout contentLayout = rootView.findViewById(id);
                if (contentLayout != null) {
                    id = R.id.progressBar;
                    ProgressBar progressBar = rootView.findViewById(id);
                    if (progressBar != null) {
                        id = R.id.techSupportFragmentStub;
                        ViewStub techSupportFragmentStub = rootView.findViewById(id);
                        if (techSupportFragmentStub != null) {
                            return new DialogTechSupportBinding((RelativeLayout) rootView, btnCancel, btnSend, contentLayout, progressBar, techSupportFragmentStub);
                        }
                    }
                }
            }
        }
        // Names the first view missing in the order btnCancel, btnSend, contentLayout,
        // progressBar, techSupportFragmentStub.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
