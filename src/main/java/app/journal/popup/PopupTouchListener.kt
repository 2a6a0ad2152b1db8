/*
 * Touch listener for the mark edit popup that hides the popup when a touch lands outside its
 * window and passes every other touch on.
 */
package app.journal.popup

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import ru.talrilix.school.ui.teacher.journal.popup.JournalMarkEditPopup

class PopupTouchListener(private val popup: JournalMarkEditPopup) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returning true consumes the outside touch. Returning false for any other event leaves it
        // to the view's normal handling.
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            popup.hide()
            return true
        }
        return false
    }
}
