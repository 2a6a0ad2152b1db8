/*
 * Gives Cicerone a new MarksFragment with no arguments on every create call.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.marks.ui.MarksFragment
import com.github.terrakok.cicerone.androidx.Creator

object MarksFragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return MarksFragment()
    }
}
