/*
 * Maps an item click event to the SchoolViewModel at the clicked position, cast straight from the
 * adapter item.
 */
package app.school.report.mapping

import app.school.report.model.SchoolViewModel
import com.jakewharton.rxbinding2.widget.AdapterViewItemClickEvent
import io.reactivex.functions.Function

object SchoolSelectMapper : Function<AdapterViewItemClickEvent, SchoolViewModel> {
    override fun apply(t: AdapterViewItemClickEvent): SchoolViewModel {
        return t.view().getItemAtPosition(t.position()) as SchoolViewModel
    }
}
