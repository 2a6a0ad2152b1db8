/*
 * Accepts an item only when it is an AttachmentUiModel; the list and index are ignored.
 */
package tech_support

import ru.talrilix.school.data.model.ui.tech_support.AttachmentUiModel

internal object AttachmentFilter : Function3<Any?, List<Any>, Int, Boolean> {
    override fun invoke(any: Any?, list: List<Any>, index: Int): Boolean = any is AttachmentUiModel
}
