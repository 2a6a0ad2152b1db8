/*
 * Inflates an ItemAttachmentBinding using root only for layout params. attachToParent is false
 * because the list adds row views itself.
 */
package app.diary.homework.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemAttachmentBinding

object AttachmentInflater : (LayoutInflater, ViewGroup) -> ItemAttachmentBinding {
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemAttachmentBinding =
        ItemAttachmentBinding.inflate(layoutInflater, root, false)

}
