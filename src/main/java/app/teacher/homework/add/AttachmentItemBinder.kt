/*
 * Fills an attachment row from the holder's current item each time the row is bound. The remove
 * button's visibility follows canDelete, and a non-null uri decides between showing the file name
 * and a fixed no-file text. Click actions are rebuilt on every bind from this binder, which
 * carries both the delegate and the holder.
 */
package app.teacher.homework.add

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel
import ru.talrilix.school.databinding.ItemTeacherAttachmentBinding
import app.auth.session.onClick
import app.auth.session.visible

class AttachmentItemBinder(
    val delegate: AttachmentDelegate,
    val holder: AdapterDelegateViewBindingViewHolder<TeacherHomeworkTaskAttachUIModel, ItemTeacherAttachmentBinding>
) : (List<Any>) -> Unit {

    /**
     * The payloads are ignored, so a partial update redraws the whole row.
     */
    override fun invoke(payloads: List<Any>) {
        val item = holder.item

        holder.binding.run {
            btnRemove.visible(item.canDelete)
            btnRemove.onClick(AttachmentSelectClickAction(this@AttachmentItemBinder))

            // Exactly one of the two text views is left visible, so a recycled row never shows a
            // stale name next to the no-file text.
            if (item.uri != null) {
                tvNoFileName.visible(false)
                tvFileName.visible(true)
                tvFileName.text = item.name
                // The file name only gets a click action when a file is attached, and the no-file
                // text gets none.
                tvFileName.onClick(AttachmentEditClickAction(this, this@AttachmentItemBinder))
            } else {
                tvFileName.visible(false)
                tvNoFileName.visible(true)
                tvNoFileName.text = holder.context.getString(R.string.teacher_homework_attach_no)
            }
        }
    }
}
