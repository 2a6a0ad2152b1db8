/*
 * Reports a row click by calling the owning adapter's onItemClick. It passes the calendarLessonId
 * of the item that was bound when this listener was made.
 */
package app.lessons.conduction

import android.view.View
import f.a.a.a.v1.j0.conductions.view.ConductionListItemViewModel as ConductionItemViewModel

class ConductionClickListener(
        private val holder: ConductionAdapter.ConductionHolder,
        private val item: ConductionItemViewModel
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.adapter.onItemClick(item.calendarLessonId)

    }

}
