/*
 * Inflates the attachment row binding without attaching it, using the parent only for layout
 * parameters.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemAttachmentBinding

object AttachmentBindingInflater : (LayoutInflater, ViewGroup) -> ItemAttachmentBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemAttachmentBinding {
        return ItemAttachmentBinding.inflate(layoutInflater, root, false)
    }
}
