/*
 * Sets up a dialog builder with a negative button and a continue button, then shows the
 * select-all-students message; continue is handled by DialogConfirmAction.
 */
package app.journal.homework

import f.a.a.a.dialog.DialogBuilder
import ru.talrilix.school.R

class ConfigureDialogAction(val owner: HomeworkTaskFragment) : (DialogBuilder) -> Unit {
    override fun invoke(builder: DialogBuilder) {
        builder.addNegativeButton()
        builder.setButton(R.string.btn_continue, DialogConfirmAction(this))
        builder.showWithMessageRes(R.string.homework_select_all_students)
    }
}
