/*
 * A scrollable TabLayout whose tabs mirror a list of items, each tab labelled with its item's
 * toString. populateTabs replaces the tabs, the items list and an item-to-index map together, so
 * each item's index matches its tab position. selectTab with notify false removes the layout's own
 * TabSelectedListener around the selection, so that listener does not see the change.
 */
package ru.talrilix.school.library.journal.ui.widgets

import android.content.Context
import android.util.AttributeSet
import app.ui.text.TabSelectedListener

open class ItemTabLayout<T>(
    context: Context,
    attrs: AttributeSet
) : com.google.android.material.tabs.TabLayout(context, attrs) {

    var onItemSelectedListener: ((Int, T) -> Unit)? = null

    val items = ArrayList<T>()
    private val itemPositions = HashMap<T, Int>()

    private val tabSelectedListener = TabSelectedListener(this)

    /**
     * Throws when no tab is selected, because selectedTabPosition is then -1.
     */
    val selectedItem: T
        get() = items[selectedTabPosition]

    /**
     * An unknown item maps to -1, which getTabAt rejects, so the method returns false. Equal items
     * map to the last of their indexes.
     */
    fun selectItem(item: T, notify: Boolean): Boolean = selectTab(itemPositions[item] ?: -1, notify)

    fun setItems(list: List<T>) = populateTabs(list, true)

    fun selectTab(position: Int, notify: Boolean): Boolean {
        val tab = getTabAt(position) ?: return false
        if (notify.not()) {
            removeOnTabSelectedListener(tabSelectedListener)
            tab.select()
            addOnTabSelectedListener(tabSelectedListener)
        } else tab.select()
        return true
    }

    fun populateTabs(items: List<T>, selectFirst: Boolean) {
        removeAllTabs()
        this.items.clear()
        this.items.addAll(items)
        itemPositions.clear()
        items.indices.forEach { i ->
            val item = items[i]
            addTab(newTab().setText(item.toString()), false)
            itemPositions[item] = i
        }
        getTabAt(0)?.let { tab ->
            if (selectFirst) tab.select()
        }
    }

    init {
        tabMode = MODE_SCROLLABLE
        addOnTabSelectedListener(tabSelectedListener)
    }
}
