/*
 * Asks the user to confirm selecting all students; continue makes the owner persist the homework,
 * and cancel does nothing.
 */
package app.homework.dialog.callbacks

import f.a.a.a.dialog.DialogBuilder
import ru.talrilix.school.R

class SelectAllDialogBuilder(private val owner: BaseHomeworkTaskFragment) :
    Function1<DialogBuilder, Unit> {

    override fun invoke(builder: DialogBuilder) {
        builder.addNegativeButton()
        builder.setButton(R.string.btn_continue) { _, _ ->
            owner.persistHomework()
        }
        builder.showWithMessageRes(R.string.homework_select_all_students)
    }
}
