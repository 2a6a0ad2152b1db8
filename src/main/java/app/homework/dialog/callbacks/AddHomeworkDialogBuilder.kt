/*
 * Shows a confirmation message with a cancel button and a continue button; continue makes the
 * owner persist the homework.
 */
package app.homework.dialog.callbacks

import f.a.a.a.dialog.DialogBuilder
import ru.talrilix.school.R

class AddHomeworkDialogBuilder(private val owner: BaseHomeworkTaskFragment) :
    Function1<DialogBuilder, Unit> {

    override fun invoke(builder: DialogBuilder) {
        builder.addNegativeButton()
        builder.setButton(R.string.btn_continue) { _, _ ->
            owner.persistHomework()
        }
        builder.showWithMessageRes(R.string.homework_add_homeworks)
    }
}
