/*
 * Forwards a row click to the callback with the bound student and school.
 */
package app.diary.select

import android.view.View

class ItemClickListener(
        private val owner: DiaryItemBinder
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        owner.initializer.callback.invoke(owner.holder.item.student, owner.holder.item.school)
    }
}
