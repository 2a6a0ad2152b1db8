/*
 * Supplies the two marks tabs: all marks from AllMarksFragment at position 0 and final marks from
 * MelbeVoFragment at position 1, with titles from string resources. Any other position has no
 * title and throws in getItem. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page
 * is resumed.
 */
package app.marks.ui

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.marks.all.AllMarksFragment
import app.melbevo.MelbeVoFragment
import ru.talrilix.school.R

class MarksPagerAdapter(
    fm: FragmentManager,
    private val context: Context,
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return SIZE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.all_marks_title)
            1 -> context.getString(R.string.final_marks_title)

            else -> null
        }
    }

    override fun getItem(position: Int): Fragment {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // each call creates a new page.
        return when (position) {
            0 -> AllMarksFragment()
            1 -> MelbeVoFragment()

            else -> error("Page on position $position was not found")
        }
    }

    companion object {
        /**
         * Must equal the number of positions handled in getItem and getPageTitle.
         */
        private const val SIZE = 2
    }
}
