/*
 * Removes the attachment at the given index and hands the adapter a new copy of the fragment's
 * list.
 */
package tech_support

import ru.talrilix.school.ui.common.tech_support.TechSupportFragment

internal class RemoveItemRef(private val fragment: TechSupportFragment) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        if (fragment.attachments.isNotEmpty()) {
            fragment.attachments.removeAt(index)
        }
        fragment.attachmentsAdapter.setItems(ArrayList(fragment.attachments))
    }
}
