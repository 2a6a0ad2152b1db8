/*
 * Mirrors the shrink state of a gesture-driven panel in HomeworkTabletFragment. Collapse passes
 * false to visibleBy for the selected title and count. Expand passes whether the state is EXPANDED
 * for those two, and for the touch layout, and enables the left container only in that state.
 */
package app.journal.homework

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import f.a.a.a.dialog.gesture.ShrinkState
import f.a.a.a.dialog.gesture.ShrinkStateListener
import app.auth.session.visibleBy
import ru.talrilix.school.R
import ru.talrilix.school.library.widget.TouchLayout

class StateViewUpdater(val fragment: HomeworkTabletFragment) : ShrinkStateListener {
    /**
     * Collapse leaves touchLayout and llLeftContainer as they were.
     */
    override fun onStateCollapse(state: ShrinkState) {
        fragment.requireView().findViewById<TextView>(R.id.tvSelectedTitle).apply {
            visibleBy(false)
        }
        fragment.requireView().findViewById<TextView>(R.id.tvSelectedCount).apply {
            visibleBy(false)
        }
    }

    /**
     * This callback may receive a state other than EXPANDED; every view then gets false and the
     * left container is disabled.
     */
    override fun onStateExpand(state: ShrinkState) {
        fragment.requireView().findViewById<TextView>(R.id.tvSelectedTitle).apply {
            visibleBy(state == ShrinkState.EXPANDED)
        }
        fragment.requireView().findViewById<TextView>(R.id.tvSelectedCount).apply {
            visibleBy(state == ShrinkState.EXPANDED)
        }
        fragment.requireView().findViewById<TouchLayout>(R.id.touchLayout).apply {
            visibleBy(state == ShrinkState.EXPANDED)
        }
        fragment.requireView().findViewById<ConstraintLayout>(R.id.llLeftContainer).apply {
            isEnabled = state == ShrinkState.EXPANDED
        }
    }
}
