/*
 * Gives Cicerone a new DiaryFragment with no arguments per call; ScreenNavigator uses it both when
 * pushing and when resetting the root.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.diary.schedule.DiaryFragment
import com.github.terrakok.cicerone.androidx.Creator

object DiaryFragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return DiaryFragment()
    }
}
