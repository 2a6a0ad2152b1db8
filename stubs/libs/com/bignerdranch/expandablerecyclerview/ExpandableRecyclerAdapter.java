// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (ExpandableRecyclerAdapter),
// whose served artifact is built on android.support RecyclerView: the members this project calls, for
// androidx RecyclerView. Rows are the parents, each followed by its children while it is expanded.
package com.bignerdranch.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder<P, C>, CVH extends ChildViewHolder<C>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    /** One row of the flat list: a parent, or one child of a parent. */
    private static final class Row {
        final int parentPosition;
        final int childPosition;

        Row(int parentPosition, int childPosition) {
            this.parentPosition = parentPosition;
            this.childPosition = childPosition;
        }

        boolean isParent() {
            return childPosition < 0;
        }
    }

    @NonNull
    protected List<P> mParentList;
    private final List<Row> mRows = new ArrayList<>();
    private final Set<P> mExpanded = new HashSet<>();

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        mParentList = parentList;
        for (P parent : parentList) {
            if (parent.isInitiallyExpanded()) {
                mExpanded.add(parent);
            }
        }
        buildRows();
    }

    @NonNull
    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    @NonNull
    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    @NonNull
    public List<P> getParentList() {
        return mParentList;
    }

    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansionState) {
        mParentList = parentList;
        notifyParentDataSetChanged(preserveExpansionState);
    }

    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        Row row = mRows.get(flatPosition);
        return row.isParent() ? getParentViewType(row.parentPosition) : getChildViewType(row.parentPosition, row.childPosition);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.mAdapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        Row row = mRows.get(flatPosition);
        P parent = mParentList.get(row.parentPosition);
        if (row.isParent()) {
            PVH parentHolder = (PVH) holder;
            parentHolder.mParent = parent;
            parentHolder.mAdapter = this;
            parentHolder.setExpanded(mExpanded.contains(parent));
            onBindParentViewHolder(parentHolder, row.parentPosition, parent);
        } else {
            CVH childHolder = (CVH) holder;
            C child = parent.getChildList().get(row.childPosition);
            childHolder.mChild = child;
            onBindChildViewHolder(childHolder, row.parentPosition, row.childPosition, child);
        }
    }

    /** Expands the parent at the given position in the parent list. */
    public void expandParent(int parentPosition) {
        P parent = mParentList.get(parentPosition);
        if (mExpanded.add(parent)) {
            int flat = flatPositionOf(parentPosition);
            buildRows();
            // Unlike the library, which also reports the expansion to any ExpandCollapseListener
            // set on the adapter, this stub has no such listener and only notifies the child rows
            // inserted below the parent.
            notifyItemRangeInserted(flat + 1, parent.getChildList().size());
        }
    }

    /** Collapses the parent at the given position in the parent list. */
    public void collapseParent(int parentPosition) {
        P parent = mParentList.get(parentPosition);
        if (mExpanded.remove(parent)) {
            int flat = flatPositionOf(parentPosition);
            buildRows();
            // As with expanding, the library also tells any ExpandCollapseListener on the adapter
            // about the collapse, while this stub only notifies the removed child rows.
            notifyItemRangeRemoved(flat + 1, parent.getChildList().size());
        }
    }

    public void expandAllParents() {
        mExpanded.addAll(mParentList);
        buildRows();
        notifyDataSetChanged();
    }

    public void collapseAllParents() {
        mExpanded.clear();
        buildRows();
        notifyDataSetChanged();
    }

    /** Rebuilds the rows after the parent list changed; keeps expanded parents expanded when asked. */
    public void notifyParentDataSetChanged(boolean preserveExpansionState) {
        Set<P> kept = new HashSet<>();
        for (P parent : mParentList) {
            if (preserveExpansionState ? mExpanded.contains(parent) : parent.isInitiallyExpanded()) {
                kept.add(parent);
            }
        }
        mExpanded.clear();
        mExpanded.addAll(kept);
        buildRows();
        notifyDataSetChanged();
    }

    void expandParentAt(int flatPosition) {
        if (flatPosition >= 0 && flatPosition < mRows.size() && mRows.get(flatPosition).isParent()) {
            expandParent(mRows.get(flatPosition).parentPosition);
        }
    }

    void collapseParentAt(int flatPosition) {
        if (flatPosition >= 0 && flatPosition < mRows.size() && mRows.get(flatPosition).isParent()) {
            collapseParent(mRows.get(flatPosition).parentPosition);
        }
    }

    private int flatPositionOf(int parentPosition) {
        for (int i = 0; i < mRows.size(); i++) {
            Row row = mRows.get(i);
            if (row.isParent() && row.parentPosition == parentPosition) {
                return i;
            }
        }
        return -1;
    }

    private void buildRows() {
        mRows.clear();
        for (int p = 0; p < mParentList.size(); p++) {
            P parent = mParentList.get(p);
            mRows.add(new Row(p, -1));
            if (mExpanded.contains(parent)) {
                List<C> children = parent.getChildList();
                for (int c = 0; c < children.size(); c++) {
                    mRows.add(new Row(p, c));
                }
            }
        }
    }
}
