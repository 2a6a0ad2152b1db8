/*
 * Binds a comment-editing layout with a ConstraintLayout root. bind checks for delete and save
 * buttons, a text input wrapper, its edit text and a label, and the binding exposes the buttons,
 * the edit text and the root. Lookups run in a fixed order, and the first absent ID ends bind with
 * a NullPointerException that names it. bind passes the cast root for both rootView and
 * rootLayout, so they are the same object.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.talrilix.school.R;

public final class LayoutAddCommentBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final MaterialButton btnDelete;
    public final MaterialButton btnSave;
    /**
     * When built through bind this is the same instance as rootView, filled from the cast root
     * rather than from a lookup by ID.
     */
    public final ConstraintLayout rootLayout;
    public final TextInputEditText tiComment;

    public LayoutAddCommentBinding(
            ConstraintLayout rootView,
            MaterialButton btnDelete,
            MaterialButton btnSave,
            ConstraintLayout rootLayout,
            TextInputLayout commentLayout,
            TextInputEditText tiComment,
            TextView tvComment) {

        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnSave = btnSave;
        this.rootLayout = rootLayout;
        this.tiComment = tiComment;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutAddCommentBinding bind(View rootView) {
        // Reassigned before each lookup, so a break leaves it holding the missing view's ID.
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

            // No ID lookup happens here; the root itself serves as rootLayout. A root that is not
            // a ConstraintLayout throws ClassCastException at this cast, before the remaining
            // lookups run.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.commentLayout;
            TextInputLayout commentLayout = rootView.findViewById(id);
            if (commentLayout == null) {
                break missingId;
            }

            id = R.id.tiComment;
            TextInputEditText tiComment = rootView.findViewById(id);
            if (tiComment == null) {
                break missingId;
            }

            id = R.id.tvComment;
            TextView tvComment = rootView.findViewById(id);
            if (tvComment == null) {
                break missingId;
            }

            return new LayoutAddCommentBinding(
                    (ConstraintLayout) rootView,
                    btnDelete,
                    btnSave,
                    rootLayout,
                    commentLayout,
                    tiComment,
                    tvComment);
        }

        // Reached only after a break; getResourceName converts the saved ID into a readable name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
