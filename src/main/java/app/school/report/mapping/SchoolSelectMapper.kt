package app.school.report.mapping

import app.school.report.model.SchoolViewModel
import com.jakewharton.rxbinding2.widget.AdapterViewItemClickEvent as a
import io.reactivex.functions.Function as g

object SchoolSelectMapper : g<a, SchoolViewModel> {
    override fun apply(t: a): SchoolViewModel {
        // Throws ClassCastException if the adapter holds anything other than SchoolViewModel.
        return t.view().getItemAtPosition(t.position()) as SchoolViewModel
    }
}
