/*
 * Gives Cicerone a new AttendanceFragment on each create call; as a stateless object, one instance
 * serves every screen.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import app.attendance.AttendanceFragment
import com.github.terrakok.cicerone.androidx.Creator

object AttendanceFragmentCreator : Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        return AttendanceFragment()
    }
}
