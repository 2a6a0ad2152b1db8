/*
 * Shows schedule days as a horizontal strip: a RecyclerView with its own LinearLayoutManager holds
 * a CalendarDaysAdapter, and addScheduleItems groups lessons into one day item per date at either
 * end of the adapter's lists. Callers find positions by date, lesson or month and scroll there.
 * While scrolling, an inner listener reports the month of the middle visible day and asks for more
 * lessons near either end, setting isLoading to true, which the caller must reset before another
 * request can fire.
 */
package ru.talrilix.school.library.journal.calendar_days.ui

import app.calendar.days.model.CalendarDayItem
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.days.adapter.CalendarDaysAdapter
import app.calendar.days.model.CalendarMode
import org.threeten.bp.LocalDate
import ru.talrilix.school.R

class CalendarDaysView : LinearLayout {

    lateinit var adapter: CalendarDaysAdapter

    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    private var calendarEndScrollListener: CalendarEndScrollListener? = null

    var isLoading = false
    val dayItems = ArrayList<CalendarDaysAdapter.OnDayClickListener>()

    var calendarMonthScrollListener: ((Int) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        recyclerView = RecyclerView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            this@CalendarDaysView.layoutManager = LinearLayoutManager(
                getContext(),
                RecyclerView.HORIZONTAL,
                false
            )
            this.layoutManager = this@CalendarDaysView.layoutManager
            addOnScrollListener(ScrollListener())
        }
        addView(recyclerView)
        adapter = CalendarDaysAdapter(
            getContext(),
            CalendarMode.DIVIDED
        )
        recyclerView.adapter = adapter
    }

    /**
     * Returns the first index whose date is on or after the given one, else the last index: with
     * days 1, 3 and 5 March, 2 March gives 1 and 9 March gives 2; an empty adapter gives -1.
     */
    fun findPositionForDate(date: LocalDate): Int {
        var result = -1
        for (i in 0 until adapter.itemCount) {
            val itemDate = adapter.getCalendarDayItem(i).date
            if (date == itemDate) {
                result = i
                break
            }
            if (date.isBefore(itemDate)) {
                result = i
                break
            }
        }
        return if (result == -1) adapter.itemCount - 1 else result
    }

    /**
     * Scrolls the day at this index toward the middle, clicks it and returns its date; a negative
     * index returns null without scrolling, and the index must exist in calendarDayItems.
     */
    fun scrollToDay(day: Int): LocalDate? {
        if (day <= -1) {
            return null
        }

        var position: Int
        // Half the items that fit in the width: 1080 px wide with 120 px items gives 1080 / 120 /
        // 2 = 4, so days 0 to 4 are scrolled to directly; for day 10 the offset is 3, giving 7, or
        // 13 once the first visible item is at or before 7, then clamped to the adapter's range.
        val possibleScrollItems =
            width / (context.resources.getDimensionPixelSize(R.dimen.calendar_days_item_width)) / 2
        if (day <= possibleScrollItems) {
            position = day
        } else {
            val offset = possibleScrollItems - 1
            val layoutManager = recyclerView.layoutManager
            val lm = if (
                layoutManager is LinearLayoutManager
            ) layoutManager
            else null
            val first = lm?.findFirstVisibleItemPosition() ?: -1
            if (first != -1) {
                position = day - offset
                // Scroll past the day when it lies ahead of the first visible item
                if (first <= position) {
                    position = day + offset
                }
            } else {
                position = day - offset
            }
            if (position >= adapter.itemCount) {
                position = adapter.itemCount - 1
            }
            if (position < 0) {
                position = 0
            }
        }
        recyclerView.scrollToPosition(position)
        // scrollToPosition acts on the next layout pass, so the click is posted to run after it; a
        // day with no bound holder by then is not clicked.
        recyclerView.post {
            recyclerView.findViewHolderForAdapterPosition(day)?.itemView?.callOnClick()
        }
        return adapter.calendarDayItems[day]!!.date
    }

    /**
     * Adds lessons to the strip, one day item per date; with toEnd they follow the days already
     * shown, otherwise they go in front of them.
     */
    fun addScheduleItems(items: List<ScheduleItemDTO>, toEnd: Boolean) {
        // Every day item built here holds at least one lesson, which the scroll listener relies on
        // when it reads scheduleItems[0].
        val days = items.groupBy { it.dateFormatDateTime.toLocalDate() }
            .map { CalendarDayItem(it.key, it.value) }
            .sorted()
        if (toEnd) {
            adapter.scheduleItems.addAll(items)
            adapter.calendarDayItems.addAll(days)
        } else {
            adapter.scheduleItems.addAll(0, items)
            adapter.calendarDayItems.addAll(0, days)
        }
        adapter.notifyDataSetChanged()
    }

    /** Index of the day holding the given lesson, or -1 when the strip does not show it. */
    fun findPositionForScheduleItem(item: ScheduleItemDTO): Int =
        adapter.calendarDayItems.indexOfFirst { day -> day.scheduleItems.any { it.id == item.id } }

    /**
     * Scrolls the first day of the month, given as the 1-to-12 Month value, to the start edge; the
     * year is not checked, a missing month falls back to the last item and an empty adapter to 0.
     */
    fun scrollToMonth(month: Int) {
        var position = 0
        for (i in 0 until adapter.itemCount) {
            val itemDate = adapter.getCalendarDayItem(i).date.month
            if (itemDate.value == month) {
                position = i
                break
            } else {
                position = if (adapter.itemCount > 0) adapter.itemCount - 1 else 0
            }
        }
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    fun setCalendarEndScrollListener(calendarEndScrollListener: CalendarEndScrollListener) {
        this.calendarEndScrollListener = calendarEndScrollListener
    }

    /**
     * middlePosition and lastMonth start at 0, the ordinal of January, so a strip that first
     * settles in January reports no month until another month has been seen.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        private var middlePosition: Int = 0
        var lastMonth: Int = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (calendarEndScrollListener != null || calendarMonthScrollListener != null) {
                val adapterItemCount = adapter.itemCount

                val layoutManager = recyclerView.layoutManager
                val firstPosition = if (layoutManager is LinearLayoutManager) layoutManager.findFirstVisibleItemPosition() else -1
                val lastPosition = if (layoutManager is LinearLayoutManager) layoutManager.findLastVisibleItemPosition() else -1
                calendarMonthScrollListener?.let {
                    val newMiddlePosition = (firstPosition + lastPosition) / 2
                    if (newMiddlePosition >= 0 && newMiddlePosition != middlePosition) {
                        middlePosition = newMiddlePosition
                        val date = adapter.getCalendarDayItem(middlePosition)
                            .scheduleItems[0]
                            .dateFormatDateTime.toLocalDate()
                        if (date != null) {
                            if (lastMonth != date.month.ordinal) {
                                lastMonth = date.month.ordinal
                                // The callback gets Month.ordinal, 0 to 11, unlike the 1-to-12
                                // value scrollToMonth takes.
                                it.invoke(lastMonth)
                            }
                        }
                    }
                }
                if (!isLoading && calendarEndScrollListener != null) {
                    // With 40 days, a rightward scroll whose last visible index reaches 34 calls
                    // onEndReached with the date of the last day's first lesson.
                    if (dx > 0 && lastPosition >= adapterItemCount - 6) {
                        isLoading = true
                        val lastDate = adapter.getCalendarDayItem(adapter.itemCount - 1)
                            .scheduleItems[0]
                            .dateFormatDateTime.toLocalDate()
                        if (lastDate != null) {
                            calendarEndScrollListener!!.onEndReached(lastDate)
                        }
                    } else if (dx < 0 && firstPosition <= 6) {
                        isLoading = true
                        val firstDate = adapter.getCalendarDayItem(0)
                            .scheduleItems[0]
                            .dateFormatDateTime.toLocalDate()
                        if (firstDate != null) {
                            calendarEndScrollListener!!.onStartReached(firstDate)
                        }
                    }
                }
            }
        }
    }

    /**
     * showTodayTip was set on the previous adapter, so setShowingTodayTip has to be called again
     * after this.
     */
    fun setMode(mode: CalendarMode) {
        adapter = CalendarDaysAdapter(
            context,
            mode
        )
        recyclerView.adapter = adapter
    }

    fun setShowingTodayTip(isShowing: Boolean) {
        adapter.showTodayTip = isShowing
    }

    interface CalendarEndScrollListener {
        fun onEndReached(lastDate: LocalDate)

        fun onStartReached(firstDate: LocalDate)
    }
}
