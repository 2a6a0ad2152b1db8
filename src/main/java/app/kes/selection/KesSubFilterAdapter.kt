/*
 * RecyclerView adapter for a hierarchy of checkable items: items holds the whole tree,
 * visibleItems holds the one level currently shown. Clicking a row's checkbox flips the item's
 * flag and fires onSelectionChanged, then onChanged, while clicking the row fires onItemOpened;
 * selectFirstVisible moves the shown level one step up and reports the new parent through
 * onParentChanged. Checked state lives on the item objects themselves, so every read and write of
 * it goes through items, whatever level is shown.
 */
package app.kes.selection

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.BaseViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.library.filters.kes.core.presenter.KesFilterPresenter

class KesSubFilterAdapter(
        var items: List<ControllableItemDTO>,
        val onChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * By default only items that have a code and whose depth from KesFilterPresenter.getDepth is 0
     * are shown.
     */
    var visibleItems: List<ControllableItemDTO> = prepareVisibleItem(items)
    /**
     * firstItem marks the starting level; selectFirstVisible stops going up once the first visible
     * item has this id. It stays null with the primary constructor.
     */
    var firstItem: ControllableItemDTO? = null
    var currentItem: ControllableItemDTO? = null

    /**
     * Starts at the level picked by KesFilterPresenter.ItemFilter for item instead of the root
     * level; first() throws if nothing passes that filter.
     */
    constructor(items: List<ControllableItemDTO>,
                item: ControllableItemDTO,
                onChanged: () -> Unit)
            : this(items, onChanged) {
        visibleItems = items.asSequence().filter(KesFilterPresenter.ItemFilter(item)).toList()
        firstItem = visibleItems.first()
    }

    var onSelectionChanged: ((ControllableItemDTO) -> Unit)? = null
    var onItemOpened: ((ControllableItemDTO) -> Unit)? = null
    var onParentChanged: ((ControllableItemDTO) -> Unit)? = null

    fun getCheckedItems(): List<ControllableItemDTO> {
        return items.filter { it.isChecked }
    }

    fun selectedItems(): List<ControllableItemDTO> = getCheckedItems()

    fun getSelectedItems(): List<ControllableItemDTO> = getCheckedItems()

    fun selectItems(selectedItems: List<ControllableItemDTO>) = setCheckedItems(selectedItems)

    fun setSelectedItems(selectedItems: List<ControllableItemDTO>) = setCheckedItems(selectedItems)

    /** Unchecks the item with the id of [item]. */
    fun removeItem(item: ControllableItemDTO) {
        findAndApply(items, item) { it.isChecked = false }
    }

    fun setCheckedItems(selectedItems: List<ControllableItemDTO>) {
        // Matching is by id, not identity, and every item absent from selectedItems is unchecked,
        // so passing an empty list clears all checks.
        val ids = selectedItems.map(ControllableItemDTO::id)
        this.items.forEach { it.isChecked = ids.contains(it.id) }
        notifyDataSetChanged()
    }

    private fun ItemViewHolder.itemTitle(phone: ControllableItemDTO) {
        val title = "${phone.code} ${phone.name}"
        containerView.findViewById<TextView>(R.id.tvItemTitle).text = title
    }

    private fun ItemViewHolder.itemSelect(phone: ControllableItemDTO) {
        val selected = phone.isChecked
        containerView.findViewById<CheckBox>(R.id.checkboxKes1).isChecked = selected
    }

    private fun ItemViewHolder.itemArrow(phone: ControllableItemDTO) {
        // The arrow shows when some item names this one as its parent; this scans all items for
        // each bound row.
        val arrow = items.any { it.parentId != null && it.parentId == phone.id }
        containerView.findViewById<ImageView>(R.id.ivItemArrow)
                .visibility = if (arrow) View.VISIBLE else View.GONE
    }

    private fun ItemViewHolder.itemClick(phone: ControllableItemDTO) {
        // Listeners are set again on every bind, because recycled holders would otherwise keep
        // acting on the item they showed before.
        containerView.findViewById<CheckBox>(R.id.checkboxKes1)
                .setOnClickListener {
                    phone.isChecked = !phone.isChecked
                    onSelectionChanged?.invoke(phone)
                    onChanged()
                }

        containerView.findViewById<RelativeLayout>(R.id.rlKesItemPhone)
                .setOnClickListener {
                    onItemOpened?.invoke(phone)
                }
    }

    /**
     * Keeps the input order while dropping items that isFirst rejects.
     */
    private fun prepareVisibleItem(items: List<ControllableItemDTO>): ArrayList<ControllableItemDTO> {
        val list = ArrayList<ControllableItemDTO>()
        items.forEach { item ->
            if (isFirst(item, items)) {
                list.add(item)
            }
        }
        return list
    }

    private fun isFirst(item: ControllableItemDTO, items: List<ControllableItemDTO>): Boolean {
        // Items without a code are never shown on the starting level.
        if (item.code == null) {
            return false
        }
        return KesFilterPresenter.getDepth(0, item, items) == 0
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as ItemViewHolder) {
            val phone = visibleItems[position]
            itemTitle(phone)
            itemSelect(phone)
            itemArrow(phone)
            itemClick(phone)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(parent: ViewGroup) : BaseViewHolder<ControllableItemDTO>(
            R.layout.item_library_kes_phone, parent
    )

    // Goes one level up in the hierarchy; returns true when already at the starting level or on failure
    fun selectFirstVisible(): Boolean {
        try {
            // An empty visibleItems throws here, and the catch below turns that into true.
            if (visibleItems[0].id != firstItem?.id
            ) {
                if (visibleItems.isNotEmpty()) {
                    val phone = visibleItems[0]
                    currentItem = phone
                    val preLast = KesFilterPresenter.findParent(items, phone)
                    preLast?.let {
                        // Showing the grandparent's children, or the roots when there is none,
                        // puts the parent's own level on screen.
                        val last = KesFilterPresenter.findParent(items, it)
                        visibleItems = if (last == null) {
                            KesFilterPresenter.getRootItems(items)
                        } else {
                            KesFilterPresenter.getChildren(items, last)
                        }
                    } ?: run {
                        // When the first visible item has no parent, the top level is already shown.
                        return true
                    }
                }

                // currentItem is the item that was first before the move, so its parent is the
                // item whose level is now shown.
                val current = currentItem
                val parent = if (current?.parentId == null) {
                    null
                } else {
                    items.firstOrNull {
                        it.id == current?.parentId
                    }
                }
                parent?.let { onParentChanged?.invoke(it) }
                notifyDataSetChanged()
            } else {
                return true
            }

            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
    }

    /**
     * Applies action only to the first item whose id matches, and returns null when none does.
     */
    fun findAndApply(list: List<ControllableItemDTO>, phone: ControllableItemDTO,
                     action: (ControllableItemDTO) -> Unit): Unit? {
        val found = list.firstOrNull { phone.id == it.id }
        return found?.let(action)
    }
}
