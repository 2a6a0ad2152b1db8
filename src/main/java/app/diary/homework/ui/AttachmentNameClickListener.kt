/*
 * Reports a file-name tap by passing the holder's current item to setup.bind.
 */
package app.diary.homework.ui

import android.view.View

class AttachmentNameClickListener(val binder: EntryAttachmentBinder) : (View) -> Unit {

    override fun invoke(view: View) {
        binder.setup.bind(binder.holder.item)
    }
}
