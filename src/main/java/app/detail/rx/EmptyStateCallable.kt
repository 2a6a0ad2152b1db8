/*
 * Supplies a SubjectGroupViewModel built from two empty lists on each call.
 */
package app.detail.rx

import app.material.model.SubjectGroupViewModel
import java.util.concurrent.Callable

object EmptyStateCallable : Callable<SubjectGroupViewModel> {
    override fun call(): SubjectGroupViewModel {
        return SubjectGroupViewModel(emptyList(), emptyList())
    }
}
