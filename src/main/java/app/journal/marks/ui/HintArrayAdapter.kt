package app.journal.marks.ui

import android.content.Context
import android.widget.ArrayAdapter

class HintArrayAdapter<T>(context: Context, resource: Int, textViewResourceId: Int, objects: List<T>) : ArrayAdapter<T>(
    context,
    resource,
    textViewResourceId,
    objects
) {
    // The last item is left out of the count
    override fun getCount(): Int {
        val count = super.getCount()
        return if (count > 0) count - 1 else count
    }
}
