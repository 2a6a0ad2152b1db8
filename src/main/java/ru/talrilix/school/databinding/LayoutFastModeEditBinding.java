/*
 * Binds a mark-entry layout with a RelativeLayout root. bind checks for the mark input, its
 * wrapper layout and the date and user-name labels. The binding exposes the mark field, both
 * labels and the root. Lookups run in a fixed order, and the first ID not found ends bind with a
 * NullPointerException that names it.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.talrilix.school.R;

public final class LayoutFastModeEditBinding implements ViewBinding {

    public final RelativeLayout rootView;

    public final TextInputEditText etMark;
    public final TextView tvDate;
    public final TextView tvUserName;

    /**
     * The markLayout argument is checked by bind but is not kept in a field.
     */
    public LayoutFastModeEditBinding(
            RelativeLayout rootView,
            TextInputEditText etMark,
            TextInputLayout markLayout,
            TextView tvDate,
            TextView tvUserName) {

        this.rootView = rootView;
        this.etMark = etMark;
        this.tvDate = tvDate;
        this.tvUserName = tvUserName;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutFastModeEditBinding bind(View rootView) {
        // Reassigned before each lookup, so a break leaves the ID of the missing view.
        int id;
        missingId: {
            id = R.id.etMark;
            TextInputEditText etMark = rootView.findViewById(id);
            if (etMark == null) {
                break missingId;
            }

            id = R.id.markLayout;
            TextInputLayout markLayout = rootView.findViewById(id);
            if (markLayout == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = rootView.findViewById(id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = rootView.findViewById(id);
            if (tvUserName == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a RelativeLayout.
            return new LayoutFastModeEditBinding(
                    (RelativeLayout) rootView,
                    etMark,
                    markLayout,
                    tvDate,
                    tvUserName);
        }

        // Reached only through a break; getResourceName gives the readable name of the ID that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
