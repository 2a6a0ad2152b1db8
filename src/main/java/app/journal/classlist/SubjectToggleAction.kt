/*
 * On a subject tap, flips the item's isShow in place and then reports the item to the fragment.
 */
package app.journal.classlist

import android.view.View

class SubjectToggleAction(private val holder: SubjectNameBinder) : ((View) -> Unit) {

    override fun invoke(view: View) {
        val item = this.holder.holder.item
        // The flip must come first, because selectSubject reads true as expand and false as
        // collapse.
        item.isShow = !item.isShow
        this.holder.callback.callback(item)
    }
}
