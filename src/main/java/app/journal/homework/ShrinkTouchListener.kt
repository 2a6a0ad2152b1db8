/*
 * Collapses the fragment's shrink widget on any touch of its view and returns true, consuming that
 * touch event.
 */
package app.journal.homework

import android.view.MotionEvent
import android.view.View
import ru.talrilix.school.R
import ru.talrilix.school.library.widget.shrink.ShrinkWidget

class ShrinkTouchListener(val fragment: HomeworkTabletFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        fragment.requireView().findViewById<ShrinkWidget>(R.id.shrinkWidget).collapse()
        return true
    }
}
