/*
 * Builds an AddMarksFragment for a Cicerone screen, handing over the given JournalNormalCell as a
 * parcelable argument under the key "cell" rather than through the constructor.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.journal.addmarks.AddMarksFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

class AddMarksFragmentCreator(private val cell: JournalNormalCell) : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putParcelable("cell", cell)
        }

        // Arguments are used because Android recreates a fragment through its no-argument
        // constructor and restores only its arguments.
        return AddMarksFragment().apply { arguments = args }
    }
}
