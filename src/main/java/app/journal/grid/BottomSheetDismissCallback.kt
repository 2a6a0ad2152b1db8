/*
 * Listens to the bottom sheet's state changes and clears the grid fragment's selection once the
 * sheet becomes hidden; slide progress is ignored.
 */
package app.journal.grid

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A dismiss callback with owner reference
 *
 * @property fragment owner
 */
class BottomSheetDismissCallback : BottomSheetBehavior.BottomSheetCallback {

    val fragment: JournalGridFragment

    constructor(fragment: JournalGridFragment) {
        this.fragment = fragment
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {}

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Any other state, such as collapsed or expanded, leaves the selection in place.
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            fragment.clearSelection()
        }
    }
}
