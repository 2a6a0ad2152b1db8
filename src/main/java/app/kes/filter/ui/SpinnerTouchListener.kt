/*
 * Touch listener that resets the KES pair spinner to position 0 when its selected position equals
 * the adapter's count, then returns false so the spinner still handles the touch.
 */
package app.kes.filter.ui

import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import app.kes.selection.KesPairSpinnerAdapter
import ru.talrilix.school.R

class SpinnerTouchListener(private val fragment: KesFilterFragment, private val adapter: KesPairSpinnerAdapter):
    View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val spKESPair = fragment.requireView().findViewById<Spinner>(R.id.spKESPair)
        if (spKESPair.selectedItemPosition == adapter.count) {
            fragment.requireView().findViewById<Spinner>(R.id.spKESPair).setSelection(0)
        }
        return false
    }
}
