// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (ChildViewHolder), whose served
// artifact is built on android.support RecyclerView: the same members, for androidx RecyclerView.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Holder of a child row; knows the child it shows. */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    C mChild;

    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public C getChild() {
        return mChild;
    }
}
