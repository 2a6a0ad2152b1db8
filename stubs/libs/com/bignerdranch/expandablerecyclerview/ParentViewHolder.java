// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (ParentViewHolder), whose served
// artifact is built on android.support RecyclerView: the same members, for androidx RecyclerView.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

/** Holder of a parent row; expands or collapses the parent's children through its adapter. */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {
    ExpandableRecyclerAdapter<P, C, ?, ?> mAdapter;
    P mParent;
    private boolean mExpanded;

    public ParentViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public P getParent() {
        return mParent;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public void onExpansionToggled(boolean expanded) {
    }

    /** Shows the parent's children below this row. */
    protected void expandView() {
        setExpanded(true);
        onExpansionToggled(false);
        if (mAdapter != null) {
            mAdapter.expandParentAt(getAdapterPosition());
        }
    }

    /** Hides the parent's children. */
    protected void collapseView() {
        setExpanded(false);
        onExpansionToggled(true);
        if (mAdapter != null) {
            mAdapter.collapseParentAt(getAdapterPosition());
        }
    }
}
