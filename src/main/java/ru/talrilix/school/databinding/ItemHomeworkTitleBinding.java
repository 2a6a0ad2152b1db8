/*
 * Binds the title block of a homework item. It requires six children: text views for title,
 * subtitle, additional title, comment title and comment, plus a divider. bind looks them up one at
 * a time in a fixed order, and each lookup runs only if all earlier ones succeeded. The first
 * missing id ends the walk and becomes a NullPointerException message. On success the root and the
 * text views named by the fields become public final fields.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemHomeworkTitleBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Checked first in bind, so a layout lacking it fails before any other child is examined.
     */
    public final TextView textViewHomeworkAdditionalTitle;

    /**
     * Separate from textViewHomeworkCommentTitle, and both ids must be present.
     */
    public final TextView textViewHomeworkComment;

    public final TextView textViewHomeworkCommentTitle;

    public final TextView textViewHomeworkSubTitle;

    public ItemHomeworkTitleBinding(ConstraintLayout rootView, TextView textViewHomeworkAdditionalTitle,
                                     TextView textViewHomeworkComment, TextView textViewHomeworkCommentTitle, TextView textViewHomeworkSubTitle,
                                     TextView textViewHomeworkTitle, View viewDividerHomework) {
        this.rootView = rootView;
        this.textViewHomeworkAdditionalTitle = textViewHomeworkAdditionalTitle;
        this.textViewHomeworkComment = textViewHomeworkComment;
        this.textViewHomeworkCommentTitle = textViewHomeworkCommentTitle;
        this.textViewHomeworkSubTitle = textViewHomeworkSubTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHomeworkTitleBinding bind(View view) {
        int id;
        // The lookup order is additional title, comment, comment title, subtitle, title, divider,
        // and changing it changes which id a broken layout reports.
        TextView textViewHomeworkAdditionalTitle = (TextView) view.findViewById(R.id.textViewHomeworkAdditionalTitle);
        if (textViewHomeworkAdditionalTitle == null) {
            id = R.id.textViewHomeworkAdditionalTitle;
        } else {
            TextView textViewHomeworkComment = (TextView) view.findViewById(R.id.textViewHomeworkComment);
            if (textViewHomeworkComment == null) {
                id = R.id.textViewHomeworkComment;
            } else {
                TextView textViewHomeworkCommentTitle = (TextView) view.findViewById(R.id.textViewHomeworkCommentTitle);
                if (textViewHomeworkCommentTitle == null) {
                    id = R.id.textViewHomeworkCommentTitle;
                } else {
                    TextView textViewHomeworkSubTitle = (TextView) view.findViewById(R.id.textViewHomeworkSubTitle);
                    if (textViewHomeworkSubTitle == null) {
                        id = R.id.textViewHomeworkSubTitle;
                    } else {
                        // Required for bind to succeed, so a layout without this id fails here
                        // even though the four earlier lookups passed.
                        TextView textViewHomeworkTitle = (TextView) view.findViewById(R.id.textViewHomeworkTitle);
                        if (textViewHomeworkTitle == null) {
                            id = R.id.textViewHomeworkTitle;
                        } else {
                            View viewDividerHomework = view.findViewById(R.id.viewDividerHomework);
                            if (viewDividerHomework == null) {
                                id = R.id.viewDividerHomework;
                            } else {
                                // Every child was found, so the cast of the root to
                                // ConstraintLayout is the only way this call can still fail.
                                return new ItemHomeworkTitleBinding((ConstraintLayout) view,
                                        textViewHomeworkAdditionalTitle, textViewHomeworkComment,
                                        textViewHomeworkCommentTitle, textViewHomeworkSubTitle, textViewHomeworkTitle,
                                        viewDividerHomework);
                            }
                        }
                    }
                }
            }
        }
        // A layout that has all the text views but lacks viewDividerHomework reaches here with id
        // set to viewDividerHomework.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
