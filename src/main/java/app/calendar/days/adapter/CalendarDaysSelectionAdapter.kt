/*
 * Paged adapter for calendar day cells: items arrive through PagedListAdapter's paged lists and
 * are diffed with CalendarDayItemCallback, which matches items by date. Cells are inflated from
 * the same day layout as CalendarDaysAdapter, and lookups go through getCalendarDayItem, which can
 * trigger page loading.
 */
package app.calendar.days.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fragment.recycler.ViewHolderCache
import app.calendar.days.model.CalendarDayItem
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import java.util.Locale
import ru.talrilix.school.R

class CalendarDaysSelectionAdapter(
        context:Context,
        private val selectionTracker:ViewHolderCache<CalendarDaysSelectionViewHolder, LocalDate>
) : PagedListAdapter<CalendarDayItem, CalendarDaysSelectionAdapter.CalendarDaysSelectionViewHolder>(itemCallback)
{
    companion object
    {
        val RU_LOCALE = Locale("ru")
        // Created in the companion so it exists before the superclass constructor receives it; one
        // stateless instance serves every adapter.
        val itemCallback = CalendarDayItemCallback()
    }

    val dayClickListeners:ArrayList<(CalendarDayItem) -> Unit> = arrayListOf()
    val inflater:LayoutInflater = LayoutInflater.from(context)
    val todayDay = LocalDateTime.now().toLocalDate()

    override fun onBindViewHolder(holder:CalendarDaysSelectionViewHolder, position:Int)
    {
        // The item is looked up, then binding always fails with a NullPointerException
        getCalendarDayItem(position)
        throw NullPointerException()
    }

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int): CalendarDaysSelectionViewHolder = CalendarDaysSelectionViewHolder(
            inflater.inflate(R.layout.item_calendar_day, parent, false)
    )

    inner class CalendarDaysSelectionViewHolder(val containerView:View) : RecyclerView.ViewHolder(containerView)
    {
        init
        {
            containerView.setOnClickListener {
                // Clicks on a holder with no adapter position are dropped.
                val position = adapterPosition.takeIf {
                    it != RecyclerView.NO_POSITION
                } ?: return@setOnClickListener
                // The item is looked up, then the click always fails with a NullPointerException
                getCalendarDayItem(position)
                throw NullPointerException()
            }
        }
    }

    /**
     * PagedListAdapter.getItem also asks the paged list to load around this position, and it
     * returns null for a placeholder that is not loaded yet.
     */
    fun getCalendarDayItem(position:Int):CalendarDayItem? = getItem(position)

    /**
     * Identity is judged by date alone; contents are compared by equality, so a changed schedule
     * on the same date is reported as a change.
     */
    class CalendarDayItemCallback : DiffUtil.ItemCallback<CalendarDayItem>()
    {
        // compareTo returns 0 only for equal dates, so two items on the same date count as the
        // same row whatever their schedules.
        override fun areItemsTheSame(oldItem:CalendarDayItem, newItem:CalendarDayItem): Boolean = oldItem.compareTo(newItem) == 0

        override fun areContentsTheSame(oldItem:CalendarDayItem, newItem:CalendarDayItem): Boolean = oldItem == newItem
    }
}
