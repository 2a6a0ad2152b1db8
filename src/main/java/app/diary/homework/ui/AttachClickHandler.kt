/*
 * Passes the holder's item, read at click time, to the setup's action.
 */
package app.diary.homework.ui

import android.view.View

class AttachClickHandler(val binder: AttachmentBinder): (View) -> Unit {
    override fun invoke(it: View) {
        binder.setup.action(binder.holder.item)
    }
}
