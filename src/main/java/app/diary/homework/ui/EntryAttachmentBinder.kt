/*
 * Binds a read-only entry attachment row. It shows the name and sends name taps through
 * AttachmentNameClickListener to the setup's bind callback. The remove button is hidden on every
 * bind.
 */
package app.diary.homework.ui

import app.auth.session.setOnClick
import app.auth.session.setVisible
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding

class EntryAttachmentBinder(
    val setup: EntryAttachmentSetup,
    val holder: AdapterDelegateViewBindingViewHolder<*, *>
) : (List<Any?>) -> Unit {

    override fun invoke(payloads: List<Any?>) {
        val binding = holder.binding as ItemAttachmentBinding

        binding.tvFileName.text = (holder.item as HomeworkEntryAttachUIModel).name

        binding.tvFileName.apply {
            setOnClick(AttachmentNameClickListener(this@EntryAttachmentBinder))
        }

        binding.btnRemove.apply {
            // AttachmentBinder2 binds this same layout and can show this button, so it is hidden
            // explicitly here.
            setVisible(false)
        }
    }
}
