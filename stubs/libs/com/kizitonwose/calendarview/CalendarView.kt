// Stand-in for com.kizitonwose:CalendarView 1.x (CalendarView), not served by any registry (2.x has
// another package and API): a list of months from setup's start to end month, each drawn as an
// optional header and week rows of day cells that the app's binders fill. Written for this project
// from its callers.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Layout of one day cell; required before [setup]. */
    var dayViewResource: Int = 0
    /** Layout of the header above each month; 0 shows no header. */
    var monthHeaderResource: Int = 0
    /**
     * Plain fields in this stub: changing a binder, resource or orientation after setup changes
     * nothing until views are created or bound again, and orientation is read only when setup
     * finds no layout manager or a month view is created; in the library, setting these after
     * setup updates the shown calendar.
     */
    var dayBinder: DayBinder<*>? = null
    /**
     * There is no footer here: the library also has monthFooterResource and monthFooterBinder,
     * drawn under the week rows with this same binder type.
     */
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
    var orientation: Int = RecyclerView.VERTICAL

    private var months: List<CalendarMonth> = emptyList()

    /** Builds the months from [startMonth] to [endMonth] and shows them. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        require(!endMonth.isBefore(startMonth)) { "endMonth $endMonth is before startMonth $startMonth" }
        val list = ArrayList<CalendarMonth>()
        var month = startMonth
        while (!month.isAfter(endMonth)) {
            list.add(buildMonth(month, firstDayOfWeek))
            month = month.plusMonths(1)
        }
        months = list
        // A layout manager set before setup is kept here, unlike the library, which installs its
        // own.
        if (layoutManager == null) layoutManager = LinearLayoutManager(context, orientation, false)
        adapter = MonthAdapter()
    }

    private fun buildMonth(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        val first = yearMonth.atDay(1)
        val last = yearMonth.atEndOfMonth()
        val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        var date = first.minusDays(lead.toLong())
        val weeks = ArrayList<List<CalendarDay>>()
        while (!date.isAfter(last)) {
            val week = ArrayList<CalendarDay>(7)
            repeat(7) {
                val owner = when {
                    date.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                    date.isAfter(last) -> DayOwner.NEXT_MONTH
                    else -> DayOwner.THIS_MONTH
                }
                week.add(CalendarDay(date, owner))
                date = date.plusDays(1)
            }
            weeks.add(week)
        }
        return CalendarMonth(yearMonth, weeks)
    }

    private fun indexOf(month: YearMonth): Int = months.indexOfFirst { it.yearMonth == month }

    fun scrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index < 0) return
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(index, 0) ?: scrollToPosition(index)
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val index = indexOf(month)
        if (index >= 0) smoothScrollToPosition(index)
    }

    /** The first month shown at least partly, or null before setup. */
    fun findFirstVisibleMonth(): CalendarMonth? {
        val index = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        return months.getOrNull(index)
    }

    /** Rebinds every shown day and header, e.g. after the data behind the binders changed. */
    fun notifyCalendarChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun notifyMonthChanged(month: YearMonth) {
        val index = indexOf(month)
        if (index >= 0) adapter?.notifyItemChanged(index)
    }

    /** Rebinds the months that show [date], including as a leading or trailing day. */
    fun notifyDateChanged(date: LocalDate) {
        // The library's notifyDateChanged takes an owner, THIS_MONTH by default, and rebinds only
        // the month that owns the date; here every month that shows the date is rebound.
        months.forEachIndexed { index, month ->
            if (month.weekDays.any { week -> week.any { it.date == date } }) adapter?.notifyItemChanged(index)
        }
    }

    private class MonthHolder(val root: LinearLayout) : RecyclerView.ViewHolder(root) {
        var header: View? = null
        val weekRows = ArrayList<LinearLayout>()
    }

    private inner class MonthAdapter : RecyclerView.Adapter<MonthHolder>() {
        override fun getItemCount(): Int = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val root = LinearLayout(parent.context)
            root.orientation = LinearLayout.VERTICAL
            val width = if (orientation == RecyclerView.VERTICAL) ViewGroup.LayoutParams.MATCH_PARENT else parent.width
            root.layoutParams = RecyclerView.LayoutParams(if (width > 0) width else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            val holder = MonthHolder(root)
            if (monthHeaderResource != 0) {
                val header = LayoutInflater.from(parent.context).inflate(monthHeaderResource, root, false)
                monthHeaderBinder?.let { header.tag = it.create(header) }
                root.addView(header)
                holder.header = header
            }
            return holder
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            holder.header?.let { header ->
                val binder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
                if (binder != null && header.tag !is ViewContainer) header.tag = binder.create(header)
                (header.tag as? ViewContainer)?.let { binder?.bind(it, month) }
            }
            // Months have four to six week rows; rows are added or removed to match.
            val inflater = LayoutInflater.from(holder.root.context)
            while (holder.weekRows.size < month.weekDays.size) {
                val row = LinearLayout(holder.root.context)
                row.orientation = LinearLayout.HORIZONTAL
                repeat(7) {
                    val dayView = inflater.inflate(dayViewResource, row, false)
                    val height = dayView.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                    dayView.layoutParams = LinearLayout.LayoutParams(0,
                        if (height == ViewGroup.LayoutParams.MATCH_PARENT) ViewGroup.LayoutParams.WRAP_CONTENT else height, 1f)
                    dayBinder?.let { dayView.tag = it.create(dayView) }
                    row.addView(dayView)
                }
                holder.root.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
                holder.weekRows.add(row)
            }
            holder.weekRows.forEachIndexed { index, row -> row.visibility = if (index < month.weekDays.size) View.VISIBLE else View.GONE }
            val binder = dayBinder as DayBinder<ViewContainer>?
            month.weekDays.forEachIndexed { weekIndex, week ->
                val row = holder.weekRows[weekIndex]
                week.forEachIndexed { dayIndex, day ->
                    val dayView = row.getChildAt(dayIndex)
                    if (binder != null && dayView.tag !is ViewContainer) dayView.tag = binder.create(dayView)
                    (dayView.tag as? ViewContainer)?.let { binder?.bind(it, day) }
                }
            }
        }
    }
}
