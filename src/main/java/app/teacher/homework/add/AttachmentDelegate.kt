/*
 * Configures an attachment row's view holder by installing an AttachmentItemBinder as its bind
 * callback. The onDelete and onBind lambdas are kept here so that the binder, which holds this
 * delegate, can reach them.
 */
package app.teacher.homework.add

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkTaskAttachUIModel
import ru.talrilix.school.databinding.ItemTeacherAttachmentBinding

class AttachmentDelegate(
    val onDelete: (TeacherHomeworkTaskAttachUIModel) -> Unit,
    val onBind: (TeacherHomeworkTaskAttachUIModel) -> Unit
) : (AdapterDelegateViewBindingViewHolder<TeacherHomeworkTaskAttachUIModel, ItemTeacherAttachmentBinding>) -> (Unit) {

    /**
     * Runs once per created holder, and the binder registered here is then called on every bind
     * with the holder's current item.
     */
    override operator fun invoke (viewHolder: AdapterDelegateViewBindingViewHolder<TeacherHomeworkTaskAttachUIModel, ItemTeacherAttachmentBinding>) {
        viewHolder.bind(AttachmentItemBinder(this, viewHolder))
    }
}
