/*
 * Cicerone screen creator that builds a SchoolSelectFragment and passes it the user name and an
 * optional list of school profile ids as arguments.
 */
package app.navigation

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

import com.github.terrakok.cicerone.androidx.Creator

import teacher.schoolselect.SchoolSelectFragment

class SchoolProfileFragmentFactory(
        private val userName: String,
        private val schoolProfileIds: List<Int>?
) : Creator<FragmentFactory, Fragment> {
    override fun create(argument: FragmentFactory): Fragment =
        SchoolSelectFragment().apply {
            arguments = Bundle().apply {
                putString("userName", userName)
                // A null list stays null in the Bundle instead of becoming an empty array, so a
                // missing list differs from an empty one; listOf(3, 7) becomes intArrayOf(3, 7).
                putIntArray("schoolProfileIds", schoolProfileIds?.toIntArray())
            }
        }
}
