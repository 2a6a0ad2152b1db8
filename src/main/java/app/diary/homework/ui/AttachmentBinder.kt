/*
 * Binds an attachment row. It shows the attachment's name and makes the name clickable, so
 * AttachClickHandler passes the holder's current item to AttachSetup.action. It also hides the
 * remove button, so this row offers no removal.
 */
package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import app.auth.session.setOnSingleClickListener
import app.auth.session.setVisible

class AttachmentBinder(val setup: AttachSetup, val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        val binding = holder.binding as ItemAttachmentBinding
        binding.tvFileName.text = (holder.item as HomeworkEntryAttachUIModel).name
        // Clicking the file name hands the attachment to the setup's action
        binding.tvFileName.setOnSingleClickListener(AttachClickHandler(this))
        binding.btnRemove.setVisible(false)
    }
}
