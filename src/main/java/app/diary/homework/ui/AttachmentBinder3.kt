package app.diary.homework.ui

import ru.talrilix.school.data.model.ui.diary_details.HomeworkAttachUIModel
import ru.talrilix.school.databinding.ItemAttachmentBinding
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder as a
import v0.a.a.a.v0.m.n1.h2
import v0.a.a.a.v0.m.n1.x1

/**
 * Binds one attachment row, wiring file-name taps and removal back to the delegate.
 */
class AttachmentBinder3(
    val parent: AttachmentDelegate,
    val holder: a<*, *>
) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        with(holder.binding as ItemAttachmentBinding) {
            tvFileName.text = (holder.item as HomeworkAttachUIModel).name
            tvFileName.x1 {
                // Argument order here is context first, then item, matching
                // AttachmentDelegate.inflater.
                parent.inflater(holder.context, holder.item)
            }
            // Remove button visibility follows the model's editable flag.
            btnRemove.h2((holder.item as HomeworkAttachUIModel).editable)
            btnRemove.x1 {
                parent.parent(holder.item)
            }
        }
    }
}
