package app.journal.grid

import f.a.a.a.dialog.DialogBuilder

import ru.talrilix.school.R

/**
 * Configures the dialog telling that the group has no lessons; confirming it closes the screen
 * @param fragment the grid fragment that shows the dialog
 */
class DialogOwnerHolder : (DialogBuilder) -> Unit {

    val fragment: AbstractJournalGridFragment

    constructor(fragment: AbstractJournalGridFragment) {
        this.fragment = fragment
    }

    override fun invoke(builder: DialogBuilder) {
        builder.setPositiveButton(FinishActivityAction(this))
        builder.showWithMessageRes(R.string.journal_no_lessons_in_this_group)
    }
}
