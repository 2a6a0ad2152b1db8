/*
 * Binds the bottom part of a homework item. It requires an attach image, remove and save buttons,
 * a comment input inside its TextInputLayout, and a guideline. bind checks these six children in a
 * fixed order and stops at the first one it cannot find, putting that id's resource name into a
 * NullPointerException. On success the root, the buttons, the attach image, the comment layout and
 * the input are kept as public final fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemHomeworkBottomBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Declared as ImageView, so bind casts the attach control to ImageView rather than to a button
     * type.
     */
    public final ImageView buttonAttach;

    public final MaterialButton buttonRemoveHomeWork;

    public final MaterialButton buttonSaveHomeWork;

    /**
     * Wraps textInputComment, and the two are looked up separately, so the input must carry its
     * own id.
     */
    public final TextInputLayout commentLayout;

    public final TextInputEditText textInputComment;

    public ItemHomeworkBottomBinding(ConstraintLayout rootView, ImageView buttonAttach,
                                      MaterialButton buttonRemoveHomeWork, MaterialButton buttonSaveHomeWork, TextInputLayout commentLayout,
                                      Guideline guideline, TextInputEditText textInputComment) {
        this.rootView = rootView;
        this.buttonAttach = buttonAttach;
        this.buttonRemoveHomeWork = buttonRemoveHomeWork;
        this.buttonSaveHomeWork = buttonSaveHomeWork;
        this.commentLayout = commentLayout;
        this.textInputComment = textInputComment;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHomeworkBottomBinding bind(View view) {
        int id;
        // First of six lookups, and each later lookup runs only if every earlier one returned a
        // view.
        ImageView buttonAttach = (ImageView) view.findViewById(R.id.buttonAttach);
        if (buttonAttach == null) {
            id = R.id.buttonAttach;
        } else {
            MaterialButton buttonRemoveHomeWork = (MaterialButton) view.findViewById(R.id.buttonRemoveHomeWork);
            if (buttonRemoveHomeWork == null) {
                id = R.id.buttonRemoveHomeWork;
            } else {
                MaterialButton buttonSaveHomeWork = (MaterialButton) view.findViewById(R.id.buttonSaveHomeWork);
                if (buttonSaveHomeWork == null) {
                    id = R.id.buttonSaveHomeWork;
                } else {
                    TextInputLayout commentLayout = (TextInputLayout) view.findViewById(R.id.commentLayout);
                    if (commentLayout == null) {
                        id = R.id.commentLayout;
                    } else {
                        // The guideline is required like the other children, so a layout without
                        // this id fails here even if the remaining views exist.
                        Guideline guideline = (Guideline) view.findViewById(R.id.guideline);
                        if (guideline == null) {
                            id = R.id.guideline;
                        } else {
                            // Checked last, so even with everything else present, a missing
                            // comment input still makes bind throw.
                            TextInputEditText textInputComment = (TextInputEditText) view.findViewById(R.id.textInputComment);
                            if (textInputComment == null) {
                                id = R.id.textInputComment;
                            } else {
                                return new ItemHomeworkBottomBinding((ConstraintLayout) view, buttonAttach,
                                        buttonRemoveHomeWork, buttonSaveHomeWork, commentLayout, guideline, textInputComment);
                            }
                        }
                    }
                }
            }
        }
        // If buttonSaveHomeWork and commentLayout are both missing, id is buttonSaveHomeWork and
        // the message names only that one.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
