/*
 * Binds the build-homework row of a classwork list, a title text and a comment text under a
 * ConstraintLayout root. bind also requires a divider view under R.id.viewDividerBuildHomework,
 * although only the two texts are exposed as fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemClassworkBuildBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    /**
     * Filled from R.id.textViewBuildHomeworkTitle.
     */
    @NonNull public final TextView buildTitle;

    /**
     * Filled from R.id.textViewHomeworkComment.
     */
    @NonNull public final TextView comment;

    public ItemClassworkBuildBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView textViewBuildHomeworkTitle,
            @NonNull TextView textViewHomeworkComment,
            @NonNull View divider) {
        this.rootView = rootView;
        this.buildTitle = textViewBuildHomeworkTitle;
        this.comment = textViewHomeworkComment;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemClassworkBuildBinding bind(@NonNull View rootView) {
        // Order is title, comment, divider, and id holds the last ID attempted. So a missing
        // comment is reported by its own name and the divider is never searched.
        int id = R.id.textViewBuildHomeworkTitle;
        TextView textViewBuildHomeworkTitle = (TextView) rootView.findViewById(id);
        if (textViewBuildHomeworkTitle != null) {
            id = R.id.textViewHomeworkComment;
            TextView textViewHomeworkComment = (TextView) rootView.findViewById(id);
            if (textViewHomeworkComment != null) {
                id = R.id.viewDividerBuildHomework;
                View viewDividerBuildHomework = rootView.findViewById(id);
                if (viewDividerBuildHomework != null) {
                    return new ItemClassworkBuildBinding((ConstraintLayout) rootView, textViewBuildHomeworkTitle,
                            textViewHomeworkComment, viewDividerBuildHomework);
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
