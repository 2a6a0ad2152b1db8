// Stand-in for cn.zhouchaoyuan:excelpanel (ExcelPanel), not served by any registry: a spreadsheet-like
// panel with a fixed top-left view, a top header row, a left header column and columns of cells that
// scroll together, asking for more data when scrolled to either end. Written for this project from
// its callers.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ExcelPanel extends FrameLayout {

    /** Told when the panel is scrolled to its last column (more) or its first column (history). */
    public interface OnLoadMoreListener {
        void onLoadMore();

        void onLoadHistory();
    }

    /** Scrolls a list by a distance in pixels. */
    public static class ScrollHelper {
        public void scrollToPosition(@NonNull RecyclerView recyclerView, int dx, int dy) {
            recyclerView.scrollBy(dx, dy);
        }
    }

    private final RecyclerView topRecyclerView;
    private final RecyclerView leftRecyclerView;
    /** Horizontal list of columns; each column is a vertical list of cells. */
    private final RecyclerView contentView;
    private final LinearLayoutManager layoutManager;
    private final ScrollHelper scrollHelper = new ScrollHelper();
    private final int columnWidth;
    private final int leftCellWidth;
    private final FrameLayout topLeftContainer;

    @Nullable
    private BaseExcelPanelAdapter<?, ?, ?> adapter;
    @Nullable
    private OnLoadMoreListener onLoadMoreListener;
    private final List<RecyclerView> columns = new ArrayList<>();
    private boolean syncing;
    private boolean atStart;
    private boolean atEnd;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int defaultWidth = Utils.dp2px(56, context);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExcelPanel, 0, 0);
        try {
            leftCellWidth = (int) array.getDimension(R.styleable.ExcelPanel_left_cell_width, defaultWidth);
            columnWidth = (int) array.getDimension(R.styleable.ExcelPanel_normal_cell_width, defaultWidth);
        } finally {
            array.recycle();
        }

        topLeftContainer = new FrameLayout(context);
        topRecyclerView = new RecyclerView(context);
        topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        leftRecyclerView = new RecyclerView(context);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        contentView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        contentView.setLayoutManager(layoutManager);

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(leftRecyclerView, new LayoutParams(leftCellWidth, LayoutParams.MATCH_PARENT));
        addView(topRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(topLeftContainer, new LayoutParams(leftCellWidth, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        // The top header and the columns scroll sideways together.
        RecyclerView.OnScrollListener horizontal = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dx != 0 && !syncing) {
                    syncing = true;
                    (recyclerView == contentView ? topRecyclerView : contentView).scrollBy(dx, 0);
                    syncing = false;
                }
                checkEnds();
            }
        };
        contentView.addOnScrollListener(horizontal);
        topRecyclerView.addOnScrollListener(horizontal);
        leftRecyclerView.addOnScrollListener(vertical);
    }

    /** The left header and every column scroll up and down together. */
    private final RecyclerView.OnScrollListener vertical = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy == 0 || syncing) return;
            syncing = true;
            if (recyclerView != leftRecyclerView) leftRecyclerView.scrollBy(0, dy);
            for (RecyclerView column : columns) {
                if (column != recyclerView && column.getParent() != null) column.scrollBy(0, dy);
            }
            syncing = false;
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top header's height comes from the top-left view, or else from the header items.
        measureChild(topLeftContainer, widthMeasureSpec, heightMeasureSpec);
        measureChild(topRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int topHeight = Math.max(topLeftContainer.getMeasuredHeight(), topRecyclerView.getMeasuredHeight());
        ((LayoutParams) topRecyclerView.getLayoutParams()).leftMargin = leftCellWidth;
        ((LayoutParams) topLeftContainer.getLayoutParams()).height = topHeight > 0 ? topHeight : LayoutParams.WRAP_CONTENT;
        LayoutParams left = (LayoutParams) leftRecyclerView.getLayoutParams();
        left.topMargin = topHeight;
        LayoutParams content = (LayoutParams) contentView.getLayoutParams();
        content.topMargin = topHeight;
        content.leftMargin = leftCellWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(@Nullable BaseExcelPanelAdapter<?, ?, ?> adapter) {
        if (this.adapter != null) this.adapter.attach(null);
        this.adapter = adapter;
        columns.clear();
        topLeftContainer.removeAllViews();
        if (adapter == null) {
            topRecyclerView.setAdapter(null);
            leftRecyclerView.setAdapter(null);
            contentView.setAdapter(null);
            return;
        }
        adapter.attach(this);
        View topLeft = adapter.onCreateTopLeftView();
        if (topLeft != null) {
            topLeftContainer.addView(topLeft, new LayoutParams(LayoutParams.MATCH_PARENT,
                    topLeft.getLayoutParams() != null ? topLeft.getLayoutParams().height : LayoutParams.WRAP_CONTENT));
        }
        topRecyclerView.setAdapter(adapter.getTopAdapter());
        leftRecyclerView.setAdapter(adapter.getLeftAdapter());
        contentView.setAdapter(adapter.getColumnsAdapter());
    }

    @Nullable
    public BaseExcelPanelAdapter<?, ?, ?> getAdapter() {
        return adapter;
    }

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Asks for more data once each time an end is reached, if the adapter allows it. */
    private void checkEnds() {
        int count = layoutManager.getItemCount();
        boolean start = count > 0 && layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        boolean end = count > 0 && layoutManager.findLastCompletelyVisibleItemPosition() == count - 1;
        if (start && !atStart && adapter != null && adapter.isHeaderEnabled() && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadHistory();
        }
        if (end && !atEnd && adapter != null && adapter.isFooterEnabled() && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
        atStart = start;
        atEnd = end;
    }

    /** Index of the first column shown at least partly, or -1 when none is laid out. */
    public int findFirstVisibleColumn() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @NonNull
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @NonNull
    public RecyclerView getContentView() {
        return contentView;
    }

    @NonNull
    public ScrollHelper getScrollHelper() {
        return scrollHelper;
    }

    /** Width of one cell column in pixels. */
    public int getColumnWidth() {
        return columnWidth;
    }

    public int getLeftCellWidth() {
        return leftCellWidth;
    }

    /** Gives a header or cell view the column width, so headers and cells line up. */
    void fitColumnWidth(View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            params.width = columnWidth;
        }
    }

    void registerColumn(RecyclerView column) {
        columns.add(column);
        column.addOnScrollListener(vertical);
    }

    /** Scrolls a freshly bound column to the left header's vertical position. */
    void alignColumn(RecyclerView column) {
        LinearLayoutManager leftLayout = (LinearLayoutManager) leftRecyclerView.getLayoutManager();
        int first = leftLayout.findFirstVisibleItemPosition();
        View firstView = first == RecyclerView.NO_POSITION ? null : leftLayout.findViewByPosition(first);
        LinearLayoutManager columnLayout = (LinearLayoutManager) column.getLayoutManager();
        if (firstView != null && columnLayout != null) {
            columnLayout.scrollToPositionWithOffset(first, firstView.getTop() - leftRecyclerView.getPaddingTop());
        }
    }
}
