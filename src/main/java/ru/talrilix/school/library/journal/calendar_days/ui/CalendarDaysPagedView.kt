/*
 * Shows a paged list of calendar days in a horizontal RecyclerView. Through
 * calendarMonthScrollListener it reports the adapter position at the centre of the visible range
 * whenever scrolling moves that centre. Reports are muted while stopScrollEventUntilTouch is true,
 * and the touch listener is given this view. Nothing is reported until a paged list has been set
 * and a listener assigned.
 */
package ru.talrilix.school.library.journal.calendar_days.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.days.model.CalendarDayItem
import app.calendar.days.touch.CalendarDaysTouchListener
import app.calendar.days.adapter.CalendarDaysSelectionAdapter
import app.fragment.recycler.ViewHolderCache
import org.threeten.bp.LocalDate
import kotlinx.android.synthetic.main.view_calendar_days_paged.view.*
import ru.talrilix.school.R

class CalendarDaysPagedView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    private var pagedList: PagedList<CalendarDayItem>? = null
    var calendarMonthScrollListener: ((Int) -> Unit)? = null
    /**
     * Starts true, so no position is reported until something sets it to false.
     */
    var stopScrollEventUntilTouch: Boolean = true
    private val scrollListener = CalendarScrollListener()
    private val listHelper: ViewHolderCache<CalendarDaysSelectionAdapter.CalendarDaysSelectionViewHolder, LocalDate>

    private val adapterImpl: CalendarDaysSelectionAdapter
        get() = recyclerView.adapter as CalendarDaysSelectionAdapter

    private val layoutManagerImpl: LinearLayoutManager
        get() = recyclerView.layoutManager as LinearLayoutManager

    init {
        inflate(context, R.layout.view_calendar_days_paged, this)

        // The cache is built on the inflated recyclerView and shared with the adapter, so the
        // layout must be inflated first.
        listHelper = ViewHolderCache(recyclerView)

        recyclerView.adapter = CalendarDaysSelectionAdapter(context, listHelper)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addOnScrollListener(scrollListener)
        recyclerView.setOnTouchListener(CalendarDaysTouchListener(this))
    }

    /**
     * The list is kept so that scroll handling can check one has been set.
     */
    fun setCalendarDayPagedList(pagedList: PagedList<CalendarDayItem>) {
        this.pagedList = pagedList
        adapterImpl.submitList(pagedList)
    }

    private inner class CalendarScrollListener : RecyclerView.OnScrollListener() {
        private var lastCenterPosition = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (stopScrollEventUntilTouch) return

            if (pagedList == null || calendarMonthScrollListener == null) return

            val firstPosition = (recyclerView.layoutManager as? LinearLayoutManager)
                ?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
            val lastPosition = (recyclerView.layoutManager as? LinearLayoutManager)
                ?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
            // Integer midpoint of the visible range: first 10 and last 16 give 13, and first 10
            // and last 15 give 12.
            val centerPosition = (firstPosition + lastPosition) / 2
            // Reporting only on change means scrolling within the same centre item fires nothing.
            // lastCenterPosition starts at 0, so a first centre of 0 is not reported.
            if (centerPosition != lastCenterPosition) {
                lastCenterPosition = centerPosition
                calendarMonthScrollListener?.invoke(centerPosition)
            }
        }
    }
}
