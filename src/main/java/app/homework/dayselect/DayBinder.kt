/*
 * Binds one day row by reading the holder's item as a DaySelectionUIModel, showing it bold in
 * black when selected and plain in dark gray otherwise. Payloads are ignored, so every rebind
 * redraws both the text and the style.
 */
package app.homework.dayselect

import android.graphics.Typeface
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.teacher.homework.DaySelectionUIModel
import ru.talrilix.school.databinding.ItemDaySelectBinding

class DayBinder(val holder: AdapterDelegateViewBindingViewHolder<*, *>) : (List<Any>) -> Unit {
    override fun invoke(payloads: List<Any>) {
        val binding = holder.binding as ItemDaySelectBinding
        val dayTextView = binding.dayText
        
        val day = holder.item as DaySelectionUIModel

        dayTextView.text = day.day.toDayText()
        // Both branches set colour and typeface because a recycled row view keeps the style of the
        // day it showed before.
        if (day.isSelected) {
            dayTextView.setTextColorRes(R.color.black)
            dayTextView.typeface = Typeface.DEFAULT_BOLD
        } else {
            dayTextView.setTextColorRes(R.color.dark_gray)
            dayTextView.typeface = Typeface.DEFAULT
        }

    }

}
