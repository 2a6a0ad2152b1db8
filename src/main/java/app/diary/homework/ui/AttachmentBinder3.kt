/*
 * Binds an attachment row from a HomeworkAttachUIModel, sending file-name clicks and remove
 * clicks, each with the bound item, to the two callbacks of the AttachmentDelegate that built this
 * binder.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setVisible
import app.auth.session.setOnSingleClickListener

class AttachmentBinder3(
    val parent: AttachmentDelegate,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {
    /**
     * Payloads are ignored, so every bind rewrites the whole row. holder.item must be a
     * HomeworkAttachUIModel or the cast throws.
     */
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemAttachmentBinding) {
            tvFileName.text = (holder.item as HomeworkAttachUIModel).name
            tvFileName.setOnSingleClickListener {
                parent.inflater(holder.context, holder.item!!)
            }
            btnRemove.setVisible((holder.item as HomeworkAttachUIModel).editable)
            btnRemove.setOnSingleClickListener {
                parent.parent(holder.item!!)
            }
        }
    }
}
