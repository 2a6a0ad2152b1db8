// Stand-in for cn.zhouchaoyuan:excelpanel (BaseExcelPanelAdapter), not served by any registry: the
// adapter of an ExcelPanel, holding the top header items (T), left header items (L) and the grid of
// cells (M, rows of columns), created and bound by the app's subclass. Written for this project from
// its callers.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseExcelPanelAdapter<T, L, M> {

    protected final Context context;
    private List<T> topData = Collections.emptyList();
    private List<L> leftData = Collections.emptyList();
    private List<List<M>> majorData = Collections.emptyList();
    private boolean headerEnabled;
    private boolean footerEnabled;

    @Nullable
    private ExcelPanel excelPanel;
    private final TopAdapter topAdapter = new TopAdapter();
    private final LeftAdapter leftAdapter = new LeftAdapter();
    private final ColumnsAdapter columnsAdapter = new ColumnsAdapter();
    private final RecyclerView.RecycledViewPool cellPool = new RecyclerView.RecycledViewPool();

    public BaseExcelPanelAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    /** The view in the fixed top-left corner. */
    public abstract View onCreateTopLeftView();

    public int getTopItemViewType(int position) {
        return 0;
    }

    public int getLeftItemViewType(int position) {
        return 0;
    }

    public int getCellItemViewType(int verticalPosition, int horizontalPosition) {
        return 0;
    }

    /** Replaces all data; majorData holds one list of cells per left item (row). */
    public void setAllData(@Nullable List<L> leftData, @Nullable List<T> topData, @Nullable List<List<M>> majorData) {
        this.leftData = leftData == null ? Collections.<L>emptyList() : new ArrayList<>(leftData);
        this.topData = topData == null ? Collections.<T>emptyList() : new ArrayList<>(topData);
        this.majorData = majorData == null ? Collections.<List<M>>emptyList() : new ArrayList<>(majorData);
        notifyDataSetChanged();
    }

    @Nullable
    public T getTopItem(int position) {
        return position >= 0 && position < topData.size() ? topData.get(position) : null;
    }

    @Nullable
    public L getLeftItem(int position) {
        return position >= 0 && position < leftData.size() ? leftData.get(position) : null;
    }

    @Nullable
    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        if (verticalPosition < 0 || verticalPosition >= majorData.size()) return null;
        List<M> row = majorData.get(verticalPosition);
        return row != null && horizontalPosition >= 0 && horizontalPosition < row.size()
                ? row.get(horizontalPosition) : null;
    }

    public int getTopCount() {
        return topData.size();
    }

    public int getLeftCount() {
        return leftData.size();
    }

    /** Rebinds the headers and every cell. */
    public void notifyDataSetChanged() {
        topAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
        columnsAdapter.notifyDataSetChanged();
    }

    /** While enabled, reaching the first column asks the panel's listener for earlier data. */
    public void enableHeader() {
        headerEnabled = true;
    }

    public void disableHeader() {
        headerEnabled = false;
    }

    /** While enabled, reaching the last column asks the panel's listener for more data. */
    public void enableFooter() {
        footerEnabled = true;
    }

    public void disableFooter() {
        footerEnabled = false;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    void attach(@Nullable ExcelPanel panel) {
        excelPanel = panel;
    }

    RecyclerView.Adapter<?> getTopAdapter() {
        return topAdapter;
    }

    RecyclerView.Adapter<?> getLeftAdapter() {
        return leftAdapter;
    }

    RecyclerView.Adapter<?> getColumnsAdapter() {
        return columnsAdapter;
    }

    private class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return topData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getTopItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = onCreateTopViewHolder(parent, viewType);
            if (excelPanel != null) excelPanel.fitColumnWidth(holder.itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindTopViewHolder(holder, position);
        }
    }

    private class LeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return leftData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getLeftItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return onCreateLeftViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindLeftViewHolder(holder, position);
        }
    }

    /** The cells of one column, one per row. */
    private class CellsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int column = RecyclerView.NO_POSITION;

        @Override
        public int getItemCount() {
            return column < 0 ? 0 : majorData.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getCellItemViewType(position, column);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = onCreateCellViewHolder(parent, viewType);
            if (excelPanel != null) excelPanel.fitColumnWidth(holder.itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindCellViewHolder(holder, position, column);
        }
    }

    private static final class ColumnHolder extends RecyclerView.ViewHolder {
        ColumnHolder(RecyclerView columnView) {
            super(columnView);
        }
    }

    /** The panel's horizontal list: each item is a vertical RecyclerView holding one column. */
    private class ColumnsAdapter extends RecyclerView.Adapter<ColumnHolder> {
        @Override
        public int getItemCount() {
            return topData.size();
        }

        @NonNull
        @Override
        public ColumnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView columnView = new RecyclerView(parent.getContext());
            int width = excelPanel != null ? excelPanel.getColumnWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            columnView.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            columnView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.VERTICAL, false));
            columnView.setRecycledViewPool(cellPool);
            columnView.setAdapter(new CellsAdapter());
            if (excelPanel != null) excelPanel.registerColumn(columnView);
            return new ColumnHolder(columnView);
        }

        @Override
        public void onBindViewHolder(@NonNull ColumnHolder holder, int position) {
            RecyclerView columnView = (RecyclerView) holder.itemView;
            CellsAdapter cells = (CellsAdapter) columnView.getAdapter();
            cells.column = position;
            cells.notifyDataSetChanged();
            if (excelPanel != null) excelPanel.alignColumn(columnView);
        }
    }
}
