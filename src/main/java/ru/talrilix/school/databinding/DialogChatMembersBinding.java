/*
 * Binds a dialog layout by looking up eight children by ID, checking each for null before the
 * next. The constructor keeps only the close icon, the list and the two header texts. The root
 * must be a RelativeLayout, and any absent view ends the chain with a NullPointerException
 * carrying that view's resource name.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class DialogChatMembersBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final ImageView imageViewClose;
    public final RecyclerView recyclerView;
    public final TextView textViewChatMembersCount;
    public final TextView textViewChatName;

    /**
     * divider, both guidelines and layoutHeader are checked for presence by bind but are dropped
     * here.
     */
    public DialogChatMembersBinding(RelativeLayout rootView, View divider, Guideline guidelineLeft, Guideline guidelineRight, ImageView imageViewClose, ConstraintLayout layoutHeader, RecyclerView recyclerView, TextView textViewChatMembersCount, TextView textViewChatName) {
        this.rootView = rootView;
        this.imageViewClose = imageViewClose;
        this.recyclerView = recyclerView;
        this.textViewChatMembersCount = textViewChatMembersCount;
        this.textViewChatName = textViewChatName;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DialogChatMembersBinding bind(View rootView) {
        // Lookup order decides which view is reported when several are missing: only the first
        // absent one in this sequence is named. For example, with both guidelineRight and
        // recyclerView gone, the message names guidelineRight.
        int id = R.id.divider;
        View divider = rootView.findViewById(id);
        if (divider != null) {
            id = R.id.guidelineLeft;
            Guideline guidelineLeft = rootView.findViewById(id);
            if (guidelineLeft != null) {
                id = R.id.guidelineRight;
                Guideline guidelineRight = rootView.findViewById(id);
                if (guidelineRight != null) {
                    id = R.id.imageViewClose;
                    ImageView imageViewClose = rootView.findViewById(id);
                    if (imageViewClose != null) {
                        id = R.id.layoutHeader;
                        ConstraintLayout layoutHeader = rootView.findViewById(id);
                        if (layoutHeader != null) {
                            id = R.id.recyclerView;
                            RecyclerView recyclerView = rootView.findViewById(id);
                            if (recyclerView != null) {
                                id = R.id.textViewChatMembersCount;
                                TextView textViewChatMembersCount = rootView.findViewById(id);
                                if (textViewChatMembersCount != null) {
                                    id = R.id.textViewChatName;
                                    TextView textViewChatName = rootView.findViewById(id);
                                    if (textViewChatName != null) {
                                        // Reached only when all eight lookups returned non-null;
                                        // the cast to RelativeLayout fails with ClassCastException
                                        // for any other root type.
                                        return new DialogChatMembersBinding((RelativeLayout) rootView, divider, guidelineLeft, guidelineRight, imageViewClose, layoutHeader, recyclerView, textViewChatMembersCount, textViewChatName);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into a readable name of the form
        // package:type/entry. It throws Resources.NotFoundException if these resources do not know
        // the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
