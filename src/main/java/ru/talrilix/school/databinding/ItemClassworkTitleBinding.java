/*
 * Binds the header row of a classwork entry: title, subtitle, additional title, comment title and
 * comment texts under a ConstraintLayout root. bind checks six children in a fixed order, the five
 * texts plus a divider under R.id.viewDividerHomework, and the first missing one aborts with its
 * resource name. All five texts are TextViews passed by position, so the constructor's argument
 * order is the only thing that routes each one to its field.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemClassworkTitleBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    /**
     * Filled from R.id.textViewHomeworkAdditionalTitle; the other fields likewise drop the
     * textViewHomework prefix from their IDs.
     */
    @NonNull public final TextView additionalTitle;

    @NonNull public final TextView comment;

    @NonNull public final TextView commentTitle;

    @NonNull public final TextView subTitle;

    @NonNull public final TextView title;

    /**
     * Order is additional title, comment, comment title, subtitle, title, divider, the same order
     * bind uses. A swap among the TextViews compiles and binds the wrong text.
     */
    public ItemClassworkTitleBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView textViewHomeworkAdditionalTitle,
            @NonNull TextView textViewHomeworkComment,
            @NonNull TextView textViewHomeworkCommentTitle,
            @NonNull TextView textViewHomeworkSubTitle,
            @NonNull TextView textViewHomeworkTitle,
            @NonNull View divider) {
        this.rootView = rootView;
        this.additionalTitle = textViewHomeworkAdditionalTitle;
        this.comment = textViewHomeworkComment;
        this.commentTitle = textViewHomeworkCommentTitle;
        this.subTitle = textViewHomeworkSubTitle;
        this.title = textViewHomeworkTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemClassworkTitleBinding bind(@NonNull View rootView) {
        // id is reassigned before each of the six lookups. For example, with the first three found
        // and textViewHomeworkSubTitle missing, the exception names textViewHomeworkSubTitle.
        int id = R.id.textViewHomeworkAdditionalTitle;
        TextView textViewHomeworkAdditionalTitle = (TextView) rootView.findViewById(id);
        if (textViewHomeworkAdditionalTitle != null) {
            id = R.id.textViewHomeworkComment;
            TextView textViewHomeworkComment = (TextView) rootView.findViewById(id);
            if (textViewHomeworkComment != null) {
                id = R.id.textViewHomeworkCommentTitle;
                TextView textViewHomeworkCommentTitle = (TextView) rootView.findViewById(id);
                if (textViewHomeworkCommentTitle != null) {
                    id = R.id.textViewHomeworkSubTitle;
                    TextView textViewHomeworkSubTitle = (TextView) rootView.findViewById(id);
                    if (textViewHomeworkSubTitle != null) {
                        id = R.id.textViewHomeworkTitle;
                        TextView textViewHomeworkTitle = (TextView) rootView.findViewById(id);
                        if (textViewHomeworkTitle != null) {
                            id = R.id.viewDividerHomework;
                            // Only presence is checked here, so any view type passes.
                            View viewDividerHomework = rootView.findViewById(id);
                            if (viewDividerHomework != null) {
                                return new ItemClassworkTitleBinding((ConstraintLayout) rootView,
                                        textViewHomeworkAdditionalTitle, textViewHomeworkComment,
                                        textViewHomeworkCommentTitle, textViewHomeworkSubTitle,
                                        textViewHomeworkTitle, viewDividerHomework);
                            }
                        }
                    }
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
