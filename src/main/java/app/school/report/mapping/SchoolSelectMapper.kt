package app.school.report.mapping

import app.school.report.model.SchoolViewModel
import t2.m.a.e.a
import v2.a.r.g

object SchoolSelectMapper : g<a, SchoolViewModel> {
    override fun apply(t: a): SchoolViewModel {
        // Throws ClassCastException if the adapter holds anything other than SchoolViewModel.
        return t.d().getItemAtPosition(t.c()) as SchoolViewModel
    }
}
