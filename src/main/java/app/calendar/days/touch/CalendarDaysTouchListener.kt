/*
 * Clears the paged view's stopScrollEventUntilTouch flag on any move event and leaves the rest of
 * touch handling to the view.
 */
package app.calendar.days.touch

import android.view.MotionEvent
import android.view.View
import ru.talrilix.school.library.journal.calendar_days.ui.CalendarDaysPagedView

class CalendarDaysTouchListener(private val pagedView:CalendarDaysPagedView) : View.OnTouchListener
{
    override fun onTouch(v:View?, event:MotionEvent?): Boolean
    {
        if (event?.action == MotionEvent.ACTION_MOVE)
        {
            pagedView.stopScrollEventUntilTouch = false
        }
        // Returns the view's own result; a null view throws.
        return v!!.onTouchEvent(event)
    }
}
