/*
 * Routes a clicked item to the presenter by its type: cards are opened as elements and compilation
 * elements go to compilationClicked. Any other non-null type is reported to the crash reporter
 * with its class, under the MATERIAL_LIBRARY tag.
 */
package app.library.ui

import app.library.model.CompilationElement
import app.library.model.LibraryCardViewModel
import f.a.a.a.n2.logging.CrashReporter

class ItemDispatchHandler(private val owner: LibraryFragment) : Function1<Any?, Unit> {
    public final override fun invoke(any: Any?) {
        if (any == null) {
            return
        }
        if (any is LibraryCardViewModel) {
            owner.presenter.openElement(any)
        } else if (any is CompilationElement) {
            owner.presenter.compilationClicked(any)
        } else {
            CrashReporter.reportMessage(
                StringBuilder().append("Невер\u043d\u044b\u0439 \u0442\u0438\u043f ").append(any.javaClass)
                    .toString(), "MATERIAL_LIBRARY"
            )
        }
    }

}
