/*
 * Builds a dialog that shows the message resource held in resultRef, with a positive button that
 * triggers a back press on the fragment's activity.
 */
package app.journal.grid

import f.a.a.a.dialog.DialogBuilder

import kotlin.jvm.internal.Ref

/** Configures a message dialog whose button goes back
 */
class ConfigureDialogAction : (DialogBuilder) -> Unit {

    val fragment: JournalGridFragment
    val resultRef: Ref.IntRef

    constructor(fragment: JournalGridFragment, resultRef: Ref.IntRef) {
        this.fragment = fragment
        this.resultRef = resultRef
    }

    override fun invoke(builder: DialogBuilder) {
        builder.setPositiveButton(BackPressedAction(this))
        // The ref is read only when invoke runs, so any earlier writes to it take effect.
        builder.showWithMessageRes(resultRef.element)
    }
}
