/*
 * Binds a form with a ConstraintLayout root. bind requires delete and save buttons, description
 * and reason input wrappers, a divider, the description field, a reason dropdown and its title.
 * The binding keeps the two buttons, the description field, the dropdown and a container
 * reference, which bind sets to the root itself. Lookups run in a fixed order, and the first ID
 * not found ends bind with a NullPointerException that names it.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.talrilix.school.R;

public final class LayoutNotificationByDaysBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final MaterialButton btnDelete;
    public final MaterialButton btnSave;
    /**
     * Taken from the constructor's rootLayout argument, which bind fills with the cast root, so
     * through bind it is the same object as rootView.
     */
    public final ConstraintLayout container;
    public final TextInputEditText etDescription;
    public final AutoCompleteTextView spinnerReason;

    /**
     * Of the ten arguments only six end up in fields; descriptionLayout, divider, reasonLayout and
     * tvReasonTitle are not stored.
     */
    public LayoutNotificationByDaysBinding(
            ConstraintLayout rootView,
            MaterialButton btnDelete,
            MaterialButton btnSave,
            ConstraintLayout rootLayout,
            TextInputLayout descriptionLayout,
            View divider,
            TextInputEditText etDescription,
            TextInputLayout reasonLayout,
            AutoCompleteTextView spinnerReason,
            TextView tvReasonTitle) {

        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnSave = btnSave;
        this.container = rootLayout;
        this.etDescription = etDescription;
        this.spinnerReason = spinnerReason;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutNotificationByDaysBinding bind(View rootView) {
        // Updated before each of the eight lookups, so a break leaves the failing ID here.
        int id;
        missingId: {
            id = R.id.btnDelete;
            MaterialButton btnDelete = rootView.findViewById(id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnSave;
            MaterialButton btnSave = rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            // Casting the root here means a root that is not a ConstraintLayout throws
            // ClassCastException after the two button checks but before the remaining lookups.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.descriptionLayout;
            TextInputLayout descriptionLayout = rootView.findViewById(id);
            if (descriptionLayout == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.etDescription;
            TextInputEditText etDescription = rootView.findViewById(id);
            if (etDescription == null) {
                break missingId;
            }

            id = R.id.reasonLayout;
            TextInputLayout reasonLayout = rootView.findViewById(id);
            if (reasonLayout == null) {
                break missingId;
            }

            id = R.id.spinnerReason;
            // A view with this ID of a type other than AutoCompleteTextView fails with
            // ClassCastException rather than reaching the null check.
            AutoCompleteTextView spinnerReason = rootView.findViewById(id);
            if (spinnerReason == null) {
                break missingId;
            }

            id = R.id.tvReasonTitle;
            TextView tvReasonTitle = rootView.findViewById(id);
            if (tvReasonTitle == null) {
                break missingId;
            }

            return new LayoutNotificationByDaysBinding(
                    (ConstraintLayout) rootView,
                    btnDelete,
                    btnSave,
                    rootLayout,
                    descriptionLayout,
                    divider,
                    etDescription,
                    reasonLayout,
                    spinnerReason,
                    tvReasonTitle);
        }

        // Reached only through a break; getResourceName converts the saved ID into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
