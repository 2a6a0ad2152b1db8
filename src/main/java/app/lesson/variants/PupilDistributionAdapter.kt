/*
 * RecyclerView adapter that lists pupils with their assigned variant and keeps its own editable
 * copy of the items. Callers swap entries through replaceItem, which rebinds that row and reports
 * through onSelectionChanged whether every pupil now has a nonzero variant. Row taps and
 * variant-label taps are passed to the callbacks with the current adapter position and item. A
 * tablet check picks both the row layout and the variant label format.
 */
package app.lesson.variants

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.bindView
import app.auth.session.setVisible
import app.lesson.modal.UiUtils
import ru.talrilix.school.R
import ru.talrilix.school.library.model.ChildInfo

class PupilDistributionAdapter(
    context: Context,
    items: List<ChildInfo>,
    private val onItemClick: ((Int, ChildInfo) -> Unit)?,
    private val onVariantClick: ((Int, ChildInfo) -> Unit)?,
    private val onSelectionChanged: ((Boolean) -> Unit)?
) : RecyclerView.Adapter<PupilDistributionAdapter.PupilViewHolder>() {

    /**
     * The list is copied into an ArrayList, so replaceItem can write by index without changing the
     * caller's list.
     */
    val items = ArrayList(items)
    private val inflater = LayoutInflater.from(context)
    private val resources = context.resources
    /**
     * This format string is filled with the variant number in onBindViewHolder.
     */
    private val variantFormat: String = if (UiUtils.isTablet()) resources.getString(R.string.variant_tablet) else resources.getString(R.string.variant)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: PupilViewHolder, position: Int) {
        items[position].let { item ->
            holder.nameView.value.text = item.child.name
            // The label is shown only for selected pupils who are not absent. Otherwise it is
            // cleared, so a recycled row does not keep an old variant.
            if (item.isSelected && !item.isAbsent) {
                holder.variantView.text = String.format(variantFormat, item.variant)
                holder.variantLayout?.setVisible(true)
            } else {
                holder.variantView.text = ""
                holder.variantLayout?.setVisible(false)
            }
            // Rows for absent pupils are disabled.
            holder.rootView.isEnabled = !item.isAbsent
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PupilViewHolder {
        return PupilViewHolder(inflater.inflate(if(UiUtils.isTablet()) R.layout.item_student_distribution_tablet else R.layout.item_student_distribution, parent, false))
    }

    fun notifySelectionChanged() {
        // Passes true only when no item has variant 0. For an empty list none() returns true, so
        // true is passed.
        onSelectionChanged?.invoke(items.none { it.variant == 0 } )
    }

    fun replaceItem(item: ChildInfo, position: Int) {
        items[position] = item
        notifyItemChanged(position)
        notifySelectionChanged()
    }

    inner class PupilViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val nameView = bindView<TextView>(R.id.tvName)
        val variantView by bindView<TextView>(R.id.tvVariant)
        /**
         * findViewById returns null when the inflated layout has no such view, so every use goes
         * through ?.
         */
        var variantLayout : FrameLayout? = view.findViewById(R.id.variantTabletLayout)

        init {
            view.setOnClickListener {
                // The NO_POSITION check skips taps on a row that is being removed or is not yet
                // laid out.
                if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(adapterPosition, items[adapterPosition])
            }
            variantView.setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION) onVariantClick?.invoke(adapterPosition, items[adapterPosition])
            }
        }
    }
}
