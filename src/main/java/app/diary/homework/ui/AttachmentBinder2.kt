/*
 * Binds an editable-attachment row: it shows the file name and sends name taps to bindItem. The
 * remove button shows only when the item is editable, and its taps go to inflater.
 */
package app.diary.homework.ui

import app.auth.session.setOnClick
import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding

class AttachmentBinder2(
    val setup: AttachmentAdapterSetup,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any>) -> Unit {

    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding as ItemAttachmentBinding

        binding.tvFileName.text = (holder.item as HomeworkAttachUIModel).name

        binding.tvFileName.apply {
            // The lambda reads holder.item at tap time, so a reused holder reports the item bound
            // last, not the first one it held.
            setOnClick {
                setup.bindItem(holder.item)
            }
        }

        binding.btnRemove.apply {
            setVisible((holder.item as HomeworkAttachUIModel).editable)
            setOnClick {
                setup.inflater(holder.item, holder.item)
            }
        }
    }
}
