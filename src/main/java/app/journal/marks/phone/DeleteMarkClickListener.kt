/*
 * Handles the confirm button of a delete-mark dialog on the phone marks screen. It takes the mark
 * from the page currently shown in SetMarksPhoneFragment. A mark with an id goes to the presenter
 * for deletion. A mark without one only has its page removed, and the tab indicator and action
 * buttons are then updated to match.
 */
package app.journal.marks.phone

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import ru.talrilix.school.R

class DeleteMarkClickListener(val owner: SetMarksPhoneFragment) : Function2<DialogInterface, Int, Unit> {
  override fun invoke(dialog: DialogInterface, which: Int) {
    owner.run {
        val markFragment = getCurrentMarkFragment()
        if (markFragment != null) {
            val mark = markFragment.collectMark()
            if (mark?.id != null) {
                presenter.deleteMark(mark)
            } else {
                // A mark without an id is only taken off the pager
                pagerAdapter.removeFragment(view?.findViewById<ViewPager>(R.id.viewPager), markFragment)
                val count = pagerAdapter.count
                // With one page or none left there is nothing to switch between, so the tab
                // indicator is hidden.
                if (count <= 1) {
                    requireView().findViewById<TabLayout>(R.id.tabIndicator).visibility = View.GONE
                }
                val noFragments = pagerAdapter.count == 0
                // Once no pages remain, delete and save are disabled because no mark is left to
                // act on.
                if (noFragments) {
                    requireView().findViewById<TextView>(R.id.tvDeleteMark).isEnabled = false
                    requireView().findViewById<TextView>(R.id.tvSaveMark).isEnabled = false
                }
            }
        } else {
            // No current page means there is no mark to delete, so an error is shown instead.
            showError(getString(R.string.journal_mark_empty))
        }
    }
  }
}
