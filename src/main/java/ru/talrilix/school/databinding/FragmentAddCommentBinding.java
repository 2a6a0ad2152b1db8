/*
 * Binds a layout that includes a nested layout, which is bound through LayoutAddCommentBinding.
 * bind walks ten children by ID in a fixed order and binds the included view as soon as it is
 * found. It then checks the containers, buttons, guideline, image and texts, and the constructor
 * stores all of them except the guideline. The first missing view ends the walk and is named in a
 * NullPointerException.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class FragmentAddCommentBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    /**
     * A child binding for the included view with ID addComment, not a plain view; that layout's
     * own views are reached through it.
     */
    public final LayoutAddCommentBinding addComment;
    public final ConstraintLayout buttonAddContainer;
    public final ConstraintLayout buttonContainer;
    public final MaterialButton buttonEdit;
    public final MaterialButton buttonRemove;
    public final ImageView imgAttach;
    public final TextView tvAddComment;
    public final TextView tvCommentDate;
    public final TextView tvNoComment;

    /**
     * guideline is only required by bind and is not kept.
     */
    public FragmentAddCommentBinding(ConstraintLayout rootView, LayoutAddCommentBinding addComment, ConstraintLayout buttonAddContainer, ConstraintLayout buttonContainer, MaterialButton buttonEdit, MaterialButton buttonRemove, Guideline guideline, ImageView imgAttach, TextView tvAddComment, TextView tvCommentDate, TextView tvNoComment) {
        this.rootView = rootView;
        this.addComment = addComment;
        this.buttonAddContainer = buttonAddContainer;
        this.buttonContainer = buttonContainer;
        this.buttonEdit = buttonEdit;
        this.buttonRemove = buttonRemove;
        this.imgAttach = imgAttach;
        this.tvAddComment = tvAddComment;
        this.tvCommentDate = tvCommentDate;
        this.tvNoComment = tvNoComment;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAddCommentBinding bind(View rootView) {
        int id = R.id.addComment;
        // Looked up as a plain View and handed to LayoutAddCommentBinding.bind before any later
        // lookup runs. Any exception from that call propagates out of this bind unchanged.
        View addCommentView = rootView.findViewById(id);
        if (addCommentView != null) {
            // Runs before buttonAddContainer is checked, so the nested binding is built even when
            // a later view turns out to be missing and the whole call throws.
            LayoutAddCommentBinding addComment = LayoutAddCommentBinding.bind(addCommentView);
            id = R.id.buttonAddContainer;
            ConstraintLayout buttonAddContainer = rootView.findViewById(id);
            if (buttonAddContainer != null) {
                id = R.id.buttonContainer;
                ConstraintLayout buttonContainer = rootView.findViewById(id);
                if (buttonContainer != null) {
                    id = R.id.buttonEdit;
                    MaterialButton buttonEdit = rootView.findViewById(id);
                    if (buttonEdit != null) {
                        id = R.id.buttonRemove;
                        MaterialButton buttonRemove = rootView.findViewById(id);
                        if (buttonRemove != null) {
                            id = R.id.guideline;
                            Guideline guideline = rootView.findViewById(id);
                            if (guideline != null) {
                                id = R.id.imgAttach;
                                ImageView imgAttach = rootView.findViewById(id);
                                if (imgAttach != null) {
                                    id = R.id.tvAddComment;
                                    TextView tvAddComment = rootView.findViewById(id);
                                    if (tvAddComment != null) {
                                        id = R.id.tvCommentDate;
                                        TextView tvCommentDate = rootView.findViewById(id);
                                        if (tvCommentDate != null) {
                                            id = R.id.tvNoComment;
                                            TextView tvNoComment = rootView.findViewById(id);
                                            if (tvNoComment != null) {
                                                // Reached only after all ten lookups succeed; the
                                                // root must be a ConstraintLayout or the cast throws
                                                // ClassCastException.
                                                return new FragmentAddCommentBinding((ConstraintLayout) rootView, addComment, buttonAddContainer, buttonContainer, buttonEdit, buttonRemove, guideline, imgAttach, tvAddComment, tvCommentDate, tvNoComment);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if buttonEdit is absent, id was last set to R.id.buttonEdit. The exception
        // text then ends with that view's resource name, and buttonRemove and the later views are
        // never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
