/*
 * On a click, passes the item currently held by the owner's holder to the owner delegate's onBind,
 * reading both when the click happens.
 */
package app.teacher.homework.add

import android.view.View
import ru.talrilix.school.databinding.ItemTeacherAttachmentBinding

class AttachmentEditClickAction(
    binding: ItemTeacherAttachmentBinding,
    owner: AttachmentItemBinder
) : (View) -> Unit {

    private val owner: AttachmentItemBinder = owner

    override fun invoke(view: View) {
        owner.delegate.onBind(
            owner.holder.item
        )
    }
}
