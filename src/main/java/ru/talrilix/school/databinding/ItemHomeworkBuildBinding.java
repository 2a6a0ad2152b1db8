/*
 * Binds the built-homework item by confirming that a title text view, a comment text view and a
 * divider exist under the root. It exposes the root and the comment text view. bind checks the
 * three children in that order and throws on the first id it cannot find.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemHomeworkBuildBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * The only child reachable from the binding after bind returns.
     */
    public final TextView textViewHomeworkComment;

    public ItemHomeworkBuildBinding(ConstraintLayout rootView, TextView textViewBuildHomeworkTitle,
                                     TextView textViewHomeworkComment, View viewDividerBuildHomework) {
        this.rootView = rootView;
        this.textViewHomeworkComment = textViewHomeworkComment;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHomeworkBuildBinding bind(View view) {
        int id;
        // The title, comment and divider are all required, and their check order decides which
        // missing id gets reported.
        TextView textViewBuildHomeworkTitle = (TextView) view.findViewById(R.id.textViewBuildHomeworkTitle);
        if (textViewBuildHomeworkTitle == null) {
            id = R.id.textViewBuildHomeworkTitle;
        } else {
            TextView textViewHomeworkComment = (TextView) view.findViewById(R.id.textViewHomeworkComment);
            if (textViewHomeworkComment == null) {
                id = R.id.textViewHomeworkComment;
            } else {
                View viewDividerBuildHomework = view.findViewById(R.id.viewDividerBuildHomework);
                if (viewDividerBuildHomework == null) {
                    id = R.id.viewDividerBuildHomework;
                } else {
                    // The root is cast to ConstraintLayout here, so binding a view of another type
                    // fails with ClassCastException only after all lookups pass.
                    return new ItemHomeworkBuildBinding((ConstraintLayout) view, textViewBuildHomeworkTitle,
                            textViewHomeworkComment, viewDividerBuildHomework);
                }
            }
        }
        // The message carries the resource name of the first missing id, wrapped in a
        // NullPointerException.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
