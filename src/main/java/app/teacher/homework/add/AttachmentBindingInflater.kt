/*
 * Creates the view binding for one attachment row in a list.
 */
package app.teacher.homework.add

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemAttachmentBinding

object AttachmentBindingInflater : (LayoutInflater, ViewGroup) -> ItemAttachmentBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup): ItemAttachmentBinding {
        // attachToRoot is false so that the list itself adds the row view later.
        return ItemAttachmentBinding.inflate(inflater, parent, false)
    }
}
