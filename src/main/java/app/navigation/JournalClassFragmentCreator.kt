/*
 * Returns a new JournalClassFragment without arguments on each call; the FragmentFactory that
 * Cicerone passes in is not consulted.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.journal.classlist.JournalClassFragment
import com.github.terrakok.cicerone.androidx.Creator

object JournalClassFragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return JournalClassFragment()
    }
}
