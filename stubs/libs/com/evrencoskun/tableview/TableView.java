// Stand-in for com.evrencoskun.tableview (TableView library), not served by any registry: a table
// with a fixed corner, a column header row, a row header column and a grid of cells that scroll
// together. Written for this project from its callers.
package com.evrencoskun.tableview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.layoutmanager.CellLayoutManager;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.util.ArrayList;
import java.util.List;

public class TableView extends FrameLayout {

    private final RecyclerView columnHeaderRecyclerView;
    private final RecyclerView rowHeaderRecyclerView;
    private final RecyclerView cellRecyclerView;
    private final LinearLayoutManager columnHeaderLayoutManager;
    private final LinearLayoutManager rowHeaderLayoutManager;
    private final CellLayoutManager cellLayoutManager;

    @Nullable
    private AbstractTableAdapter<?, ?, ?> adapter;
    @Nullable
    private ITableViewListener tableViewListener;
    @Nullable
    private View cornerView;
    private boolean ignoreSelectionColors;
    @Nullable
    private View selectedCell;

    /** Row views created for the cell list; each scrolls horizontally with the column header. */
    private final List<RecyclerView> rows = new ArrayList<>();
    private boolean syncing;

    // Last click, to tell a double click from two single ones.
    @Nullable
    private RecyclerView.ViewHolder lastClickHolder;
    private long lastClickTime;

    private final int defaultRowHeaderWidth;
    private final int defaultColumnHeaderHeight;

    public TableView(@NonNull Context context) {
        this(context, null);
    }

    public TableView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // As in the library, the layout's app:row_header_width sets the row header's width (55dp if not given).
        int rowHeaderWidthAttr = context.getResources().getIdentifier("row_header_width", "attr", context.getPackageName());
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[] {rowHeaderWidthAttr});
        defaultRowHeaderWidth = a.getDimensionPixelSize(0, Math.round(55 * density));
        a.recycle();
        // Unlike the library, which takes the column header's height from
        // app:column_header_height, this stub reads no such attribute and always uses 30dp.
        defaultColumnHeaderHeight = Math.round(30 * density);

        columnHeaderLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        columnHeaderRecyclerView = newList(context, columnHeaderLayoutManager);
        rowHeaderLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rowHeaderRecyclerView = newList(context, rowHeaderLayoutManager);
        cellLayoutManager = new CellLayoutManager(context);
        cellRecyclerView = newList(context, cellLayoutManager);

        addView(cellRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(rowHeaderRecyclerView, new LayoutParams(defaultRowHeaderWidth, LayoutParams.MATCH_PARENT));
        addView(columnHeaderRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, defaultColumnHeaderHeight));
        applyHeaderSizes(defaultRowHeaderWidth, defaultColumnHeaderHeight);

        // Vertical scrolling of the cells and the row headers is mirrored.
        RecyclerView.OnScrollListener vertical = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (syncing || dy == 0) return;
                syncing = true;
                (recyclerView == cellRecyclerView ? rowHeaderRecyclerView : cellRecyclerView).scrollBy(0, dy);
                syncing = false;
            }
        };
        cellRecyclerView.addOnScrollListener(vertical);
        rowHeaderRecyclerView.addOnScrollListener(vertical);
        columnHeaderRecyclerView.addOnScrollListener(horizontal);
    }

    private static RecyclerView newList(Context context, RecyclerView.LayoutManager layoutManager) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);
        list.setOverScrollMode(OVER_SCROLL_NEVER);
        return list;
    }

    /** Horizontal scrolling of any row or of the column header is mirrored by the others. */
    private final RecyclerView.OnScrollListener horizontal = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (syncing || dx == 0) return;
            syncing = true;
            if (recyclerView != columnHeaderRecyclerView) columnHeaderRecyclerView.scrollBy(dx, 0);
            for (RecyclerView row : rows) {
                if (row != recyclerView && row.getParent() != null) row.scrollBy(dx, 0);
            }
            syncing = false;
        }
    };

    private void applyHeaderSizes(int rowHeaderWidth, int columnHeaderHeight) {
        LayoutParams column = (LayoutParams) columnHeaderRecyclerView.getLayoutParams();
        column.height = columnHeaderHeight;
        column.leftMargin = rowHeaderWidth;
        LayoutParams row = (LayoutParams) rowHeaderRecyclerView.getLayoutParams();
        row.width = rowHeaderWidth;
        row.topMargin = columnHeaderHeight;
        LayoutParams cells = (LayoutParams) cellRecyclerView.getLayoutParams();
        cells.leftMargin = rowHeaderWidth;
        cells.topMargin = columnHeaderHeight;
    }

    public void setAdapter(@Nullable AbstractTableAdapter<?, ?, ?> adapter) {
        if (this.adapter != null) this.adapter.setTableView(null);
        this.adapter = adapter;
        rows.clear();
        setCornerView(adapter == null ? null : adapter.getCornerView());
        if (adapter == null) {
            columnHeaderRecyclerView.setAdapter(null);
            rowHeaderRecyclerView.setAdapter(null);
            cellRecyclerView.setAdapter(null);
            return;
        }
        adapter.setTableView(this);
        columnHeaderRecyclerView.setAdapter(adapter.getColumnHeaderRecyclerViewAdapter());
        rowHeaderRecyclerView.setAdapter(adapter.getRowHeaderRecyclerViewAdapter());
        cellRecyclerView.setAdapter(adapter.getCellRecyclerViewAdapter());
    }

    @Nullable
    public AbstractTableAdapter<?, ?, ?> getAdapter() {
        return adapter;
    }

    /** Places the adapter's corner view in the top-left corner; called by the adapter. */
    public void setCornerView(@Nullable View view) {
        if (cornerView == view) return;
        if (cornerView != null) removeView(cornerView);
        cornerView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            // As in the library, the corner takes the row header's width and the column header's
            // height, whatever its own layout asks for.
            LayoutParams lp = new LayoutParams(defaultRowHeaderWidth, defaultColumnHeaderHeight);
            lp.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
            addView(view, lp);
        }
        requestLayout();
    }

    /** Called by the adapter for every row view it creates. */
    public void registerRow(@NonNull RecyclerView row) {
        rows.add(row);
        row.addOnScrollListener(horizontal);
    }

    /** Scrolls a freshly bound row to the column header's horizontal position. */
    public void alignRow(@NonNull RecyclerView row) {
        int first = columnHeaderLayoutManager.findFirstVisibleItemPosition();
        View firstView = first == RecyclerView.NO_POSITION ? null : columnHeaderLayoutManager.findViewByPosition(first);
        if (firstView == null) return;
        LinearLayoutManager rowLayout = (LinearLayoutManager) row.getLayoutManager();
        if (rowLayout != null) {
            rowLayout.scrollToPositionWithOffset(first, firstView.getLeft() - columnHeaderRecyclerView.getPaddingLeft());
        }
    }

    private boolean isDoubleClick(RecyclerView.ViewHolder holder) {
        long now = SystemClock.uptimeMillis();
        boolean isDouble = holder == lastClickHolder && now - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
        lastClickHolder = isDouble ? null : holder;
        lastClickTime = now;
        return isDouble;
    }

    /** Wires a bound cell's clicks to the table listener; called by the adapter. */
    public void attachCellClicks(@NonNull final RecyclerView.ViewHolder holder,
            @NonNull final RecyclerView.Adapter<?> cellsAdapter) {
        holder.itemView.setOnClickListener(v -> {
            int column = holder.getBindingAdapterPosition();
            int row = adapter == null ? RecyclerView.NO_POSITION : adapter.getRowOf(cellsAdapter);
            if (column == RecyclerView.NO_POSITION) return;
            // Unlike the library, whose selection handler paints the clicked cell in the table's
            // selected colour and shades its row and column headers, this stub only sets the
            // clicked cell view's selected state.
            if (!ignoreSelectionColors) {
                if (selectedCell != null) selectedCell.setSelected(false);
                selectedCell = v;
                v.setSelected(true);
            }
            if (tableViewListener == null) return;
            if (isDoubleClick(holder)) tableViewListener.onCellDoubleClicked(holder, column, row);
            else tableViewListener.onCellClicked(holder, column, row);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int column = holder.getBindingAdapterPosition();
            if (tableViewListener == null || column == RecyclerView.NO_POSITION || adapter == null) return false;
            tableViewListener.onCellLongPressed(holder, column, adapter.getRowOf(cellsAdapter));
            return true;
        });
    }

    /** Wires a bound column header's clicks to the table listener; called by the adapter. */
    public void attachColumnHeaderClicks(@NonNull final RecyclerView.ViewHolder holder) {
        // Without a table listener the header's own click listeners (set by the app's binder) stay.
        if (tableViewListener == null) return;
        holder.itemView.setOnClickListener(v -> {
            int column = holder.getBindingAdapterPosition();
            if (tableViewListener == null || column == RecyclerView.NO_POSITION) return;
            if (isDoubleClick(holder)) tableViewListener.onColumnHeaderDoubleClicked(holder, column);
            else tableViewListener.onColumnHeaderClicked(holder, column);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int column = holder.getBindingAdapterPosition();
            if (tableViewListener == null || column == RecyclerView.NO_POSITION) return false;
            tableViewListener.onColumnHeaderLongPressed(holder, column);
            return true;
        });
    }

    /** Wires a bound row header's clicks to the table listener; called by the adapter. */
    public void attachRowHeaderClicks(@NonNull final RecyclerView.ViewHolder holder) {
        // Without a table listener the header's own click listeners (set by the app's binder) stay.
        if (tableViewListener == null) return;
        holder.itemView.setOnClickListener(v -> {
            int row = holder.getBindingAdapterPosition();
            if (tableViewListener == null || row == RecyclerView.NO_POSITION) return;
            if (isDoubleClick(holder)) tableViewListener.onRowHeaderDoubleClicked(holder, row);
            else tableViewListener.onRowHeaderClicked(holder, row);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int row = holder.getBindingAdapterPosition();
            if (tableViewListener == null || row == RecyclerView.NO_POSITION) return false;
            tableViewListener.onRowHeaderLongPressed(holder, row);
            return true;
        });
    }

    public void setTableViewListener(@Nullable ITableViewListener listener) {
        this.tableViewListener = listener;
    }

    @Nullable
    public ITableViewListener getTableViewListener() {
        return tableViewListener;
    }

    /** With true, a clicked cell is not marked as selected. */
    public void setIgnoreSelectionColors(boolean ignoreSelectionColors) {
        this.ignoreSelectionColors = ignoreSelectionColors;
        if (ignoreSelectionColors && selectedCell != null) {
            selectedCell.setSelected(false);
            selectedCell = null;
        }
    }

    public boolean isIgnoreSelectionColors() {
        return ignoreSelectionColors;
    }

    @NonNull
    public RecyclerView getColumnHeaderRecyclerView() {
        return columnHeaderRecyclerView;
    }

    @NonNull
    public RecyclerView getRowHeaderRecyclerView() {
        return rowHeaderRecyclerView;
    }

    @NonNull
    public RecyclerView getCellRecyclerView() {
        return cellRecyclerView;
    }

    @NonNull
    public CellLayoutManager getCellLayoutManager() {
        return cellLayoutManager;
    }

    @NonNull
    public LinearLayoutManager getColumnHeaderLayoutManager() {
        return columnHeaderLayoutManager;
    }

    @NonNull
    public LinearLayoutManager getRowHeaderLayoutManager() {
        return rowHeaderLayoutManager;
    }
}
