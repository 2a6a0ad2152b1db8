/*
 * Turns tab selection into a call of the layout's onItemSelectedListener with the tab position and
 * the item at that index. Reselecting fires it again, and tab positions must be valid indices into
 * items.
 */
package app.ui.text

import com.google.android.material.tabs.TabLayout
import ru.talrilix.school.library.journal.ui.widgets.ItemTabLayout

class TabSelectedListener<T>(private val layout: ItemTabLayout<T>) : TabLayout.OnTabSelectedListener {

    public override fun onTabReselected(tab: TabLayout.Tab) {
        onTabSelected(tab)
    }

    public override fun onTabSelected(tab: TabLayout.Tab) {
        val position = tab.position
        layout.onItemSelectedListener?.invoke(position, layout.items[position])
    }

    public override fun onTabUnselected(tab: TabLayout.Tab) {

    }

}
