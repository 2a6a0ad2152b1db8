package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkEntryAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import v0.a.a.a.v0.m.n1.c

/**
 * Binds one attachment row: the file name and the click on it.
 */
class AttachmentBinder(val setup: AttachSetup, val holder: a<*, *>) : (List<Any?>) -> Unit {
    override fun invoke(list: List<Any?>) {
        // Expects the holder to carry an ItemAttachmentBinding; any other binding fails the cast.
        val binding = holder.binding as ItemAttachmentBinding
        binding.tvFileName.text = (holder.item as HomeworkEntryAttachUIModel).name
        // Clicking the file name hands the attachment to the setup's action
        c.x1(binding.tvFileName, AttachClickHandler(this))
        // The remove button is always hidden in this read-only row.
        c.h2(binding.btnRemove, false)
    }
}
