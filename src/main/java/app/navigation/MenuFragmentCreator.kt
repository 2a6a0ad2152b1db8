/*
 * Gives Cicerone a new MenuFragment with no arguments on every create call.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.menu.MenuFragment
import com.github.terrakok.cicerone.androidx.Creator

object MenuFragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return MenuFragment()
    }
}
