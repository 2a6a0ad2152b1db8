/*
 * Lists the chosen items, each with a remove button that hands the item to removeListener. The
 * adapter never edits its own list on removal; the caller must pass a new list through updateData,
 * which swaps the reference and rebinds every row.
 */
package app.kes.selection

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.BaseViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO

class SelectedItemsAdapter(private val removeListener: (ControllableItemDTO) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<ControllableItemDTO> = ArrayList()

    fun updateData(items: List<ControllableItemDTO>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as SelectedItemViewHolder) {
            val phone = items[position]
            itemTitle(phone)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SelectedItemViewHolder(parent)
    }

    inner class SelectedItemViewHolder(parent: ViewGroup) : BaseViewHolder<ControllableItemDTO>(
            R.layout.item_kes_selected, parent
    ) {
        init {
            // Bound once per holder; the item is looked up from adapterPosition at click time, so
            // a recycled holder acts on the row it currently shows.
            containerView.findViewById<ImageView>(R.id.ivRemove)
                    .setOnClickListener {
                        val position = adapterPosition
                        // NO_POSITION appears while the row is being removed or before layout, and
                        // such clicks are ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            removeListener(items[position])
                        }
                    }
        }

        fun itemTitle(phone: ControllableItemDTO) {
            val title = "${phone.code} ${phone.name}"
            containerView.findViewById<TextView>(R.id.tvTitle).text = title
        }
    }
}
