// Stand-in for com.evrencoskun.tableview (TableView library), not served by any registry:
// lays out the cells of one table row side by side. Written for this project from its callers.
package com.evrencoskun.tableview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ColumnLayoutManager extends LinearLayoutManager {

    public ColumnLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
