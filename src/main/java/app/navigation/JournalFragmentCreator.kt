/*
 * Builds a JournalFragment for Cicerone, carrying the selected group and an optional date in its
 * arguments.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.journal.melbevo.JournalFragment
import com.github.terrakok.cicerone.androidx.Creator
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import java.util.Date

class JournalFragmentCreator(private val item: JournalGroupUIModel, private val date: Date?) :
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            putParcelable("item", item)
            // date may be null; putSerializable then stores null under "date", so the key exists
            // either way.
            putSerializable("date", date)
        }

        return JournalFragment().apply { arguments = args }
    }
}
