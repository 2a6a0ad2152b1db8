/*
 * Inflates the attachment row exactly as AttachmentBindingInflater does, with the same signature,
 * so either works as the binding factory.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemAttachmentBinding

object AttachmentItemInflater : (LayoutInflater, ViewGroup) -> ItemAttachmentBinding {

    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemAttachmentBinding {
        return ItemAttachmentBinding.inflate(layoutInflater, root, false)
    }
}
