/*
 * Saves the tapped tile's bind-time position as the selected position, or 0 if that position is
 * out of range. It then reports the section name with its tab index.
 */
package app.library.adapter

import android.view.View

class SectionClickListener(
    private val section: String,
    private val adapter: LibrarySectionsAdapter,
    private val sectionPosition: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.selectedPosition =
            if (sectionPosition in adapter.sections.indices) sectionPosition else 0
        adapter.onSectionClick(section, adapter.selectedTabIndex)
    }
}
