package app.attendance.calendar

import android.view.View
import app.lesson.types.CompletionState
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.attendance.CalendarDayUiModel
import ru.talrilix.school.databinding.FragmentAttendanceCalendarDayBinding
import java.time.LocalDate

/**
 * Draws the days of the attendance calendar: the day number, a circle for an absence (full or
 * partial) or a holiday, a dot for an event and the selection frame with its tails joining
 * neighbouring selected days.
 *
 * In INFO mode a tap shows the day's details; in SELECTION mode a tap on a selectable day adds it
 * to the selected days or removes it.
 */
class CalendarDayAdapter(
    private val mode: () -> DayMode,
    private val dayData: (LocalDate) -> CalendarDayUiModel?,
    private val selectedDates: () -> MutableSet<LocalDate>,
    private val showDetails: (CalendarDayUiModel?) -> Unit,
    private val isSelectable: (LocalDate) -> Boolean,
    private val isInRange: (LocalDate) -> Boolean
) : DayBinder<CalendarDayAdapter.DayContainer> {

    inner class DayContainer(view: View) : ViewContainer(view) {
        val binding: FragmentAttendanceCalendarDayBinding = FragmentAttendanceCalendarDayBinding.bind(view)
        lateinit var day: CalendarDay

        init {
            view.setOnClickListener {
                if (day.owner != DayOwner.THIS_MONTH || !isInRange(day.date)) return@setOnClickListener
                when (mode()) {
                    DayMode.INFO -> showDetails(dayData(day.date))
                    DayMode.SELECTION -> if (isSelectable(day.date)) {
                        val dates = selectedDates()
                        if (!dates.remove(day.date)) dates.add(day.date)
                        findCalendar(view)?.notifyCalendarChanged()
                    }
                }
            }
        }
    }

    override fun create(view: View): DayContainer = DayContainer(view)

    override fun bind(container: DayContainer, day: CalendarDay) {
        container.day = day
        val binding = container.binding
        val context = binding.root.context
        // Days of the neighbouring months fill the week rows but show nothing.
        if (day.owner != DayOwner.THIS_MONTH) {
            binding.calendarDayText.text = ""
            binding.imageViewCircle.visibility = View.INVISIBLE
            binding.imageViewEvent.visibility = View.INVISIBLE
            binding.imageViewFrame.visibility = View.INVISIBLE
            binding.viewSelectionTailLeft.visibility = View.INVISIBLE
            binding.viewSelectionTailRight.visibility = View.INVISIBLE
            return
        }
        binding.calendarDayText.text = day.date.dayOfMonth.toString()
        binding.calendarDayText.alpha = if (isInRange(day.date)) 1f else 0.4f

        val data = dayData(day.date)
        when {
            data?.absenceType != null -> {
                binding.imageViewCircle.visibility = View.VISIBLE
                // A partial absence (part of the lessons) is a light circle in its ring, a whole day a full one.
                val partial = data.absenceType == CompletionState.PARTIAL
                binding.imageViewCircle.setImageResource(
                    when {
                        data.absenceCreatedByParent && partial -> R.drawable.bg_attendance_day_notified_partial
                        data.absenceCreatedByParent -> R.drawable.bg_attendance_day_notified
                        partial -> R.drawable.bg_attendance_day_absent_partial
                        else -> R.drawable.bg_attendance_day_absent
                    }
                )
            }
            data?.isHoliday == true -> {
                binding.imageViewCircle.visibility = View.VISIBLE
                binding.imageViewCircle.setImageResource(R.drawable.bg_attendance_day_holiday)
            }
            else -> binding.imageViewCircle.visibility = View.INVISIBLE
        }
        binding.imageViewEvent.visibility = if (data?.hasEvent == true) View.VISIBLE else View.INVISIBLE

        val dates = selectedDates()
        val selected = mode() == DayMode.SELECTION && day.date in dates
        binding.imageViewFrame.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        binding.viewSelectionTailLeft.visibility =
            if (selected && day.date.minusDays(1) in dates && day.date.dayOfWeek.value != 1) View.VISIBLE else View.INVISIBLE
        binding.viewSelectionTailRight.visibility =
            if (selected && day.date.plusDays(1) in dates && day.date.dayOfWeek.value != 7) View.VISIBLE else View.INVISIBLE
        binding.calendarDayText.setTextColor(
            context.getColor(if (data?.absenceType == CompletionState.COMPLETE || selected) R.color.white else R.color.black)
        )
    }

    private fun findCalendar(child: View): CalendarView? {
        var parent = child.parent
        while (parent != null) {
            if (parent is CalendarView) return parent
            parent = parent.parent
        }
        return null
    }
}
