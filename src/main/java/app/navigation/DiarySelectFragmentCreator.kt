/*
 * Gives Cicerone a new DiarySelectFragment with no arguments on every call; being an object, it
 * keeps no state between calls.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.diary.select.DiarySelectFragment
import com.github.terrakok.cicerone.androidx.Creator

object DiarySelectFragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return DiarySelectFragment()
    }
}
