/*
 * Inflates one teacher attachment row and wraps it in its view binding. The parent supplies layout
 * parameters only, since attachToRoot is false, and the caller adds the view. One shared stateless
 * instance serves every call.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.R
import ru.talrilix.school.databinding.ItemTeacherAttachmentBinding

class AttachmentBindingInflater2 : (LayoutInflater, ViewGroup) -> ItemTeacherAttachmentBinding {

    override fun invoke(layout: LayoutInflater, parent: ViewGroup): ItemTeacherAttachmentBinding =
        ItemTeacherAttachmentBinding
            .bind(layout.inflate(
                R.layout.item_teacher_attachment,
                parent,
                false
            ))

    companion object {
        val instance = AttachmentBindingInflater2()
    }
}
