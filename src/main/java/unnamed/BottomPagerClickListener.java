/*
 * Click handler for the journal grid's bottom cell pager that acts only while the grid has a cell
 * being edited. Mode 1 appends a new mark-setting fragment for that cell to the pager adapter,
 * refreshes the adapter, scrolls to the new last page, shows the tab indicator and updates the
 * floating button. Mode 0 hides the keyboard of the mark fragment on the current page and then
 * saves the edited cell. Both modes find the pager and tab views through the fragment's cached
 * view lookup.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.journal.grid.JournalGridFragment;
import app.journal.grid.cell.model.Cell;
import app.journal.grid.module.SetMarksScreenParams;
import app.journal.marks.phone.SetMarkTabletFragment;
import f.a.a.a.b.mark.base.InputAwareDialogFragment;
import app.ui.pager.StatePagerAdapter;
import ru.talrilix.school.R;

/**
 * Bottom pager callbacks of the journal grid
 */
public final class BottomPagerClickListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    public BottomPagerClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            default:
                throw null;

            case 1: {
                JournalGridFragment grid = (JournalGridFragment) this.activity;
                Cell activeCell = grid.getEditCell();
                // Without an edit cell or an adapter, nothing is added and the click is ignored.
                if (activeCell != null) {
                    StatePagerAdapter tabDataAdapter = grid.getCellPagerAdapter();
                    if (tabDataAdapter != null) {
                        List cellList = ((JournalGridFragment) this.activity).getPresenter().getControlForms();
                        // The control forms are shallow-copied into a new ArrayList. Adding or
                        // removing forms in the presenter's list later does not change the list
                        // held by the screen params.
                        ArrayList adaptiveCellList = new ArrayList<>(cellList);

                        SetMarkTabletFragment markFragment = SetMarkTabletFragment.Companion.newInstance(null, new SetMarksScreenParams(activeCell, adaptiveCellList));
                        // The fragment goes straight into the adapter's items list, and the
                        // adapter is refreshed only after this add so the refresh sees the new
                        // item.
                        tabDataAdapter.items.add(markFragment);

                        StatePagerAdapter adapter = ((JournalGridFragment) this.activity).getCellPagerAdapter();
                        if (adapter != null) {
                            adapter.refreshData();
                        }

                        /*
                            change visible tab index
                         */

                        ViewPager pager = (ViewPager) ((JournalGridFragment) this.activity)._$_findCachedViewById(R.id.vpBottom);
                        StatePagerAdapter currentAdapter = ((JournalGridFragment) this.activity).getCellPagerAdapter();
                        // The last index is count minus one. With three pages after the add, the
                        // pager smoothly scrolls to index 2, which is the new mark fragment.
                        pager.setCurrentItem(currentAdapter.getCount() - 1, true);
                        TabLayout tabIndicator = (TabLayout) ((JournalGridFragment) this.activity)._$_findCachedViewById(R.id.tabIndicator);
                        tabIndicator.setVisibility(View.VISIBLE);

                        /*
                            update bottom bar controls
                         */

                        ((JournalGridFragment) this.activity).updateFab(false);
                    }
                }
                return;
            }

            case 0: {
                JournalGridFragment grid = (JournalGridFragment) this.activity;
                if (grid.getEditCell() != null) {
                    StatePagerAdapter adapter = grid.getCellPagerAdapter();
                    Fragment current;
                    if (adapter != null) {
                        ViewPager pager = (ViewPager) grid._$_findCachedViewById(R.id.vpBottom);
                        // The adapter is asked for the fragment at the current index. If there is
                        // no adapter, or the result is not a SetMarkTabletFragment, no keyboard is
                        // hidden.
                        current = adapter.createFragment(pager.getCurrentItem());
                    } else {
                        current = null;
                    }
                    InputAwareDialogFragment markFragment = (SetMarkTabletFragment) (current instanceof SetMarkTabletFragment ? current : null);
                    if (markFragment != null) {
                        markFragment.hideKeyboard();
                    }
                    // The edited cell is saved whether or not a keyboard was hidden.
                    grid.saveCell(grid.getEditCell());
                }
                return;
            }
        }
    }
}
