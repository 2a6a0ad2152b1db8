package app.school.report.mapping

import app.school.report.model.CategoryViewModel
import t2.m.a.e.e
import v2.a.r.g

object CategorySelectMapper : g<e, CategoryViewModel> {
    override fun apply(t: e): CategoryViewModel {
        val adapter = t.a().adapter

        // Reads the current selection from the adapter, and the cast fails on any other item type.
        return adapter.getItem(t.a().selectedItemPosition) as CategoryViewModel
    }
}
