/*
 * Binds each material's name and selection mark, and turns a row tap into a selection toggle.
 * Selection state lives in SelectableAdapter, and this class only reads it through isSelected and
 * changes it through toggleSelection.
 */
package app.homework.attachment.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.homework.selection.SelectableAdapter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO

/**
 * Homework materials (lesson scenarios) to pick from: a tap toggles the material, and the chosen
 * ones carry a mark.
 */
class HomeworkAttachmentAdapter(
    context: Context?,
    preSelected: List<HomeworkMaterialDTO>,
    selectionListener: SelectableAdapter.SelectionListener?
) : SelectableAdapter<HomeworkMaterialDTO>(context, preSelected, selectionListener) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        MaterialViewHolder(inflater.inflate(R.layout.item_homework_attachment, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as MaterialViewHolder
        val material = items[position]
        // INVISIBLE keeps the mark's space, so names don't shift when a material is toggled.
        holder.selectedView.visibility = if (isSelected(material)) View.VISIBLE else View.INVISIBLE
        // Falls back to name when a material has no title.
        holder.nameView.text = material.title ?: material.name
    }

    inner class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val selectedView: ImageView = itemView.findViewById(R.id.ivSelected)
        val nameView: TextView = itemView.findViewById(R.id.tvName)

        /**
         * The listener is set once per holder. It reads adapterPosition at tap time, so it stays
         * right after rebinding.
         */
        init {
            itemView.findViewById<View>(R.id.rlItem).setOnClickListener {
                val position = adapterPosition
                // The listener hears about the click before the toggle. notifyItemChanged then
                // rebinds the row, so the mark follows the new state.
                listener?.onItemClick(position)
                toggleSelection(items[position])
                notifyItemChanged(position)
            }
        }
    }
}
