package app.journal.marks.phone

import androidx.fragment.app.Fragment
import app.ui.pager.StatePagerAdapter

/**
 * Appends a page to the mark pager and tells the pager and the count listener.
 */
fun StatePagerAdapter.addFragment(fragment: Fragment) {
    items.add(fragment)
    refreshData()
}
