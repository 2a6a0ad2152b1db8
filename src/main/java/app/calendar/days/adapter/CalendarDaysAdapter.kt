/*
 * Binds a list of calendar days to day cells and tracks a single selected day. Callers fill
 * calendarDayItems and notify the adapter themselves. Each bind reads the date from the day's
 * first schedule item, shows the day number and the Russian short weekday, and marks the cell
 * selected when the item equals selectedItem. A click records the new selection, asks for both the
 * new and the previously selected positions to be rebound, and then informs every registered
 * OnDayClickListener.
 */
package app.calendar.days.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.calendar.days.model.CalendarDayItem
import app.calendar.days.model.CalendarMode
import app.auth.session.visibleBy
import org.threeten.bp.LocalDateTime
import java.text.DateFormatSymbols
import java.util.Locale
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_calendar_day.*
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO

class CalendarDaysAdapter(
        context:Context,
        private val mode:CalendarMode,
) : RecyclerView.Adapter<CalendarDaysAdapter.CalendarDayViewHolder>()
{
    companion object
    {
        // Fixed Russian locale, so weekday names don't follow the device language.
        val RU_LOCALE = Locale("ru")
    }

    /**
     * Compared by data-class equality during binding, so a day with the same date but different
     * schedule items is not shown as selected.
     */
    var selectedItem:CalendarDayItem? = null
    var showTodayTip:Boolean = false
    /**
     * The adapter does not observe this list; whoever changes it must call the matching notify
     * method.
     */
    val calendarDayItems:ArrayList<CalendarDayItem> = arrayListOf()
    val scheduleItems:ArrayList<ScheduleItemDTO> = arrayListOf()
    val dayClickListeners:ArrayList<OnDayClickListener> = arrayListOf()
    val inflater:LayoutInflater = LayoutInflater.from(context)
    /**
     * Captured once when the adapter is created and never refreshed.
     */
    val todayDay = LocalDateTime.now().toLocalDate()
    /**
     * Position of the last clicked cell, -1 until the first click; used to rebind the old cell so
     * it drops its selected state.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int
    {
        return calendarDayItems.size
    }

    override fun onBindViewHolder(holder:CalendarDayViewHolder, position:Int)
    {
        val dateItem = calendarDayItems[position]
        val previousDateItem = if (position > 0) calendarDayItems[position - 1] else null

        dateItem?.run {
            // Inside run the receiver is the day item, so scheduleItems here is the day's own
            // list, not the adapter field; that list must not be empty or indexing throws.
            val date = scheduleItems[0].dateFormatDateTime
            holder.run {
                tvDayOfMonth.text = date.toLocalDate().dayOfMonth.toString()
                // shortWeekdays is indexed by Calendar constants, 1 for Sunday to 7 for Saturday,
                // while DayOfWeek.ordinal runs 0 for Monday to 6 for Sunday; Monday maps to (0+1)
                // mod 7 + 1 = 2 and Sunday to (6+1) mod 7 + 1 = 1.
                tvDayOfWeek.text =
                        DateFormatSymbols(RU_LOCALE).shortWeekdays[date.toLocalDate().dayOfWeek.ordinal
                            .plus(1)
                            .mod(7)
                            .plus(1)]
                tvDayOfMonth.isSelected = dateItem == selectedItem
                // The separator is shown on the first item whose monthValue differs from the
                // previous item's, and never on position 0.
                monthSeparator.visibility =
                        if (previousDateItem != null && previousDateItem.scheduleItems[0].dateFormatDateTime.monthValue != date.monthValue)
                            View.VISIBLE
                        else
                            View.GONE
                // The tip's visibility follows whether the tip is enabled and the cell's date
                // equals todayDay.
                tvTodayTip.visibleBy(showTodayTip && date.toLocalDate() == todayDay)
            }
        }
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): CalendarDayViewHolder = CalendarDayViewHolder(
            inflater.inflate(R.layout.item_calendar_day, parent, false)
    )

    fun getCalendarDayItem(pos:Int):CalendarDayItem = calendarDayItems[pos]

    inner class CalendarDayViewHolder(override val containerView:View) : RecyclerView.ViewHolder(containerView), LayoutContainer
    {
        init
        {
            containerView.setOnClickListener {
                // NO_POSITION is ignored, as happens when the holder's item was removed or a
                // layout is pending.
                val position = adapterPosition.takeIf {
                    it != RecyclerView.NO_POSITION
                }
                position?.let {
                    getCalendarDayItem(it).run {
                        // selectedItem is set before the rebind requests so both cells are redrawn
                        // against the new selection, and the old position is read before it is
                        // overwritten.
                        selectedItem = this
                        notifyItemChanged(position)
                        if (selectedPosition >= 0)
                            notifyItemChanged(selectedPosition)
                        selectedPosition = position
                        // Listeners run after the selection is updated; clicking the already
                        // selected day still notifies them.
                        dayClickListeners.forEach { listener -> listener.onDayClick(this) }
                    }
                }
            }
        }
    }

    interface OnDayClickListener
    {
        fun onDayClick(item:CalendarDayItem)
    }
}
