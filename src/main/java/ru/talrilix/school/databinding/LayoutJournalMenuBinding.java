/*
 * Wraps a journal menu layout with a RelativeLayout root and exposes three mode text views. bind
 * also requires a divider, a dropdown image and a title to be present. It searches the root by ID
 * in a fixed order, from the divider to the title. It throws a NullPointerException naming the
 * first ID it cannot find and builds the binding only when all six views are found.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class LayoutJournalMenuBinding implements ViewBinding {

    public final RelativeLayout rootView;

    public final TextView textViewMelbeVo;
    public final TextView textViewModeFast;
    public final TextView textViewModeNormal;

    /**
     * Stores the root and the three mode text views; the divider, dropdown image and title are
     * accepted but not stored.
     */
    public LayoutJournalMenuBinding(
            RelativeLayout rootView,
            View divider,
            ImageView imageViewDropdown,
            TextView textViewMelbeVo,
            TextView textViewModeFast,
            TextView textViewModeNormal,
            TextView textViewTitle) {

        this.rootView = rootView;
        this.textViewMelbeVo = textViewMelbeVo;
        this.textViewModeFast = textViewModeFast;
        this.textViewModeNormal = textViewModeNormal;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutJournalMenuBinding bind(View rootView) {
        // Tracks the ID being looked up, so the message after the block can name whichever of the
        // six views was absent.
        int id;
        missingId: {
            id = R.id.divider;
            // Typed as a plain View, so this check passes for any view that carries the divider
            // ID.
            View divider = rootView.findViewById(id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.imageViewDropdown;
            ImageView imageViewDropdown = rootView.findViewById(id);
            if (imageViewDropdown == null) {
                break missingId;
            }

            id = R.id.textViewMelbeVo;
            TextView textViewMelbeVo = rootView.findViewById(id);
            if (textViewMelbeVo == null) {
                break missingId;
            }

            id = R.id.textViewModeFast;
            TextView textViewModeFast = rootView.findViewById(id);
            if (textViewModeFast == null) {
                break missingId;
            }

            id = R.id.textViewModeNormal;
            TextView textViewModeNormal = rootView.findViewById(id);
            if (textViewModeNormal == null) {
                break missingId;
            }

            id = R.id.textViewTitle;
            TextView textViewTitle = rootView.findViewById(id);
            if (textViewTitle == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a RelativeLayout.
            return new LayoutJournalMenuBinding(
                    (RelativeLayout) rootView,
                    divider,
                    imageViewDropdown,
                    textViewMelbeVo,
                    textViewModeFast,
                    textViewModeNormal,
                    textViewTitle);
        }

        // Only a break reaches here; getResourceName renders the saved ID as its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
