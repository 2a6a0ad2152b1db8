// Stand-in for com.bignerdranch.android:expandablerecyclerview 3.0.0-RC1 (model.Parent), whose served
// artifact is built on android.support RecyclerView: the same members, for androidx RecyclerView.
package com.bignerdranch.expandablerecyclerview.model;

import java.util.List;

/** A parent row of an expandable list: the children it shows when expanded. */
public interface Parent<C> {
    List<C> getChildList();

    boolean isInitiallyExpanded();
}
