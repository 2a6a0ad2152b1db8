/*
 * On a click, hands the owner holder's current item to the delegate's onDelete; nothing happens
 * while onDelete is null.
 */
package app.teacher.homework.add

import android.view.View

class AttachmentSelectClickAction(
    owner: AttachmentItemBinder
) : (View) -> Unit {

    private val owner: AttachmentItemBinder = owner

    override fun invoke(view: View) {
        owner.delegate.onDelete?.invoke(
            owner.holder.item
        )
    }
}
