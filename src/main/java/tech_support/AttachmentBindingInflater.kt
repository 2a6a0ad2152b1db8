/*
 * Inflates the attachment row's view binding from an inflater and parent view, serving as the
 * row's binding factory.
 */
package tech_support

import android.view.LayoutInflater
import android.view.ViewGroup
import ru.talrilix.school.databinding.ItemAttachmentBinding

internal object AttachmentBindingInflater : Function2<LayoutInflater, ViewGroup, ItemAttachmentBinding> {
    /**
     * Passing false leaves attaching the view to the caller.
     */
    override fun invoke(layoutInflater: LayoutInflater, root: ViewGroup): ItemAttachmentBinding =
        ItemAttachmentBinding.inflate(layoutInflater, root, false)
}
