package app.journal.grid

import android.view.View

import f.a.a.a.dialog.DialogBuilder

/**
 * Click on the delete button of the bottom sheet: asks whether to delete the mark
 * @param fragment the grid fragment
 */
class DeleteMarkClickListener : View.OnClickListener {

    val fragment: JournalGridFragment

    constructor(fragment: JournalGridFragment) {
        this.fragment = fragment
    }

    override fun onClick(v: View?) {
        fragment.activity?.let {
            DialogOwnerItemHolder(this).invoke(DialogBuilder(it))
        }
    }
}
