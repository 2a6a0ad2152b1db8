/*
 * Handles confirmation of deleting the mark on the bottom pager's current page. While a cell is
 * being edited, a mark with an id goes to the presenter for deletion; otherwise the mark is passed
 * to showMark2. With no cell in edit, the bottom sheet is hidden instead.
 */
package app.journal.grid

import android.content.DialogInterface
import androidx.viewpager.widget.ViewPager

import app.journal.marks.phone.SetMarkTabletFragment

import ru.talrilix.school.R

/**
 * Dialog button action that deletes the mark shown in the bottom pager
 * @param owner holder of the grid fragment
 */
class DeleteMarkConfirmAction : (DialogInterface, Int) -> Unit {

    val owner: DialogOwnerItemHolder

    constructor(owner: DialogOwnerItemHolder) {
        this.owner = owner
    }

    override fun invoke(_1: DialogInterface, _2: Int) {
        val journalFragment = owner.holder.fragment
        if (journalFragment.editCell != null) {
            // A page that is not a SetMarkTabletFragment gives a null mark here.
            val delMark = (journalFragment.cellPagerAdapter?.createFragment(journalFragment.requireView().findViewById<ViewPager>(R.id.vpBottom).currentItem) as? SetMarkTabletFragment)?.mark
            val markId = (journalFragment.cellPagerAdapter?.createFragment(journalFragment.requireView().findViewById<ViewPager>(R.id.vpBottom).currentItem) as? SetMarkTabletFragment)?.mark?.id
            // A mark that has no id is not sent for deletion.
            if (markId != null && delMark != null) {
                journalFragment.presenter.deleteMark(delMark)
            } else if (journalFragment.view != null) {
                journalFragment.showMark2(delMark)
            }
        } else {
            journalFragment.hideBottomSheet(true)
        }
    }
}
