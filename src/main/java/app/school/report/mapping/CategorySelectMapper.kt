/*
 * Maps a selection event to the category now selected in its adapter view.
 */
package app.school.report.mapping

import app.school.report.model.CategoryViewModel
import com.jakewharton.rxbinding2.widget.AdapterViewSelectionEvent
import io.reactivex.functions.Function

object CategorySelectMapper : Function<AdapterViewSelectionEvent, CategoryViewModel> {
    override fun apply(t: AdapterViewSelectionEvent): CategoryViewModel {
        val adapter = t.view().adapter

        // The position is read from the view rather than the event, and the cast throws if the
        // item is not a CategoryViewModel.
        return adapter.getItem(t.view().selectedItemPosition) as CategoryViewModel
    }
}
