/*
 * Builds a RoleSelectFragment for Cicerone, holding a user id and a profile id as int arguments.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import ui.role_select.RoleSelectFragment
import com.github.terrakok.cicerone.androidx.Creator

class RoleSelectFragmentCreator(private val userId: Int,
                                private val profileId: Int):
    Creator<FragmentFactory, Fragment> {
    override fun create(it: FragmentFactory): Fragment {
        val args = Bundle().apply {
            // Each id has its own key, so the order of these puts does not matter; swapping the
            // constructor arguments at a call site would still compile, since both are Int.
            putInt("profileId", profileId)
            putInt("userId", userId)
        }
        return RoleSelectFragment().apply { arguments = args }
    }
}
