/*
 * Binds one cell of a marks table. It requires a click-handling view, a selection image, average
 * and final mark text views, and a background view under the root. bind looks them up in that
 * order and throws on the first missing one, naming it by resource name. The returned binding
 * exposes the root, the selection image and both mark text views.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalMelbeVoTableCellBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageView imageViewSelection;

    public final TextView textViewAverageMark;

    public final TextView textViewFinalMark;

    /**
     * The arguments follow bind's lookup order: click handler, selection image, average mark,
     * final mark, background.
     */
    public ItemJournalMelbeVoTableCellBinding(ConstraintLayout rootView, View clickHandlerView,
                                                  ImageView imageViewSelection, TextView textViewAverageMark, TextView textViewFinalMark,
                                                  View vFutureBg) {
        this.rootView = rootView;
        this.imageViewSelection = imageViewSelection;
        this.textViewAverageMark = textViewAverageMark;
        this.textViewFinalMark = textViewFinalMark;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemJournalMelbeVoTableCellBinding bind(View view) {
        int id;
        // A plain View lookup with no cast, so any view type carrying this id passes.
        View clickHandlerView = view.findViewById(R.id.clickHandlerView);
        if (clickHandlerView == null) {
            id = R.id.clickHandlerView;
        } else {
            ImageView imageViewSelection = (ImageView) view.findViewById(R.id.imageViewSelection);
            if (imageViewSelection == null) {
                id = R.id.imageViewSelection;
            } else {
                // The average and final marks are separate text views, and each has its own
                // required id.
                TextView textViewAverageMark = (TextView) view.findViewById(R.id.textViewAverageMark);
                if (textViewAverageMark == null) {
                    id = R.id.textViewAverageMark;
                } else {
                    TextView textViewFinalMark = (TextView) view.findViewById(R.id.textViewFinalMark);
                    if (textViewFinalMark == null) {
                        id = R.id.textViewFinalMark;
                    } else {
                        // Checked last, so a layout missing only vFutureBg still fails after the
                        // four earlier lookups succeed.
                        View vFutureBg = view.findViewById(R.id.vFutureBg);
                        if (vFutureBg == null) {
                            id = R.id.vFutureBg;
                        } else {
                            return new ItemJournalMelbeVoTableCellBinding((ConstraintLayout) view, clickHandlerView, imageViewSelection, textViewAverageMark, textViewFinalMark, vFutureBg);
                        }
                    }
                }
            }
        }
        // If imageViewSelection is absent, id is imageViewSelection and the mark views are never
        // searched for.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
