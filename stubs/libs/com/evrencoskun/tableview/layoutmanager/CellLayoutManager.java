// Stand-in for com.evrencoskun.tableview (TableView library), not served by any registry:
// stacks the table's rows of cells vertically. Written for this project from its callers.
package com.evrencoskun.tableview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CellLayoutManager extends LinearLayoutManager {

    public CellLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
