/*
 * Lists non-image attachments as rows that the user taps to select or deselect. Selection state
 * lives in the SelectableAdapter base, and each tap toggles it and asks for that row to be rebound
 * so its check mark follows.
 */
package homework.attach.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.homework.selection.SelectableAdapter
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_homework_attachment.*
import ru.talrilix.school.R
import ru.talrilix.school.library.mvp.models.AttachmentDTO

class FileAttachmentAdapter(context: Context?, preSelected: List<AttachmentDTO>, selectionListener: SelectableAdapter.SelectionListener?):
    SelectableAdapter<AttachmentDTO>(context, preSelected, null) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        FileViewHolder(inflater.inflate(R.layout.item_homework_attachment, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FileViewHolder
        val dto = items[position]
        // INVISIBLE rather than GONE keeps the check mark's space, so the name does not shift when
        // the selection changes.
        holder.ivSelected.visibility = if (dto in selectedItems) View.VISIBLE else View.INVISIBLE
        holder.tvName.text = dto?.fileFileName
    }

    inner class FileViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            rlItem.setOnClickListener {
                listener?.onItemClick(adapterPosition)
                toggleSelection(items[adapterPosition])
                // Rebinding the tapped row runs onBindViewHolder again, which redraws the check
                // mark from selectedItems.
                notifyItemChanged(adapterPosition)
            }
        }
    }
}
