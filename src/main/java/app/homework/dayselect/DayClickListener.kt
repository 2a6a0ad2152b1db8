/*
 * On each click, reads the holder's current item rather than one captured earlier, so a recycled
 * row reports the day it now shows, and passes it to the initializer's onClick.
 */
package app.homework.dayselect

import android.view.View
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel

class DayClickListener(private val callback: DayItemInitializer, private val holder: AdapterDelegateViewBindingViewHolder<*, *>): (View) -> Unit {
    override fun invoke(view: View) {
        callback.onClick(holder.item as DaySelectionUIModel)
    }
}
