// Stand-in for com.evrencoskun.tableview (TableView library), not served by any registry:
// the table adapter that app adapters extend (create/bind for cells, headers and the corner).
// Written for this project from its callers.
package com.evrencoskun.tableview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.layoutmanager.ColumnLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the three item lists of a table (column headers, row headers, rows of cells) and feeds
 * them to the TableView's inner lists through the create/bind methods a subclass supplies.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {

    private List<CH> columnHeaderItems = Collections.emptyList();
    private List<RH> rowHeaderItems = Collections.emptyList();
    private List<List<C>> cellItems = Collections.emptyList();

    @Nullable
    private TableView tableView;
    @Nullable
    private View cornerView;

    private final ColumnHeaderAdapter columnHeaderAdapter = new ColumnHeaderAdapter();
    private final RowHeaderAdapter rowHeaderAdapter = new RowHeaderAdapter();
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    private final RecyclerView.RecycledViewPool cellPool = new RecyclerView.RecycledViewPool();

    @NonNull
    public abstract AbstractViewHolder onCreateCellViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(@NonNull AbstractViewHolder holder, @Nullable C cellItemModel,
            int columnPosition, int rowPosition);

    @NonNull
    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(@NonNull AbstractViewHolder holder,
            @Nullable CH columnHeaderItemModel, int columnPosition);

    @NonNull
    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(@NonNull AbstractViewHolder holder,
            @Nullable RH rowHeaderItemModel, int rowPosition);

    @NonNull
    public abstract View onCreateCornerView(@NonNull ViewGroup parent);

    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    public int getCellItemViewType(int position) {
        return 0;
    }

    /** Called by TableView.setAdapter. */
    public void setTableView(@Nullable TableView tableView) {
        this.tableView = tableView;
    }

    @Nullable
    public TableView getTableView() {
        return tableView;
    }

    /** The corner view, created on the first setAllItems after the adapter is attached. */
    @Nullable
    public View getCornerView() {
        return cornerView;
    }

    /**
     * Replaces all table data. The lists are copied, so later changes to the caller's lists do not
     * reach the table until the next call.
     */
    public void setAllItems(@Nullable List<CH> columnHeaderItems, @Nullable List<RH> rowHeaderItems,
            @Nullable List<List<C>> cellItems) {
        this.columnHeaderItems = columnHeaderItems == null ? Collections.<CH>emptyList() : new ArrayList<>(columnHeaderItems);
        this.rowHeaderItems = rowHeaderItems == null ? Collections.<RH>emptyList() : new ArrayList<>(rowHeaderItems);
        this.cellItems = cellItems == null ? Collections.<List<C>>emptyList() : new ArrayList<>(cellItems);
        if (tableView != null && cornerView == null) {
            cornerView = onCreateCornerView(tableView);
            tableView.setCornerView(cornerView);
        }
        columnHeaderAdapter.notifyDataSetChanged();
        rowHeaderAdapter.notifyDataSetChanged();
        rowsAdapter.notifyDataSetChanged();
    }

    @Nullable
    public CH getColumnHeaderItem(int position) {
        return position >= 0 && position < columnHeaderItems.size() ? columnHeaderItems.get(position) : null;
    }

    @Nullable
    public RH getRowHeaderItem(int position) {
        return position >= 0 && position < rowHeaderItems.size() ? rowHeaderItems.get(position) : null;
    }

    @Nullable
    public C getCellItem(int columnPosition, int rowPosition) {
        if (rowPosition < 0 || rowPosition >= cellItems.size()) return null;
        List<C> row = cellItems.get(rowPosition);
        return row != null && columnPosition >= 0 && columnPosition < row.size() ? row.get(columnPosition) : null;
    }

    @NonNull
    public RecyclerView.Adapter<?> getColumnHeaderRecyclerViewAdapter() {
        return columnHeaderAdapter;
    }

    @NonNull
    public RecyclerView.Adapter<?> getRowHeaderRecyclerViewAdapter() {
        return rowHeaderAdapter;
    }

    @NonNull
    public RecyclerView.Adapter<?> getCellRecyclerViewAdapter() {
        return rowsAdapter;
    }

    private class ColumnHeaderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        @Override
        public int getItemCount() {
            return columnHeaderItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getColumnHeaderItemViewType(position);
        }

        @NonNull
        @Override
        public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateColumnHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
            onBindColumnHeaderViewHolder(holder, getColumnHeaderItem(position), position);
            if (tableView != null) tableView.attachColumnHeaderClicks(holder);
        }
    }

    private class RowHeaderAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        @Override
        public int getItemCount() {
            return rowHeaderItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getRowHeaderItemViewType(position);
        }

        @NonNull
        @Override
        public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateRowHeaderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
            onBindRowHeaderViewHolder(holder, getRowHeaderItem(position), position);
            if (tableView != null) tableView.attachRowHeaderClicks(holder);
        }
    }

    /** The cells of one row; the row it shows changes when the row view is rebound. */
    private class CellsAdapter extends RecyclerView.Adapter<AbstractViewHolder> {
        int row = RecyclerView.NO_POSITION;

        @Override
        public int getItemCount() {
            if (row < 0 || row >= cellItems.size()) return 0;
            List<C> cells = cellItems.get(row);
            return cells == null ? 0 : cells.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getCellItemViewType(position);
        }

        @NonNull
        @Override
        public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateCellViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
            onBindCellViewHolder(holder, getCellItem(position, row), position, row);
            if (tableView != null) tableView.attachCellClicks(holder, this);
        }
    }

    /** Row index of the cells adapter that bound a cell, read when the cell is clicked. */
    public int getRowOf(@NonNull RecyclerView.Adapter<?> cellsAdapter) {
        return cellsAdapter instanceof AbstractTableAdapter.CellsAdapter
                ? ((CellsAdapter) cellsAdapter).row : RecyclerView.NO_POSITION;
    }

    private static final class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(RecyclerView rowView) {
            super(rowView);
        }
    }

    /** The table's vertical list: each item is a horizontal RecyclerView holding one row of cells. */
    private class RowsAdapter extends RecyclerView.Adapter<RowHolder> {
        @Override
        public int getItemCount() {
            return cellItems.size();
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView rowView = new RecyclerView(parent.getContext());
            rowView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rowView.setLayoutManager(new ColumnLayoutManager(parent.getContext()));
            rowView.setRecycledViewPool(cellPool);
            rowView.setNestedScrollingEnabled(false);
            rowView.setAdapter(new CellsAdapter());
            if (tableView != null) tableView.registerRow(rowView);
            return new RowHolder(rowView);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            RecyclerView rowView = (RecyclerView) holder.itemView;
            CellsAdapter cells = (CellsAdapter) rowView.getAdapter();
            cells.row = position;
            cells.notifyDataSetChanged();
            if (tableView != null) tableView.alignRow(rowView);
        }
    }
}
