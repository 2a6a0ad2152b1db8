/*
 * Checks that a layout with a ConstraintLayout root contains a RecyclerView under the recycler ID,
 * then wraps the root. bind throws a NullPointerException naming that ID if the view is absent.
 */
package ru.talrilix.school.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class LayoutPopupLegendBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * The recycler argument is checked by bind, but only the root is stored.
     */
    public LayoutPopupLegendBinding(
            ConstraintLayout rootView,
            RecyclerView recycler) {

        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutPopupLegendBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.recycler;
            RecyclerView recycler = rootView.findViewById(id);
            if (recycler == null) {
                break missingId;
            }

            return new LayoutPopupLegendBinding(
                    (ConstraintLayout) rootView,
                    recycler);
        }

        // getResourceName renders the missing ID as its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
