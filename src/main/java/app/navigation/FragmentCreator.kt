/*
 * Despite its general name, this always returns a new InfoMessageFragment with no arguments, and
 * the FragmentFactory parameter is not consulted.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.info.message.InfoMessageFragment
import com.github.terrakok.cicerone.androidx.Creator

object FragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return InfoMessageFragment()
    }
}
